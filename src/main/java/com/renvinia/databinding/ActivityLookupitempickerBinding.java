/*
 * Inflates the activity_lookupitempicker layout and resolves its required child views into final
 * public fields, so callers reach them without repeated lookups. Both inflate overloads lead into
 * bind, which finds each child by id and only then calls the private constructor. A missing view
 * stops binding with a NullPointerException naming that id, so a finished binding never holds a
 * null field.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityLookupitempickerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as coordinatorLayout,
   * because bind casts the root view for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLookupitempickerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull Button applyButton,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout rootFrameLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.applyButton = applyButton;
    this.coordinatorLayout = coordinatorLayout;
    this.rootFrameLayout = rootFrameLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLookupitempickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLookupitempickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent can still supply layout params, and the inflater
    // returns the inflated view itself, which bind needs, rather than the parent it returns when
    // attaching.
    View root = inflater.inflate(R.layout.activity_lookupitempicker, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLookupitempickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the missing view;
    // lookups run in field order and only the first missing one is reported.
    missingId: {
      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById searches only below the
      // root; a root that is not a CoordinatorLayout throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.rootFrameLayout;
      FrameLayout rootFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootFrameLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityLookupitempickerBinding((CoordinatorLayout) rootView, appbarlayout,
          applyButton, coordinatorLayout, rootFrameLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
