/*
 * Binds a layout with the same five child ids as the display and sort name form: two image
 * buttons, two text input fields and a warning text view, under a linear layout root. It inflates
 * its own layout resource. The inflate methods produce the view tree, and bind turns it into an
 * immutable holder of typed references. bind checks the children in a fixed order and stops at the
 * first id it cannot find. A binding is returned only when every child exists, and otherwise a
 * NullPointerException naming that id is thrown.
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

public final class FragmentManagePickListDetailPersondisplaysortnameBinding {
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

  private FragmentManagePickListDetailPersondisplaysortnameBinding(@NonNull LinearLayout rootView,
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
  public static FragmentManagePickListDetailPersondisplaysortnameBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListDetailPersondisplaysortnameBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the root view in hand
    // either way. This requires parent to be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_detail_persondisplaysortname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListDetailPersondisplaysortnameBinding bind(
      @NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still set to the id that failed.
    // Because the checks run in declaration order, a tree missing both generateupbutton and
    // mpl_displayname reports only generateupbutton.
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

      // The root is cast to LinearLayout, so a tree with any other root type throws
      // ClassCastException here rather than producing a binding.
      return new FragmentManagePickListDetailPersondisplaysortnameBinding((LinearLayout) rootView,
          generatedownbutton, generateupbutton, mplDisplayname, mplSortname, warningmsg);
    }
    // The resource name is resolved only on the failure path, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
