/*
 * Inflates or wraps the collection_cell layout and hands back typed references to its five child
 * views under a LinearLayout root. Both inflate overloads end in bind, which looks up the children
 * by id in a fixed order and throws on the first one absent. Any binding it returns therefore has
 * every field set, and the object keeps no other state.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class CollectionCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under the platform id android.R.id.button1, as are button2 and text1, so the layout
   * must use those framework ids rather than app ids.
   */
  @NonNull
  public final ImageButton button1;

  @NonNull
  public final ImageButton button2;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView dragIndicatorImageView;

  @NonNull
  public final TextView text1;

  private CollectionCellBinding(@NonNull LinearLayout rootView, @NonNull ImageButton button1,
      @NonNull ImageButton button2, @NonNull TextView count,
      @NonNull ImageView dragIndicatorImageView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.count = count;
    this.dragIndicatorImageView = dragIndicatorImageView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built, and attaching is done below with
    // addView. When attachToParent is true and parent is null, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.collection_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so after a null result breaks out, id still names the
    // missing view.
    missingId: {
      id = android.R.id.button1;
      ImageButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.button2;
      ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.dragIndicatorImageView;
      ImageView dragIndicatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (dragIndicatorImageView == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CollectionCellBinding((LinearLayout) rootView, button1, button2, count,
          dragIndicatorImageView, text1);
    }
    // For example, if count is absent, id holds R.id.count, and getResourceName turns it into the
    // full name that ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
