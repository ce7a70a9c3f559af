/*
 * Wraps R.layout.importactivity, keeping only its LinearLayout root, since no child views are
 * bound. bind checks the root for null and casts it; inflate builds the tree and hands it to bind.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class ImportactivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Private, so an instance exists only after bind has checked and cast the root.
   */
  private ImportactivityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only when attachToParent is true; true requires a non-null parent.
   */
  @NonNull
  public static ImportactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.importactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImportactivityBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case that throws a NullPointerException; a
    // root that is not a LinearLayout throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImportactivityBinding((LinearLayout) rootView);
  }
}
