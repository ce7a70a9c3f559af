/*
 * Binds the top_search_singleresult layout, where the root is a SwipeRevealLayout and the binding
 * needs no id lookups. inflate passes the new view to bind, which guards against null, casts the
 * root and stores that single object as both rootView and swipeRevealLayout.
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

public final class TopSearchSingleresultBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  /**
   * Refers to the same view as rootView; bind supplies one cast reference for both.
   */
  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  private TopSearchSingleresultBinding(@NonNull SwipeRevealLayout rootView,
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
  public static TopSearchSingleresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSearchSingleresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_search_singleresult, parent, false);
    // Attaching is done here rather than by the inflater, so parent may be null only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSearchSingleresultBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored, so it fails here with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a SwipeRevealLayout.
    SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;

    return new TopSearchSingleresultBinding((SwipeRevealLayout) rootView, swipeRevealLayout);
  }
}
