/*
 * Binds the searchresult_cantfind layout, which has no child lookups: its FrameLayout root is both
 * the getRoot result and the cellContentRoot field. Instances come from inflate, which creates the
 * tree and forwards it to bind, or from bind on an existing view.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class SearchresultCantfindBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cellContentRoot;

  private SearchresultCantfindBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cellContentRoot) {
    this.rootView = rootView;
    this.cellContentRoot = cellContentRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchresultCantfindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchresultCantfindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which bind needs, rather than the parent.
    // Attaching follows by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.searchresult_cantfind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchresultCantfindBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; the cast requires the root to be a FrameLayout.
    FrameLayout cellContentRoot = (FrameLayout) rootView;

    return new SearchresultCantfindBinding((FrameLayout) rootView, cellContentRoot);
  }
}
