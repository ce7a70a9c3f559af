/*
 * Binds the view_drag_horizontal layout, which consists of a single ImageView root. The binding
 * adds no fields beyond that root, so its only accessor is getRoot. inflate hands the view to
 * bind, which checks for null and then casts.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class ViewDragHorizontalBinding implements ViewBinding {
  /**
   * The only reference held; there are no child views to bind.
   */
  @NonNull
  private final ImageView rootView;

  private ViewDragHorizontalBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDragHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDragHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_drag_horizontal, parent, false);
    // The view is attached manually, so parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDragHorizontalBinding bind(@NonNull View rootView) {
    // Casting null to ImageView would succeed and store null, so null is rejected here with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException if the root is not an ImageView.
    return new ViewDragHorizontalBinding((ImageView) rootView);
  }
}
