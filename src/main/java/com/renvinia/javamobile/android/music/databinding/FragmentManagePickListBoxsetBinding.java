/*
 * Gives typed access to the eleven child views of the fragment_manage_pick_list_boxset layout,
 * under a LinearLayout root. The inflate overloads build the layout detached, add it to a parent
 * only on request, and hand the root to bind. bind resolves each id in a fixed order, from
 * editBarcodeContainer to warningmsg. The first id that is not found ends the lookup with an
 * exception naming it. After a complete lookup, the returned holder keeps these references
 * unchanged.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Fields are final and set only by the private constructor that bind calls, so all eleven refer to
 * views under the same root.
 */
public final class FragmentManagePickListBoxsetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout editBarcodeContainer;

  @NonNull
  public final FrameLayout editDateContainer;

  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final TextInputEditText mplDisplayname;

  @NonNull
  public final TextInputEditText mplSortname;

  /**
   * panel1 is a ScrollView while panel2 and panel3 are LinearLayouts, so code that treats the
   * three panels alike is limited to their common ViewGroup methods.
   */
  @NonNull
  public final ScrollView panel1;

  @NonNull
  public final LinearLayout panel2;

  @NonNull
  public final LinearLayout panel3;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView warningmsg;

  private FragmentManagePickListBoxsetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout editBarcodeContainer, @NonNull FrameLayout editDateContainer,
      @NonNull FrameLayout framelayout, @NonNull TextInputEditText mplDisplayname,
      @NonNull TextInputEditText mplSortname, @NonNull ScrollView panel1,
      @NonNull LinearLayout panel2, @NonNull LinearLayout panel3,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tabLayout,
      @NonNull TextView warningmsg) {
    this.rootView = rootView;
    this.editBarcodeContainer = editBarcodeContainer;
    this.editDateContainer = editDateContainer;
    this.framelayout = framelayout;
    this.mplDisplayname = mplDisplayname;
    this.mplSortname = mplSortname;
    this.panel1 = panel1;
    this.panel2 = panel2;
    this.panel3 = panel3;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.warningmsg = warningmsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListBoxsetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // Storing the id before each lookup lets a break carry the failing id out of the labeled
      // block.
      id = R.id.editBarcodeContainer;
      FrameLayout editBarcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (editBarcodeContainer == null) {
        break missingId;
      }

      id = R.id.editDateContainer;
      FrameLayout editDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (editDateContainer == null) {
        break missingId;
      }

      id = R.id.framelayout;
      FrameLayout framelayout = ViewBindings.findChildViewById(rootView, id);
      if (framelayout == null) {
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

      id = R.id.panel1;
      ScrollView panel1 = ViewBindings.findChildViewById(rootView, id);
      if (panel1 == null) {
        break missingId;
      }

      id = R.id.panel2;
      LinearLayout panel2 = ViewBindings.findChildViewById(rootView, id);
      if (panel2 == null) {
        break missingId;
      }

      id = R.id.panel3;
      LinearLayout panel3 = ViewBindings.findChildViewById(rootView, id);
      if (panel3 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.warningmsg;
      TextView warningmsg = ViewBindings.findChildViewById(rootView, id);
      if (warningmsg == null) {
        break missingId;
      }

      // The root is cast only once every lookup has succeeded; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new FragmentManagePickListBoxsetBinding((LinearLayout) rootView, editBarcodeContainer,
          editDateContainer, framelayout, mplDisplayname, mplSortname, panel1, panel2, panel3,
          recyclerView, tabLayout, warningmsg);
    }
    // Resolves the id to its full package:type/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentManagePickListBoxsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListBoxsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the returned view is the layout root; a non-null parent only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_boxset, parent, false);
    // Requires a non-null parent whenever this flag is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
