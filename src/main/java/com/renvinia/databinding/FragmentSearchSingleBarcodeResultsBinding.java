/*
 * Binds the fragment_search_single_barcode_results layout to typed fields. Its FrameLayout root
 * holds a backdrop image and overlay, a scroll view, details and result-cell containers, a results
 * RecyclerView, a text view with its frame, a settings button, an AddAutoAddButton and a bottom
 * bar. inflate hands the new root to bind. bind resolves twelve child ids in field order and
 * throws on the first missing one, naming it. The constructor only stores what bind found, so
 * every field is non-null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.AddAutoAddButton;

public final class FragmentSearchSingleBarcodeResultsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddAutoAddButton addAutoAddButton;

  @NonNull
  public final ImageView backdropImageView;

  @NonNull
  public final View backdropOverlay;

  /**
   * Despite its name, this is a LinearLayout rather than the Toolbar used in
   * FragmentSearchResultsBaseBinding, so Toolbar methods are not available on it.
   */
  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final FrameLayout cantFindFrameLayout;

  @NonNull
  public final TextView cantFindTextView;

  @NonNull
  public final FrameLayout detailsFrameLayout;

  /**
   * Same object as rootView; bind casts the root into it rather than searching for it.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final LinearLayout rootLinearLayout;

  /**
   * Named rootScrollView here but scrollView in FragmentSearchResultsBaseBinding, so code written
   * against both bindings cannot use one field name.
   */
  @NonNull
  public final ScrollView rootScrollView;

  @NonNull
  public final FrameLayout searchResultsCellsContainer;

  @NonNull
  public final RecyclerView searchResultsRecyclerView;

  @NonNull
  public final AppCompatImageButton settingsButton;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private FragmentSearchSingleBarcodeResultsBinding(@NonNull FrameLayout rootView,
      @NonNull AddAutoAddButton addAutoAddButton, @NonNull ImageView backdropImageView,
      @NonNull View backdropOverlay, @NonNull LinearLayout bottomToolbar,
      @NonNull FrameLayout cantFindFrameLayout, @NonNull TextView cantFindTextView,
      @NonNull FrameLayout detailsFrameLayout, @NonNull FrameLayout rootFrameLayout,
      @NonNull LinearLayout rootLinearLayout, @NonNull ScrollView rootScrollView,
      @NonNull FrameLayout searchResultsCellsContainer,
      @NonNull RecyclerView searchResultsRecyclerView, @NonNull AppCompatImageButton settingsButton) {
    this.rootView = rootView;
    this.addAutoAddButton = addAutoAddButton;
    this.backdropImageView = backdropImageView;
    this.backdropOverlay = backdropOverlay;
    this.bottomToolbar = bottomToolbar;
    this.cantFindFrameLayout = cantFindFrameLayout;
    this.cantFindTextView = cantFindTextView;
    this.detailsFrameLayout = detailsFrameLayout;
    this.rootFrameLayout = rootFrameLayout;
    this.rootLinearLayout = rootLinearLayout;
    this.rootScrollView = rootScrollView;
    this.searchResultsCellsContainer = searchResultsCellsContainer;
    this.searchResultsRecyclerView = searchResultsRecyclerView;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchSingleBarcodeResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchSingleBarcodeResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_single_barcode_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchSingleBarcodeResultsBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.addAutoAddButton;
      // Each lookup below is generic and typed by its local. A view of the wrong class under an id
      // fails with ClassCastException, not with the missing-view message.
      AddAutoAddButton addAutoAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addAutoAddButton == null) {
        break missingId;
      }

      id = R.id.backdropImageView;
      ImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.backdropOverlay;
      View backdropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlay == null) {
        break missingId;
      }

      id = R.id.bottomToolbar;
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.cantFindFrameLayout;
      FrameLayout cantFindFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (cantFindFrameLayout == null) {
        break missingId;
      }

      id = R.id.cantFindTextView;
      TextView cantFindTextView = ViewBindings.findChildViewById(rootView, id);
      if (cantFindTextView == null) {
        break missingId;
      }

      id = R.id.detailsFrameLayout;
      FrameLayout detailsFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsFrameLayout == null) {
        break missingId;
      }

      // The root holds this id, so no search is made. A root that is not a FrameLayout throws
      // ClassCastException here, before the remaining lookups run.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      id = R.id.rootLinearLayout;
      LinearLayout rootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      id = R.id.rootScrollView;
      ScrollView rootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rootScrollView == null) {
        break missingId;
      }

      id = R.id.searchResultsCellsContainer;
      FrameLayout searchResultsCellsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsCellsContainer == null) {
        break missingId;
      }

      id = R.id.searchResultsRecyclerView;
      RecyclerView searchResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      return new FragmentSearchSingleBarcodeResultsBinding((FrameLayout) rootView, addAutoAddButton,
          backdropImageView, backdropOverlay, bottomToolbar, cantFindFrameLayout, cantFindTextView,
          detailsFrameLayout, rootFrameLayout, rootLinearLayout, rootScrollView,
          searchResultsCellsContainer, searchResultsRecyclerView, settingsButton);
    }
    // Lookups run in field order and stop at the first null, so each throw reports one id. If both
    // cantFindTextView and settingsButton were absent, id would still hold R.id.cantFindTextView
    // when the break lands here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
