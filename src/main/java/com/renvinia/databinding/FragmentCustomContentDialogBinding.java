/*
 * Wraps a layout whose only referenced view is its FrameLayout root, exposed both by getRoot and
 * by the rootFrameLayout field. bind does no child lookups, so it fails only for a null root or a
 * root that is not a FrameLayout.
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

public final class FragmentCustomContentDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootFrameLayout;

  private FragmentCustomContentDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootFrameLayout) {
    this.rootView = rootView;
    this.rootFrameLayout = rootFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomContentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind always receives the non-null inflated view on this path. A null parent only matters
    // when attachToParent is true, where addView throws.
    View root = inflater.inflate(R.layout.fragment_custom_content_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomContentDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as the root. The cast throws ClassCastException when the layout's
    // root is another type.
    FrameLayout rootFrameLayout = (FrameLayout) rootView;

    return new FragmentCustomContentDialogBinding((FrameLayout) rootView, rootFrameLayout);
  }
}
