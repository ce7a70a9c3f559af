/*
 * Binds the add_barcode_search layout, whose only bound view is its FrameLayout root. bind
 * therefore performs no child lookups and never fails on a missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class AddBarcodeSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout addAutoRoot;

  @NonNull
  private final FrameLayout rootView;

  private AddBarcodeSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addAutoRoot) {
    this.rootView = rootView;
    this.addAutoRoot = addAutoRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddBarcodeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddBarcodeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_barcode_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddBarcodeSearchBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a binding whose root and addAutoRoot are
    // both null could be built; the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // addAutoRoot and the private root are the same FrameLayout. A root of another type throws
    // ClassCastException at this cast.
    FrameLayout addAutoRoot = (FrameLayout) rootView;

    return new AddBarcodeSearchBinding((FrameLayout) rootView, addAutoRoot);
  }
}
