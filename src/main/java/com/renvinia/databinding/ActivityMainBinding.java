/*
 * Inflates the activity_main layout and resolves 31 public view fields, 30 by child id lookup and
 * one by casting the root, so the screen's code gets typed references to its toolbars, drawer
 * parts, floating buttons, overlays, spinners and custom views without repeated lookups. Both
 * inflate overloads lead into bind, which checks every id in a fixed order and only then calls the
 * private constructor. If any id is absent, binding stops with a NullPointerException naming the
 * first missing one, so a finished binding never holds a null field. The binding keeps no other
 * state; every field is assigned once and never changes.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.main.BackdropCrossFadeLayout;
import com.renvinia.android.view.AccountSuggestionBar;
import com.renvinia.android.view.CLZSearchView;
import com.renvinia.android.view.ExpiredBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as
   * rootCoordinatorLayout, since bind casts the root for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AccountSuggestionBar accountSuggestionBar;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final BackdropCrossFadeLayout backdropImageView;

  /**
   * A CoordinatorLayout nested below the root, found by its own id; it is never the root itself,
   * so it differs from rootCoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar detailtoolbar;

  @NonNull
  public final LinearLayout drawerContentContainer;

  @NonNull
  public final FrameLayout drawerHeaderContainer;

  /**
   * Field names are the camelCase form of the layout ids, so the id drawer_layout becomes
   * drawerLayout and main_loading becomes mainLoading; renaming an id in the layout changes the
   * field name here too.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ScrollView drawerViewScrollView;

  @NonNull
  public final ExpiredBar expiredBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton floatingActionButtonSync;

  @NonNull
  public final FrameLayout mainLayoutcontainer;

  @NonNull
  public final FrameLayout mainLoading;

  @NonNull
  public final FrameLayout mainShuffleoverlay;

  @NonNull
  public final TextView mainShuffleoverlayTextview;

  @NonNull
  public final LinearLayout onboardingViewAdd;

  @NonNull
  public final TextView onboardingViewAddTextView;

  /**
   * Declared as plain View, so a view of any type carrying this id satisfies bind.
   */
  @NonNull
  public final View phoneAddEditAnchor;

  @NonNull
  public final View phoneSyncAnchor;

  /**
   * The phone_ and tablet_ views are all required by bind, so every variant of the layout that can
   * be inflated must contain both sets of ids, or binding throws.
   */
  @NonNull
  public final ImageButton phoneToolbarHeaderView;

  @NonNull
  public final ImageButton phoneToolbarSelectionButton;

  @NonNull
  public final Spinner phoneToolbarSpinner;

  @NonNull
  public final ImageButton pickRandomCollectibleImageButton;

  /**
   * The root view cast to CoordinatorLayout, not a child lookup.
   */
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final CLZSearchView tabletSearchview;

  @NonNull
  public final ImageButton tabletToolbarHeaderView;

  @NonNull
  public final ImageButton tabletToolbarSelectionButton;

  @NonNull
  public final Spinner tabletToolbarSpinner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbar2;

  /**
   * Only stores the references; it makes no checks of its own and is private, so the non-null
   * guarantee rests on bind having checked every view first.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AccountSuggestionBar accountSuggestionBar, @NonNull AppBarLayout appbarlayout,
      @NonNull BackdropCrossFadeLayout backdropImageView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar detailtoolbar,
      @NonNull LinearLayout drawerContentContainer, @NonNull FrameLayout drawerHeaderContainer,
      @NonNull DrawerLayout drawerLayout, @NonNull ScrollView drawerViewScrollView,
      @NonNull ExpiredBar expiredBar, @NonNull FloatingActionButton fab,
      @NonNull FloatingActionButton floatingActionButtonSync,
      @NonNull FrameLayout mainLayoutcontainer, @NonNull FrameLayout mainLoading,
      @NonNull FrameLayout mainShuffleoverlay, @NonNull TextView mainShuffleoverlayTextview,
      @NonNull LinearLayout onboardingViewAdd, @NonNull TextView onboardingViewAddTextView,
      @NonNull View phoneAddEditAnchor, @NonNull View phoneSyncAnchor,
      @NonNull ImageButton phoneToolbarHeaderView,
      @NonNull ImageButton phoneToolbarSelectionButton, @NonNull Spinner phoneToolbarSpinner,
      @NonNull ImageButton pickRandomCollectibleImageButton,
      @NonNull CoordinatorLayout rootCoordinatorLayout, @NonNull CLZSearchView tabletSearchview,
      @NonNull ImageButton tabletToolbarHeaderView,
      @NonNull ImageButton tabletToolbarSelectionButton, @NonNull Spinner tabletToolbarSpinner,
      @NonNull Toolbar toolbar, @NonNull Toolbar toolbar2) {
    this.rootView = rootView;
    this.accountSuggestionBar = accountSuggestionBar;
    this.appbarlayout = appbarlayout;
    this.backdropImageView = backdropImageView;
    this.coordinatorLayout = coordinatorLayout;
    this.detailtoolbar = detailtoolbar;
    this.drawerContentContainer = drawerContentContainer;
    this.drawerHeaderContainer = drawerHeaderContainer;
    this.drawerLayout = drawerLayout;
    this.drawerViewScrollView = drawerViewScrollView;
    this.expiredBar = expiredBar;
    this.fab = fab;
    this.floatingActionButtonSync = floatingActionButtonSync;
    this.mainLayoutcontainer = mainLayoutcontainer;
    this.mainLoading = mainLoading;
    this.mainShuffleoverlay = mainShuffleoverlay;
    this.mainShuffleoverlayTextview = mainShuffleoverlayTextview;
    this.onboardingViewAdd = onboardingViewAdd;
    this.onboardingViewAddTextView = onboardingViewAddTextView;
    this.phoneAddEditAnchor = phoneAddEditAnchor;
    this.phoneSyncAnchor = phoneSyncAnchor;
    this.phoneToolbarHeaderView = phoneToolbarHeaderView;
    this.phoneToolbarSelectionButton = phoneToolbarSelectionButton;
    this.phoneToolbarSpinner = phoneToolbarSpinner;
    this.pickRandomCollectibleImageButton = pickRandomCollectibleImageButton;
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.tabletSearchview = tabletSearchview;
    this.tabletToolbarHeaderView = tabletToolbarHeaderView;
    this.tabletToolbarSelectionButton = tabletToolbarSelectionButton;
    this.tabletToolbarSpinner = tabletToolbarSpinner;
    this.toolbar = toolbar;
    this.toolbar2 = toolbar2;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. The parent can still supply layout params, and the inflater
    // returns the inflated view itself, which bind needs, rather than the parent it returns when
    // attaching.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error code
    // below. Each step assigns id before searching, so after a break id holds exactly the id that
    // was not found, and the checks stop at the first missing view.
    missingId: {
      id = R.id.accountSuggestionBar;
      AccountSuggestionBar accountSuggestionBar = ViewBindings.findChildViewById(rootView, id);
      if (accountSuggestionBar == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.backdropImageView;
      BackdropCrossFadeLayout backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.detailtoolbar;
      Toolbar detailtoolbar = ViewBindings.findChildViewById(rootView, id);
      if (detailtoolbar == null) {
        break missingId;
      }

      id = R.id.drawerContentContainer;
      LinearLayout drawerContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContentContainer == null) {
        break missingId;
      }

      id = R.id.drawerHeaderContainer;
      FrameLayout drawerHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerHeaderContainer == null) {
        break missingId;
      }

      // Worked case: if the layout lacks drawer_layout, the seven earlier lookups succeed, id is
      // set to R.id.drawer_layout, findChildViewById returns null and the break sends control to
      // the exception with that id.
      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.drawerViewScrollView;
      ScrollView drawerViewScrollView = ViewBindings.findChildViewById(rootView, id);
      if (drawerViewScrollView == null) {
        break missingId;
      }

      id = R.id.expiredBar;
      ExpiredBar expiredBar = ViewBindings.findChildViewById(rootView, id);
      if (expiredBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonSync;
      FloatingActionButton floatingActionButtonSync = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonSync == null) {
        break missingId;
      }

      id = R.id.main_layoutcontainer;
      FrameLayout mainLayoutcontainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLayoutcontainer == null) {
        break missingId;
      }

      id = R.id.main_loading;
      FrameLayout mainLoading = ViewBindings.findChildViewById(rootView, id);
      if (mainLoading == null) {
        break missingId;
      }

      id = R.id.main_shuffleoverlay;
      FrameLayout mainShuffleoverlay = ViewBindings.findChildViewById(rootView, id);
      if (mainShuffleoverlay == null) {
        break missingId;
      }

      id = R.id.main_shuffleoverlay_textview;
      TextView mainShuffleoverlayTextview = ViewBindings.findChildViewById(rootView, id);
      if (mainShuffleoverlayTextview == null) {
        break missingId;
      }

      id = R.id.onboardingViewAdd;
      LinearLayout onboardingViewAdd = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewAdd == null) {
        break missingId;
      }

      id = R.id.onboardingViewAddTextView;
      TextView onboardingViewAddTextView = ViewBindings.findChildViewById(rootView, id);
      if (onboardingViewAddTextView == null) {
        break missingId;
      }

      id = R.id.phone_add_edit_anchor;
      View phoneAddEditAnchor = ViewBindings.findChildViewById(rootView, id);
      if (phoneAddEditAnchor == null) {
        break missingId;
      }

      id = R.id.phone_sync_anchor;
      View phoneSyncAnchor = ViewBindings.findChildViewById(rootView, id);
      if (phoneSyncAnchor == null) {
        break missingId;
      }

      id = R.id.phone_toolbar_header_view;
      ImageButton phoneToolbarHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (phoneToolbarHeaderView == null) {
        break missingId;
      }

      id = R.id.phone_toolbar_selection_button;
      ImageButton phoneToolbarSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneToolbarSelectionButton == null) {
        break missingId;
      }

      id = R.id.phone_toolbar_spinner;
      Spinner phoneToolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (phoneToolbarSpinner == null) {
        break missingId;
      }

      id = R.id.pickRandomCollectibleImageButton;
      ImageButton pickRandomCollectibleImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pickRandomCollectibleImageButton == null) {
        break missingId;
      }

      // This step assigns no id, so a root that is not a CoordinatorLayout ends in
      // ClassCastException rather than the missing-view message. Because it comes after 24
      // lookups, a missing view among those is reported before the root type is ever checked.
      CoordinatorLayout rootCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.tablet_searchview;
      CLZSearchView tabletSearchview = ViewBindings.findChildViewById(rootView, id);
      if (tabletSearchview == null) {
        break missingId;
      }

      id = R.id.tablet_toolbar_header_view;
      ImageButton tabletToolbarHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (tabletToolbarHeaderView == null) {
        break missingId;
      }

      id = R.id.tablet_toolbar_selection_button;
      ImageButton tabletToolbarSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (tabletToolbarSelectionButton == null) {
        break missingId;
      }

      id = R.id.tablet_toolbar_spinner;
      Spinner tabletToolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tabletToolbarSpinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      Toolbar toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several share a type (five
      // ImageButtons, four FrameLayouts, three Toolbars, two Spinners), so swapping two of them
      // still compiles but binds fields to the wrong views.
      return new ActivityMainBinding((CoordinatorLayout) rootView, accountSuggestionBar,
          appbarlayout, backdropImageView, coordinatorLayout, detailtoolbar, drawerContentContainer,
          drawerHeaderContainer, drawerLayout, drawerViewScrollView, expiredBar, fab,
          floatingActionButtonSync, mainLayoutcontainer, mainLoading, mainShuffleoverlay,
          mainShuffleoverlayTextview, onboardingViewAdd, onboardingViewAddTextView,
          phoneAddEditAnchor, phoneSyncAnchor, phoneToolbarHeaderView, phoneToolbarSelectionButton,
          phoneToolbarSpinner, pickRandomCollectibleImageButton,
          rootCoordinatorLayout, tabletSearchview, tabletToolbarHeaderView,
          tabletToolbarSelectionButton, tabletToolbarSpinner, toolbar, toolbar2);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry name of
    // the id, so the message names the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
