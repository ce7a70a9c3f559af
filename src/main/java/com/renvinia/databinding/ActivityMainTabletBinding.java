/*
 * Gives typed access to every view in the activity_main_tablet layout, so callers reach them
 * without their own lookups. Both inflate overloads inflate that layout and pass the resulting
 * root to bind, and bind can also be called directly on a tree that is already inflated. bind
 * looks up each required child by id in a fixed order and calls the private constructor only when
 * all of them are found, so every public field on a returned instance is non-null. The root itself
 * must be a CoordinatorLayout; it is exposed through getRoot and through the rootCoordinatorLayout
 * field.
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
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.main.BackdropCrossFadeLayout;
import com.renvinia.android.view.AccountSuggestionBar;
import com.renvinia.android.view.CLZSearchView;
import com.renvinia.android.view.ExpiredBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Instances never change: every field is final and is set once, in the constructor.
 */
public final class ActivityMainTabletBinding {
  /**
   * The inflated root. It is private and returned by getRoot, and it is the same object as
   * rootCoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AccountSuggestionBar accountSuggestionBar;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final BackdropCrossFadeLayout backdropImageView;

  @NonNull
  public final FrameLayout collectionsBarWrapper;

  /**
   * A descendant found under R.id.coordinatorLayout, not the root; the root is held in
   * rootCoordinatorLayout.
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
   * Looked up under R.id.drawer_layout. Field names are the ids in camel case, just as
   * main_layoutcontainer becomes mainLayoutcontainer.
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

  @NonNull
  public final View phoneAddEditAnchor;

  @NonNull
  public final View phoneSyncAnchor;

  /**
   * The phone_ and tablet_ toolbar views are all required in this one layout, and bind fails if
   * any of them is absent.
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
   * Taken from the root by a cast instead of being searched for, so it always equals the private
   * rootView.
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
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private ActivityMainTabletBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AccountSuggestionBar accountSuggestionBar, @NonNull AppBarLayout appbarlayout,
      @NonNull BackdropCrossFadeLayout backdropImageView,
      @NonNull FrameLayout collectionsBarWrapper, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull Toolbar detailtoolbar, @NonNull LinearLayout drawerContentContainer,
      @NonNull FrameLayout drawerHeaderContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull ScrollView drawerViewScrollView, @NonNull ExpiredBar expiredBar,
      @NonNull FloatingActionButton fab, @NonNull FloatingActionButton floatingActionButtonSync,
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
    this.collectionsBarWrapper = collectionsBarWrapper;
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

  /**
   * Returns the root that was passed to bind, typed as CoordinatorLayout because bind casts it to
   * that class.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): there is no parent to supply layout params, and the
   * result is left detached.
   */
  @NonNull
  public static ActivityMainTabletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so a given parent only supplies layout params.
    // Attaching happens below through addView, which keeps root the inflated layout rather than
    // the parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.activity_main_tablet, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws because an id is missing, the view has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  /**
   * Accepts any inflated tree whose root is a CoordinatorLayout and contains every required id.
   * findChildViewById searches only the root's children, so the root itself is never matched by
   * id.
   */
  @NonNull
  public static ActivityMainTabletBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    // Labeled block: each failed lookup leaves id set to the missing id and breaks out to the
    // error path below the block. The return at the block's end runs only when every lookup has
    // succeeded.
    missingId: {
      id = R.id.accountSuggestionBar;
      // findChildViewById returns null instead of throwing when the id is absent. Its generic
      // result is cast to the declared type here, so a view of another class under this id fails
      // with ClassCastException.
      AccountSuggestionBar accountSuggestionBar = ViewBindings.findChildViewById(rootView, id);
      if (accountSuggestionBar == null) {
        break missingId;
      }

      // The lookup order decides which id gets reported. If both appbarlayout and fab are absent,
      // the block stops at appbarlayout, the message names that id, and fab is never looked up.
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

      id = R.id.collectionsBarWrapper;
      FrameLayout collectionsBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (collectionsBarWrapper == null) {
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

      // A cast, not a lookup, because the root is not among its own children. A root of any other
      // class throws ClassCastException here, after all the earlier lookups have already
      // succeeded.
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

      // The root is cast again for the constructor's rootView argument; it is the same object as
      // rootCoordinatorLayout.
      return new ActivityMainTabletBinding((CoordinatorLayout) rootView, accountSuggestionBar,
          appbarlayout, backdropImageView, collectionsBarWrapper, coordinatorLayout, detailtoolbar,
          drawerContentContainer, drawerHeaderContainer, drawerLayout, drawerViewScrollView,
          expiredBar, fab, floatingActionButtonSync, mainLayoutcontainer, mainLoading,
          mainShuffleoverlay, mainShuffleoverlayTextview, onboardingViewAdd,
          onboardingViewAddTextView, phoneAddEditAnchor, phoneSyncAnchor, phoneToolbarHeaderView,
          phoneToolbarSelectionButton, phoneToolbarSpinner, pickRandomCollectibleImageButton,
          rootCoordinatorLayout, tabletSearchview, tabletToolbarHeaderView,
          tabletToolbarSelectionButton, tabletToolbarSpinner, toolbar, toolbar2);
    }
    // Reached only through a break. getResourceName turns the int id into a readable name; for a
    // missing fab, for example, the name ends in id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with that name appended, so no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
