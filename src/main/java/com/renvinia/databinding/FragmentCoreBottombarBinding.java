/*
 * Wraps the bottom bar layout, a LinearLayout root holding an AddAutoAddButton, a clear button and
 * a settings image button. The inflate overloads build the tree detached and delegate to bind.
 * bind looks up the three buttons in that order, throwing with the name of the first missing id,
 * then uses the root itself as the toolbar field.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.AddAutoAddButton;

public final class FragmentCoreBottombarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddAutoAddButton addbutton;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final AppCompatImageButton settingsButton;

  /**
   * Refers to the root view, the same object getRoot returns, not a separate child.
   */
  @NonNull
  public final LinearLayout toolbar;

  private FragmentCoreBottombarBinding(@NonNull LinearLayout rootView,
      @NonNull AddAutoAddButton addbutton, @NonNull Button clearButton,
      @NonNull AppCompatImageButton settingsButton, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.addbutton = addbutton;
    this.clearButton = clearButton;
    this.settingsButton = settingsButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoreBottombarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoreBottombarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached even when a parent is given. Only attachToParent adds the view, and
    // that path fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_core_bottombar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoreBottombarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null result from any of the three lookups jumps past the return to the throw, with id
    // still holding the id that failed.
    missingId: {
      id = R.id.addbutton;
      AddAutoAddButton addbutton = ViewBindings.findChildViewById(rootView, id);
      if (addbutton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The toolbar is the cast root rather than a lookup, so no id is ever reported for it. A
      // non-LinearLayout root throws ClassCastException here, after the buttons have been found.
      LinearLayout toolbar = (LinearLayout) rootView;

      return new FragmentCoreBottombarBinding((LinearLayout) rootView, addbutton, clearButton,
          settingsButton, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
