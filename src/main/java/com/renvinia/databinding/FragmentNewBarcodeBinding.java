/*
 * Binds a layout that exposes nothing but its ConstraintLayout root, with no child views to look
 * up. inflate builds the tree, attaching it to the parent only when asked, and bind wraps the root
 * after a null check. The only way a bind call can fail is a null root or a root that is not a
 * ConstraintLayout.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvinia.R;

public final class FragmentNewBarcodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentNewBarcodeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching happens in the addView call below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewBarcodeBinding bind(@NonNull View rootView) {
    // The cast below would let null through silently, so this explicit check is what turns a null
    // root into an exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentNewBarcodeBinding((ConstraintLayout) rootView);
  }
}
