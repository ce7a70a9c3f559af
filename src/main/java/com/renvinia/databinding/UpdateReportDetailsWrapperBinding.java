/*
 * Binds the update_report_details_wrapper layout, a CoordinatorLayout root with an app bar, a
 * toolbar, an ImageButton and a FrameLayout. inflate creates the tree and passes it to bind. bind
 * looks up four children by id, takes the root itself as the coordinator layout, and returns a
 * binding only when all of them are present. Field names are camel-cased forms of the layout ids,
 * for example phone_toolbar_header_view becomes phoneToolbarHeaderView.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;

public final class UpdateReportDetailsWrapperBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout, the class that getRoot returns.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  /**
   * Not a child: it is the root view itself, the same object as rootView.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageButton phoneToolbarHeaderView;

  /**
   * Found under R.id.root_framelayout; despite its name, this is a child view, not the binding's
   * root.
   */
  @NonNull
  public final FrameLayout rootFramelayout;

  @NonNull
  public final Toolbar toolbar;

  private UpdateReportDetailsWrapperBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageButton phoneToolbarHeaderView, @NonNull FrameLayout rootFramelayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.coordinatorLayout = coordinatorLayout;
    this.phoneToolbarHeaderView = phoneToolbarHeaderView;
    this.rootFramelayout = rootFramelayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateReportDetailsWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateReportDetailsWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.update_report_details_wrapper, parent, false);
    // parent must be non-null when attachToParent is true, since the inflater is always told not
    // to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateReportDetailsWrapperBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      // Lookup order is app bar, header button, frame layout, toolbar. A missing view stops the
      // search at that point.
      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      // Not a lookup, so no null check. id still holds the app bar id here, but it is reassigned
      // before the next check, so a later failure reports the right name. The cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.phone_toolbar_header_view;
      ImageButton phoneToolbarHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (phoneToolbarHeaderView == null) {
        break missingId;
      }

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

      return new UpdateReportDetailsWrapperBinding((CoordinatorLayout) rootView, appbarlayout,
          coordinatorLayout, phoneToolbarHeaderView, rootFramelayout, toolbar);
    }
    // Example: if everything up to root_framelayout is found but the toolbar is not, id equals
    // R.id.toolbar and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
