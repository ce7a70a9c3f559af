/*
 * Binds the toggle_thumbview_popup layout, exposing two LinearLayout rows and a check-mark
 * ImageView that belongs to each row. inflate creates the view tree and passes it to bind, which
 * looks up all four children in a fixed order and returns a binding only if every one is present.
 * The root itself must be a LinearLayout. A binding holds no state beyond these final view
 * references.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ToggleThumbviewPopupBinding implements ViewBinding {
  /**
   * Typed as the concrete LinearLayout so getRoot can return it without a cast at the call site.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flexLayoutCheckMarkImageView;

  /**
   * Typed LinearLayout, so the view with this id must be a LinearLayout or the lookup in bind
   * fails its cast.
   */
  @NonNull
  public final LinearLayout flexLayoutView;

  @NonNull
  public final ImageView gridLayoutCheckMarkImageView;

  @NonNull
  public final LinearLayout gridLayoutView;

  private ToggleThumbviewPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView flexLayoutCheckMarkImageView, @NonNull LinearLayout flexLayoutView,
      @NonNull ImageView gridLayoutCheckMarkImageView, @NonNull LinearLayout gridLayoutView) {
    this.rootView = rootView;
    this.flexLayoutCheckMarkImageView = flexLayoutCheckMarkImageView;
    this.flexLayoutView = flexLayoutView;
    this.gridLayoutCheckMarkImageView = gridLayoutCheckMarkImageView;
    this.gridLayoutView = gridLayoutView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToggleThumbviewPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToggleThumbviewPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to compute layout params, because attach is always false here.
    // addView below does the attaching, and it requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.toggle_thumbview_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToggleThumbviewPopupBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      // Lookups run flex check mark, flex row, grid check mark, grid row. The first null ends the
      // block, so the later ids are never searched.
      id = R.id.flexLayoutCheckMarkImageView;
      ImageView flexLayoutCheckMarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (flexLayoutCheckMarkImageView == null) {
        break missingId;
      }

      id = R.id.flexLayoutView;
      LinearLayout flexLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (flexLayoutView == null) {
        break missingId;
      }

      id = R.id.gridLayoutCheckMarkImageView;
      ImageView gridLayoutCheckMarkImageView = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutCheckMarkImageView == null) {
        break missingId;
      }

      id = R.id.gridLayoutView;
      LinearLayout gridLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (gridLayoutView == null) {
        break missingId;
      }

      // Unlike the children, the root is not looked up; it is cast directly, which throws
      // ClassCastException if it is not a LinearLayout.
      return new ToggleThumbviewPopupBinding((LinearLayout) rootView,
          flexLayoutCheckMarkImageView, flexLayoutView, gridLayoutCheckMarkImageView,
          gridLayoutView);
    }
    // Example: with both flex views found but gridLayoutCheckMarkImageView absent, id is
    // R.id.gridLayoutCheckMarkImageView when the block is left, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
