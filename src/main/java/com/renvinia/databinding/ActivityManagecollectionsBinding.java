/*
 * Binds the activity_managecollections layout, which holds a switch, a bottom bar with a
 * new-collection button, a RecyclerView, an app bar and a toolbar under a CoordinatorLayout root.
 * inflate inflates the layout and passes its root to bind. bind looks up the six child views in a
 * fixed order, casts the root for the coordinatorLayout field, and throws on the first missing id.
 * An instance therefore exists only when every field is non-null.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityManagecollectionsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat alwaysShowSwitch;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Button newCollectionButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; reached only from bind once every lookup has succeeded, so no argument is null.
   */
  private ActivityManagecollectionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat alwaysShowSwitch, @NonNull AppBarLayout appbarlayout,
      @NonNull LinearLayout bottomBar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Button newCollectionButton, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.alwaysShowSwitch = alwaysShowSwitch;
    this.appbarlayout = appbarlayout;
    this.bottomBar = bottomBar;
    this.coordinatorLayout = coordinatorLayout;
    this.newCollectionButton = newCollectionButton;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManagecollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManagecollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only provides layout params, and root stays the inflated
    // layout rather than the parent.
    View root = inflater.inflate(R.layout.activity_managecollections, parent, false);
    // Attaching here requires a non-null parent; if bind then throws, the view is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManagecollectionsBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Labeled block: a break leaves id holding the first missing id, and the return at its end
    // runs only when all lookups succeed.
    missingId: {
      id = R.id.alwaysShowSwitch;
      // The generic result is cast to SwitchCompat at this assignment, so a view of another class
      // under this id throws ClassCastException.
      SwitchCompat alwaysShowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alwaysShowSwitch == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The root is cast, not searched for, because findChildViewById looks only at its children.
      // This cast sits between lookups, so a wrong root class fails after alwaysShowSwitch,
      // appbarlayout and bottomBar are found but before newCollectionButton is checked.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.newCollectionButton;
      Button newCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (newCollectionButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityManagecollectionsBinding((CoordinatorLayout) rootView, alwaysShowSwitch,
          appbarlayout, bottomBar, coordinatorLayout, newCollectionButton, recyclerView, toolbar);
    }
    // For a missing recyclerView, for example, getResourceName gives a name ending in
    // id/recyclerView, and it is appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
