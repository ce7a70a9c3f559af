/*
 * Binds the top_search_parentresult layout, whose root view is a SwipeRevealLayout with no named
 * children to look up. Inflation goes through bind, which rejects null, casts the root once and
 * uses that reference for both rootView and swipeRevealLayout.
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

public final class TopSearchParentresultBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  /**
   * Points at the root itself, not at a child; it is identical to what getRoot returns.
   */
  @NonNull
  public final SwipeRevealLayout swipeRevealLayout;

  private TopSearchParentresultBinding(@NonNull SwipeRevealLayout rootView,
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
  public static TopSearchParentresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSearchParentresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.top_search_parentresult, parent, false);
    // Manual attach after inflating with attach false. A null parent combined with attachToParent
    // true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSearchParentresultBinding bind(@NonNull View rootView) {
    // A cast alone would let null through to the constructor, so null is stopped here with a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // ClassCastException results if the layout's root is some other view type.
    SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) rootView;

    return new TopSearchParentresultBinding((SwipeRevealLayout) rootView, swipeRevealLayout);
  }
}
