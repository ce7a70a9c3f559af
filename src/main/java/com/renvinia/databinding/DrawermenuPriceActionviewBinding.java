/*
 * Binds the drawermenu_price_actionview layout, a FrameLayout root holding one TextView with the
 * platform id android.R.id.text1. The inflate overloads create the tree and hand it to bind, which
 * finds the text view and pairs it with the root.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class DrawermenuPriceActionviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView text1;

  private DrawermenuPriceActionviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawermenuPriceActionviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawermenuPriceActionviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated view, not the parent, is returned and bound.
    // Attaching is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.drawermenu_price_actionview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawermenuPriceActionviewBinding bind(@NonNull View rootView) {
    // A single lookup, so any failure names text1's platform resource name.
    TextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
    if (text1 == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(android.R.id.text1)));
    }

    // The cast requires the layout root to be a FrameLayout and throws ClassCastException
    // otherwise.
    return new DrawermenuPriceActionviewBinding((FrameLayout) rootView, text1);
  }
}
