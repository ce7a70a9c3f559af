/*
 * Binds a layout made of a single RecyclerView, so the root and the exposed
 * instantSearchRecyclerView field are the same object. inflate builds the view and passes it to
 * bind, which does no child lookup and only checks for null and casts.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class InstantsearchRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView instantSearchRecyclerView;

  private InstantsearchRecyclerviewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView instantSearchRecyclerView) {
    this.rootView = rootView;
    this.instantSearchRecyclerView = instantSearchRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantsearchRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstantsearchRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.instantsearch_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstantsearchRecyclerviewBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView, even though the parameter
    // is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is needed because the root itself is the list; a root of any other type fails this
    // cast with ClassCastException.
    RecyclerView instantSearchRecyclerView = (RecyclerView) rootView;

    return new InstantsearchRecyclerviewBinding((RecyclerView) rootView, instantSearchRecyclerView);
  }
}
