/*
 * Wraps the views of the search_result_bottom_sheet_fragment layout in one object whose public
 * final fields give typed access to a CoordinatorLayout root and ten named children. Callers
 * either use an inflate overload, which builds the view tree from the layout resource and then
 * hands it to bind, or call bind directly on a tree that already exists. bind resolves every child
 * by id before constructing anything, so an instance only exists with all ten fields set. A tree
 * lacking any of those children ends in a NullPointerException instead of a partly filled binding.
 * The fields are assigned once and never change afterwards.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.AddAutoAddButton;

public final class SearchResultBottomSheetFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached only through getRoot, which returns it
   * typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AddAutoAddButton addAutoAddButton;

  @NonNull
  public final ImageView backdropImageView;

  @NonNull
  public final View backdropOverlayView;

  @NonNull
  public final LinearLayout bottomSheetContentContainer;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final FrameLayout searchResultFrameLayout;

  @NonNull
  public final AppCompatImageButton settingsButton;

  @NonNull
  public final TextView sheetTitleTextView;

  @NonNull
  public final FrameLayout titleBarFrameLayout;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private SearchResultBottomSheetFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AddAutoAddButton addAutoAddButton, @NonNull ImageView backdropImageView,
      @NonNull View backdropOverlayView, @NonNull LinearLayout bottomSheetContentContainer,
      @NonNull LinearLayout bottomToolbar, @NonNull ScrollView scrollView,
      @NonNull FrameLayout searchResultFrameLayout, @NonNull AppCompatImageButton settingsButton,
      @NonNull TextView sheetTitleTextView, @NonNull FrameLayout titleBarFrameLayout) {
    this.rootView = rootView;
    this.addAutoAddButton = addAutoAddButton;
    this.backdropImageView = backdropImageView;
    this.backdropOverlayView = backdropOverlayView;
    this.bottomSheetContentContainer = bottomSheetContentContainer;
    this.bottomToolbar = bottomToolbar;
    this.scrollView = scrollView;
    this.searchResultFrameLayout = searchResultFrameLayout;
    this.settingsButton = settingsButton;
    this.sheetTitleTextView = sheetTitleTextView;
    this.titleBarFrameLayout = titleBarFrameLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // container and the caller must add it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters suited to it, while false keeps the
    // inflater from attaching. Attaching is done just below instead, so the view that bind
    // receives is the layout's own root and not the parent, which an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.search_result_bottom_sheet_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBottomSheetFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block is a single exit for every failed lookup: any break skips the constructor
    // call and falls through to the error report, with id still holding the view that was not
    // found.
    missingId: {
      // Lookups run in field order, so if both addAutoAddButton and scrollView are absent, only
      // addAutoAddButton is reported.
      id = R.id.addAutoAddButton;
      AddAutoAddButton addAutoAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addAutoAddButton == null) {
        break missingId;
      }

      id = R.id.backdropImageView;
      ImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.backdropOverlayView;
      View backdropOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlayView == null) {
        break missingId;
      }

      id = R.id.bottomSheetContentContainer;
      LinearLayout bottomSheetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContentContainer == null) {
        break missingId;
      }

      id = R.id.bottomToolbar;
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchResultFrameLayout;
      FrameLayout searchResultFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultFrameLayout == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.sheetTitleTextView;
      TextView sheetTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitleTextView == null) {
        break missingId;
      }

      id = R.id.titleBarFrameLayout;
      FrameLayout titleBarFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleBarFrameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a CoordinatorLayout; any other root type
      // throws ClassCastException here, even after all ten children were found.
      return new SearchResultBottomSheetFragmentBinding((CoordinatorLayout) rootView,
          addAutoAddButton, backdropImageView, backdropOverlayView, bottomSheetContentContainer,
          bottomToolbar, scrollView, searchResultFrameLayout, settingsButton, sheetTitleTextView,
          titleBarFrameLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form so the message names the view, for example ending in
    // id/backdropImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
