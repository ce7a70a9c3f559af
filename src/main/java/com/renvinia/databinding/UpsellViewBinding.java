/*
 * Binds the upsell_view layout, whose root is a LinearLayout and the only view the binding
 * exposes. inflate passes the view to bind, which rejects null, casts the root and stores that one
 * reference both as rootView and as upsellView.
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

public final class UpsellViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Identical to rootView; both fields are filled from the same cast in bind.
   */
  @NonNull
  public final LinearLayout upsellView;

  private UpsellViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout upsellView) {
    this.rootView = rootView;
    this.upsellView = upsellView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsellViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsellViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.upsell_view, parent, false);
    // Attaching happens by hand, so a null parent is allowed only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsellViewBinding bind(@NonNull View rootView) {
    // A cast would accept null without complaint, so this check is what keeps a null root out of
    // the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a LinearLayout.
    LinearLayout upsellView = (LinearLayout) rootView;

    return new UpsellViewBinding((LinearLayout) rootView, upsellView);
  }
}
