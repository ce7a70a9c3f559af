/*
 * Binds the views of the fragment_quickfillfieldpickerdialog layout to typed fields, so callers
 * reach them without repeated lookups. Either inflate overload inflates the layout and passes the
 * root to bind. bind can also be called directly on a root that is already inflated. It finds each
 * required child by id, in field order, and builds an immutable holder. If a child is missing,
 * construction stops with an exception that names the first id not found.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;

public final class FragmentQuickfillfieldpickerdialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final FrameLayout coordinatorLayout;

  @NonNull
  public final FrameLayout rootFramelayout;

  @NonNull
  public final Toolbar toolbar;

  private FragmentQuickfillfieldpickerdialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull FrameLayout coordinatorLayout,
      @NonNull FrameLayout rootFramelayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.coordinatorLayout = coordinatorLayout;
    this.rootFramelayout = rootFramelayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuickfillfieldpickerdialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuickfillfieldpickerdialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params suited to that parent. The false argument leaves
    // attaching to the addView below, which runs only when asked.
    View root = inflater.inflate(R.layout.fragment_quickfillfieldpickerdialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuickfillfieldpickerdialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      // The root carries this id itself, so it is cast rather than searched for. A root that is
      // not a FrameLayout throws ClassCastException here.
      FrameLayout coordinatorLayout = (FrameLayout) rootView;

      id = R.id.root_framelayout;
      FrameLayout rootFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (rootFramelayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentQuickfillfieldpickerdialogBinding((FrameLayout) rootView, appbarlayout,
          coordinatorLayout, rootFramelayout, toolbar);
    }
    // id still holds the value set before the failing lookup. For example, if the app bar is found
    // but root_framelayout is not, the message names root_framelayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
