/*
 * Binds the webimagepopup layout, a MaxWidthFrameLayout root holding a RoundedFrameLayout, an
 * ImageView and a loading FrameLayout, to typed final fields. inflate builds the view tree and
 * hands it to bind, which resolves each required child by id in turn. If a child is missing, bind
 * throws a NullPointerException naming the first missing id. The root is exposed twice, through
 * getRoot and as parentFrameLayout, and both refer to the same object.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.MaxWidthFrameLayout;
import com.renvinia.android.view.RoundedFrameLayout;

public final class WebimagepopupBinding implements ViewBinding {
  @NonNull
  private final MaxWidthFrameLayout rootView;

  @NonNull
  public final RoundedFrameLayout imageFrameLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout loadingFrameLayout;

  /**
   * Same object as rootView; bind takes it from the cast root rather than from a child lookup.
   */
  @NonNull
  public final MaxWidthFrameLayout parentFrameLayout;

  private WebimagepopupBinding(@NonNull MaxWidthFrameLayout rootView,
      @NonNull RoundedFrameLayout imageFrameLayout, @NonNull ImageView imageView,
      @NonNull FrameLayout loadingFrameLayout, @NonNull MaxWidthFrameLayout parentFrameLayout) {
    this.rootView = rootView;
    this.imageFrameLayout = imageFrameLayout;
    this.imageView = imageView;
    this.loadingFrameLayout = loadingFrameLayout;
    this.parentFrameLayout = parentFrameLayout;
  }

  @Override
  @NonNull
  public MaxWidthFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebimagepopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebimagepopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; when attachToParent is true the
    // root is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.webimagepopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebimagepopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageFrameLayout;
      RoundedFrameLayout imageFrameLayout =
          (RoundedFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageFrameLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loadingFrameLayout;
      FrameLayout loadingFrameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingFrameLayout == null) {
        break missingId;
      }

      // No lookup happens here, so no id is recorded. The cast requires the view passed to bind to
      // be a MaxWidthFrameLayout, otherwise a ClassCastException is thrown.
      MaxWidthFrameLayout parentFrameLayout = (MaxWidthFrameLayout) rootView;

      return new WebimagepopupBinding((MaxWidthFrameLayout) rootView, imageFrameLayout, imageView,
          loadingFrameLayout, parentFrameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
