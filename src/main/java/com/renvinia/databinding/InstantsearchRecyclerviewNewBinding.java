/*
 * Binds a layout whose FrameLayout root wraps a RecyclerView, exposing the list and the root. The
 * root is exposed twice: through getRoot and as instantSearchRecyclerViewContainer. Inflation
 * flows through inflate into bind, which requires the list to be found among the root's children
 * and otherwise throws a NullPointerException naming the missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class InstantsearchRecyclerviewNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView instantSearchRecyclerView;

  /**
   * Holds the same FrameLayout object that getRoot returns.
   */
  @NonNull
  public final FrameLayout instantSearchRecyclerViewContainer;

  private InstantsearchRecyclerviewNewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView instantSearchRecyclerView,
      @NonNull FrameLayout instantSearchRecyclerViewContainer) {
    this.rootView = rootView;
    this.instantSearchRecyclerView = instantSearchRecyclerView;
    this.instantSearchRecyclerViewContainer = instantSearchRecyclerViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantsearchRecyclerviewNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstantsearchRecyclerviewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.instantsearch_recyclerview_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstantsearchRecyclerviewNewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      // findChildViewById returns null rather than throwing when no matching child exists, and
      // that null is what drives the break below.
      id = R.id.instantSearchRecyclerView;
      RecyclerView instantSearchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (instantSearchRecyclerView == null) {
        break missingId;
      }

      // The container is the root view itself, so it needs a cast instead of a lookup; a root that
      // is not a FrameLayout throws ClassCastException here.
      FrameLayout instantSearchRecyclerViewContainer = (FrameLayout) rootView;

      return new InstantsearchRecyclerviewNewBinding((FrameLayout) rootView,
          instantSearchRecyclerView, instantSearchRecyclerViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
