/*
 * Binds the view_drag_vertical layout, whose whole content is one ImageView root. The binding
 * exposes only that root. inflate creates the view and passes it to bind, which guards against
 * null before casting.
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

public final class ViewDragVerticalBinding implements ViewBinding {
  /**
   * The single view this binding holds; there are no children to look up.
   */
  @NonNull
  private final ImageView rootView;

  private ViewDragVerticalBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDragVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDragVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_drag_vertical, parent, false);
    // A null parent throws here when attachToParent is true, because attaching is done by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDragVerticalBinding bind(@NonNull View rootView) {
    // Without this check a null root would get through the cast, so the failure happens here
    // instead, naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not an ImageView.
    return new ViewDragVerticalBinding((ImageView) rootView);
  }
}
