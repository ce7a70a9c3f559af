/*
 * Binds a layout with a linear layout root that holds seven required child views: an
 * AddAutoAddButton, an image button, a switch, a bottom toolbar, a plain button and two nested
 * linear layouts. Each is exposed as a typed final field. The inflate methods build the tree from
 * the layout resource, and bind collects the children in a fixed order. bind returns a binding
 * only if every child exists; the first absent one stops the search and is named in a
 * NullPointerException. getRoot returns the outer linear layout, separate from the two nested ones
 * held in the fields.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.AddAutoAddButton;

public final class FragmentQuickfillBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddAutoAddButton addAutoAddButton;

  @NonNull
  public final ImageButton addRemoveFieldsButton;

  @NonNull
  public final SwitchCompat alwaysShowSwitch;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final Button clearAllButton;

  @NonNull
  public final LinearLayout customFieldsLinearLayout;

  @NonNull
  public final LinearLayout settingsBar;

  /**
   * Private, so a binding can only be produced by bind after all seven children have been found.
   */
  private FragmentQuickfillBinding(@NonNull LinearLayout rootView,
      @NonNull AddAutoAddButton addAutoAddButton, @NonNull ImageButton addRemoveFieldsButton,
      @NonNull SwitchCompat alwaysShowSwitch, @NonNull Toolbar bottomToolbar,
      @NonNull Button clearAllButton, @NonNull LinearLayout customFieldsLinearLayout,
      @NonNull LinearLayout settingsBar) {
    this.rootView = rootView;
    this.addAutoAddButton = addAutoAddButton;
    this.addRemoveFieldsButton = addRemoveFieldsButton;
    this.alwaysShowSwitch = alwaysShowSwitch;
    this.bottomToolbar = bottomToolbar;
    this.clearAllButton = clearAllButton;
    this.customFieldsLinearLayout = customFieldsLinearLayout;
    this.settingsBar = settingsBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickfillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickfillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only. Attaching is done explicitly below, and it
    // requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_quickfill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickfillBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups run in the order of the field declarations. id is reassigned before each
    // one, so the exception names the first missing child. If addAutoAddButton and settingsBar
    // were both absent, only addAutoAddButton would be reported.
    missingId: {
      id = R.id.addAutoAddButton;
      // The lookup result is assigned to the AddAutoAddButton type. A view with this id of another
      // class throws ClassCastException here rather than returning null.
      AddAutoAddButton addAutoAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addAutoAddButton == null) {
        break missingId;
      }

      id = R.id.addRemoveFieldsButton;
      ImageButton addRemoveFieldsButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveFieldsButton == null) {
        break missingId;
      }

      id = R.id.alwaysShowSwitch;
      SwitchCompat alwaysShowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alwaysShowSwitch == null) {
        break missingId;
      }

      id = R.id.bottomToolbar;
      // The result is typed as the androidx Toolbar, so a view with this id of a different class
      // fails with ClassCastException.
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.clearAllButton;
      Button clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.customFieldsLinearLayout;
      // customFieldsLinearLayout and settingsBar are both LinearLayouts like the root, but they
      // are found by their own ids and are distinct from rootView.
      LinearLayout customFieldsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (customFieldsLinearLayout == null) {
        break missingId;
      }

      id = R.id.settingsBar;
      LinearLayout settingsBar = ViewBindings.findChildViewById(rootView, id);
      if (settingsBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new FragmentQuickfillBinding((LinearLayout) rootView, addAutoAddButton,
          addRemoveFieldsButton, alwaysShowSwitch, bottomToolbar, clearAllButton,
          customFieldsLinearLayout, settingsBar);
    }
    // Built only on the failure path. The full resource name, such as one ending in
    // id/clearAllButton, is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
