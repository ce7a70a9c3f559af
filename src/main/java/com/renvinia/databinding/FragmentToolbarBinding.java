/*
 * Keeps typed references into R.layout.fragment_toolbar, whose root is a CoordinatorLayout holding
 * an app bar, a toolbar, a floating action button and a FrameLayout container. inflate builds the
 * tree and delegates to bind. bind finds each child by id, stores the root itself as
 * coordinatorLayout, and throws if any looked-up view is absent.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentToolbarBinding implements ViewBinding {
  /**
   * Root CoordinatorLayout returned by getRoot; bind stores the same object in coordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  /**
   * Not found by id: bind stores the root view here, so this always equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Found by the snake-case id R.id.main_detailcontainer and exposed under this camel-case name.
   */
  @NonNull
  public final FrameLayout mainDetailcontainer;

  @NonNull
  public final Toolbar toolbar;

  private FragmentToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout mainDetailcontainer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.mainDetailcontainer = mainDetailcontainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then calls parent.addView only if attachToParent is true; true
   * needs a non-null parent.
   */
  @NonNull
  public static FragmentToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order appbarlayout, fab, main_detailcontainer, toolbar; the first one
   * missing is the one reported.
   */
  @NonNull
  public static FragmentToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      // Cast from the root, not looked up, so it cannot cause a break; a root that is not a
      // CoordinatorLayout throws ClassCastException instead.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.main_detailcontainer;
      FrameLayout mainDetailcontainer = ViewBindings.findChildViewById(rootView, id);
      if (mainDetailcontainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentToolbarBinding((CoordinatorLayout) rootView, appbarlayout,
          coordinatorLayout, fab, mainDetailcontainer, toolbar);
    }
    // id still holds the id from the failed lookup, which names the missing view in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
