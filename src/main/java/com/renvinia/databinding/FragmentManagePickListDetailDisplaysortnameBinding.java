/*
 * Binds a layout whose linear layout root holds two image buttons, two text input fields and a
 * warning text view, and exposes each one as a typed final field. The inflate overloads create the
 * view tree from this layout and always finish in bind. bind checks the five children one at a
 * time in a fixed order and builds the binding only when every one is present. Otherwise it throws
 * a NullPointerException carrying the resource name of the first view it failed to find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentManagePickListDetailDisplaysortnameBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton generatedownbutton;

  @NonNull
  public final ImageButton generateupbutton;

  @NonNull
  public final TextInputEditText mplDisplayname;

  @NonNull
  public final TextInputEditText mplSortname;

  @NonNull
  public final TextView warningmsg;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentManagePickListDetailDisplaysortnameBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton generatedownbutton, @NonNull ImageButton generateupbutton,
      @NonNull TextInputEditText mplDisplayname, @NonNull TextInputEditText mplSortname,
      @NonNull TextView warningmsg) {
    this.rootView = rootView;
    this.generatedownbutton = generatedownbutton;
    this.generateupbutton = generateupbutton;
    this.mplDisplayname = mplDisplayname;
    this.mplSortname = mplSortname;
    this.warningmsg = warningmsg;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaysortnameBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaysortnameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout params here. The view is added to the parent
    // by the explicit addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_detail_displaysortname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListDetailDisplaysortnameBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: both buttons, then the two text fields, then warningmsg. Only the
    // first missing id reaches the exception, because id is overwritten just before each lookup
    // and a break ends the block at once. For example, a layout without mpl_sortname fails with a
    // message ending in id/mpl_sortname, even if warningmsg is also absent.
    missingId: {
      id = R.id.generatedownbutton;
      ImageButton generatedownbutton = ViewBindings.findChildViewById(rootView, id);
      if (generatedownbutton == null) {
        break missingId;
      }

      id = R.id.generateupbutton;
      ImageButton generateupbutton = ViewBindings.findChildViewById(rootView, id);
      if (generateupbutton == null) {
        break missingId;
      }

      id = R.id.mpl_displayname;
      TextInputEditText mplDisplayname = ViewBindings.findChildViewById(rootView, id);
      if (mplDisplayname == null) {
        break missingId;
      }

      id = R.id.mpl_sortname;
      TextInputEditText mplSortname = ViewBindings.findChildViewById(rootView, id);
      if (mplSortname == null) {
        break missingId;
      }

      id = R.id.warningmsg;
      TextView warningmsg = ViewBindings.findChildViewById(rootView, id);
      if (warningmsg == null) {
        break missingId;
      }

      // Reached only after all five lookups returned non-null. The root cast fails with
      // ClassCastException if the inflated root is not a LinearLayout.
      return new FragmentManagePickListDetailDisplaysortnameBinding((LinearLayout) rootView,
          generatedownbutton, generateupbutton, mplDisplayname, mplSortname, warningmsg);
    }
    // getResourceName gives the full package:type/entry form, so the message identifies the exact
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
