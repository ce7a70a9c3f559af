/*
 * Binds the fragment_manage_pick_list_detail layout, a LinearLayout root with two EditText fields,
 * to typed final fields. inflate inflates the layout and passes the root to bind, which requires
 * both ids and throws naming the first missing one.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentManagePickListDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText mplDisplayname;

  @NonNull
  public final EditText mplSortname;

  private FragmentManagePickListDetailBinding(@NonNull LinearLayout rootView,
      @NonNull EditText mplDisplayname, @NonNull EditText mplSortname) {
    this.rootView = rootView;
    this.mplDisplayname = mplDisplayname;
    this.mplSortname = mplSortname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out with id still set, so the error path can name that view.
    missingId: {
      id = R.id.mpl_displayname;
      EditText mplDisplayname = ViewBindings.findChildViewById(rootView, id);
      if (mplDisplayname == null) {
        break missingId;
      }

      id = R.id.mpl_sortname;
      EditText mplSortname = ViewBindings.findChildViewById(rootView, id);
      if (mplSortname == null) {
        break missingId;
      }

      // Reached only when both EditTexts exist; the cast requires a LinearLayout root.
      return new FragmentManagePickListDetailBinding((LinearLayout) rootView, mplDisplayname,
          mplSortname);
    }
    // With both fields absent, id is R.id.mpl_displayname, because that lookup runs first, and the
    // message ends in id/mpl_displayname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
