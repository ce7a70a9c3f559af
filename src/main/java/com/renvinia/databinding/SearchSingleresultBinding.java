/*
 * Binds the search_singleresult layout, whose only bound view is its LinearLayout root. That root
 * is exposed both through getRoot and as cellContentRoot. inflate builds the tree and hands it to
 * bind, and bind does no child lookups.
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

public final class SearchSingleresultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContentRoot;

  private SearchSingleresultBinding(@NonNull LinearLayout rootView,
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
  public static SearchSingleresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchSingleresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_singleresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSingleresultBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is rejected here with a
    // message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // cellContentRoot is the root itself, so both fields refer to the same object. A root of any
    // other type throws ClassCastException.
    LinearLayout cellContentRoot = (LinearLayout) rootView;

    return new SearchSingleresultBinding((LinearLayout) rootView, cellContentRoot);
  }
}
