/*
 * Wraps the top_search_cantfind layout, whose root is itself a SwipeRevealLayout, so no child
 * lookups are needed. inflate creates the view and hands it to bind, which checks for null, casts
 * it and stores the same object in both fields.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.renvinia.R;

public final class TopSearchCantfindBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  /**
   * The same object as rootView, because bind passes the one cast view into both parameters.
   */
  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  private TopSearchCantfindBinding(@NonNull SwipeRevealLayout rootView,
      @NonNull SwipeRevealLayout swipeRevealLayout) {
    this.rootView = rootView;
    this.swipeRevealLayout = swipeRevealLayout;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopSearchCantfindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSearchCantfindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_search_cantfind, parent, false);
    // parent must be non-null here when attachToParent is true, since the view is attached by hand
    // instead of by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSearchCantfindBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently and store a null root, so this check is what rejects it,
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a SwipeRevealLayout.
    SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;

    return new TopSearchCantfindBinding((SwipeRevealLayout) rootView, swipeRevealLayout);
  }
}
