/*
 * Wraps the view tree of a layout that has one text input field and one warning text view under a
 * linear layout root, and gives typed references to each. Both inflate methods build the tree from
 * the layout resource and pass it to bind. bind looks up each required child by id and either
 * returns a binding that holds all of them or throws, naming the first child it could not find.
 * The fields are final, so a binding always refers to the views it was built with.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentManagePickListDetailDisplaynameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText mplDisplayname;

  @NonNull
  public final TextView warningmsg;

  private FragmentManagePickListDetailDisplaynameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText mplDisplayname, @NonNull TextView warningmsg) {
    this.rootView = rootView;
    this.mplDisplayname = mplDisplayname;
    this.warningmsg = warningmsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaynameBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaynameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can supply layout params without the
    // inflater adding the view. Attaching, if asked for, happens on the next lines, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_detail_displayname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaynameBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, and each break skips straight to the throw below. The
    // message therefore names the first missing view: if mpl_displayname is found but warningmsg
    // is not, it ends in id/warningmsg.
    missingId: {
      id = R.id.mpl_displayname;
      TextInputEditText mplDisplayname = ViewBindings.findChildViewById(rootView, id);
      if (mplDisplayname == null) {
        break missingId;
      }

      id = R.id.warningmsg;
      TextView warningmsg = ViewBindings.findChildViewById(rootView, id);
      if (warningmsg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a LinearLayout.
      return new FragmentManagePickListDetailDisplaynameBinding((LinearLayout) rootView,
          mplDisplayname, warningmsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
