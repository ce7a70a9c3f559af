/*
 * Wraps the search no-results cell, whose LinearLayout root doubles as cellContentRoot. inflate
 * builds the layout without attaching, calls addView on parent only when attachToParent is true,
 * and passes the root to bind, which reuses it as both fields.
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

public final class SearchNoresultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContentRoot;

  private SearchNoresultsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContentRoot) {
    this.rootView = rootView;
    this.cellContentRoot = cellContentRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchNoresultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchNoresultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent works only with attachToParent false, since the addView below is then skipped.
    View root = inflater.inflate(R.layout.search_noresults, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchNoresultsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the content cell itself, and a root that is not a LinearLayout makes this cast
    // throw ClassCastException.
    LinearLayout cellContentRoot = (LinearLayout) rootView;

    return new SearchNoresultsBinding((LinearLayout) rootView, cellContentRoot);
  }
}
