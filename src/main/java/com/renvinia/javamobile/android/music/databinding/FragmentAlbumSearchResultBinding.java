/*
 * Gives typed access to the views of an album search result screen, whose root must be a
 * LinearLayout containing twenty-one children found by ID. Unlike the bindings that inflate into a
 * parent, inflate here creates a new root from the layout, optionally adds it to a parent and
 * binds it, so getRoot returns the inflated view. bind checks each child in order. It throws a
 * NullPointerException naming the first missing ID, or a ClassCastException if a found view or the
 * root has another type.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.renvinia.android.view.MaxWidthLinearLayout;
import com.renvinia.javamobile.android.music.R;

public final class FragmentAlbumSearchResultBinding {
  /**
   * Typed as LinearLayout because bind casts its argument, so getRoot exposes that type without a
   * further cast.
   */
  private final LinearLayout rootView;

  public final TextView albumInfoTextView;

  public final TextView artistTextView;

  public final ImageView backCoverIndicator;

  public final TextView barcodeTextView;

  public final TextView catalogNumberTextview;

  public final FrameLayout collectionStatusBackgroundColorFrameLayout;

  public final FrameLayout collectionStatusFrameLayout;

  public final ImageView collectionStatusImageView;

  public final ImageView coverImageView;

  public final LinearLayout coverIndicatorLayout;

  /**
   * Declared as a plain View, so the lookup accepts any widget class with this ID.
   */
  public final View coverIndicatorSpacer;

  public final FrameLayout coverLoadingFrameLayout;

  public final LinearLayout discLayout;

  public final LinearLayout findOnEbayLinearLayout;

  public final TextView findOnEbayTextView;

  public final ImageView frontCoverIndicator;

  public final TextView labelReleaseYearTextView;

  /**
   * Uses the app's MaxWidthLinearLayout class, so a view with this ID but another class fails the
   * cast in bind.
   */
  public final MaxWidthLinearLayout leftColumnLayout;

  public final FrameLayout loadingFrameLayout;

  public final LinearLayout rightColumnLayout;

  public final TextView titleTextView;

  /**
   * Private. bind is the only caller and passes only non-null views, so each public field is set
   * once and is never null.
   */
  private FragmentAlbumSearchResultBinding(LinearLayout rootView, TextView albumInfoTextView,
      TextView artistTextView, ImageView backCoverIndicator, TextView barcodeTextView,
      TextView catalogNumberTextview, FrameLayout collectionStatusBackgroundColorFrameLayout,
      FrameLayout collectionStatusFrameLayout, ImageView collectionStatusImageView,
      ImageView coverImageView, LinearLayout coverIndicatorLayout, View coverIndicatorSpacer,
      FrameLayout coverLoadingFrameLayout, LinearLayout discLayout,
      LinearLayout findOnEbayLinearLayout, TextView findOnEbayTextView,
      ImageView frontCoverIndicator, TextView labelReleaseYearTextView,
      MaxWidthLinearLayout leftColumnLayout, FrameLayout loadingFrameLayout,
      LinearLayout rightColumnLayout, TextView titleTextView) {
    this.rootView = rootView;
    this.albumInfoTextView = albumInfoTextView;
    this.artistTextView = artistTextView;
    this.backCoverIndicator = backCoverIndicator;
    this.barcodeTextView = barcodeTextView;
    this.catalogNumberTextview = catalogNumberTextview;
    this.collectionStatusBackgroundColorFrameLayout = collectionStatusBackgroundColorFrameLayout;
    this.collectionStatusFrameLayout = collectionStatusFrameLayout;
    this.collectionStatusImageView = collectionStatusImageView;
    this.coverImageView = coverImageView;
    this.coverIndicatorLayout = coverIndicatorLayout;
    this.coverIndicatorSpacer = coverIndicatorSpacer;
    this.coverLoadingFrameLayout = coverLoadingFrameLayout;
    this.discLayout = discLayout;
    this.findOnEbayLinearLayout = findOnEbayLinearLayout;
    this.findOnEbayTextView = findOnEbayTextView;
    this.frontCoverIndicator = frontCoverIndicator;
    this.labelReleaseYearTextView = labelReleaseYearTextView;
    this.leftColumnLayout = leftColumnLayout;
    this.loadingFrameLayout = loadingFrameLayout;
    this.rightColumnLayout = rightColumnLayout;
    this.titleTextView = titleTextView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent and nothing is
   * attached.
   */
  public static FragmentAlbumSearchResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAlbumSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here. parent, when given, only supplies layout params, and
    // attaching is done separately so inflate always returns the new root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_album_search_result, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws a
      // NullPointerException. With false, a null parent is allowed.
      parent.addView(root);
    }
    // Binding the inflated root rather than parent is what lets getRoot return this screen's
    // LinearLayout.
    return bind(root);
  }

  /**
   * rootView can come from anywhere, but it must be a LinearLayout. The cast that checks this runs
   * only after all twenty-one children are found.
   */
  public static FragmentAlbumSearchResultBinding bind(View rootView) {
    // A missing view breaks out of the block; the error below names its ID.
    int id;
    missingId: {
      id = R.id.albumInfoTextView;
      TextView albumInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (albumInfoTextView == null) {
        break missingId;
      }

      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.backCoverIndicator;
      ImageView backCoverIndicator = ViewBindings.findChildViewById(rootView, id);
      if (backCoverIndicator == null) {
        break missingId;
      }

      id = R.id.barcodeTextView;
      TextView barcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTextView == null) {
        break missingId;
      }

      id = R.id.catalogNumberTextview;
      TextView catalogNumberTextview = ViewBindings.findChildViewById(rootView, id);
      if (catalogNumberTextview == null) {
        break missingId;
      }

      id = R.id.collectionStatusBackgroundColorFrameLayout;
      // Each result is cast to the variable's declared type on assignment, so a view with the
      // right ID but a different class throws a ClassCastException here instead of taking the
      // missing-ID path.
      FrameLayout collectionStatusBackgroundColorFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusBackgroundColorFrameLayout == null) {
        break missingId;
      }

      id = R.id.collectionStatusFrameLayout;
      FrameLayout collectionStatusFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusFrameLayout == null) {
        break missingId;
      }

      id = R.id.collectionStatusImageView;
      ImageView collectionStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusImageView == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.coverIndicatorLayout;
      LinearLayout coverIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.coverIndicatorSpacer;
      View coverIndicatorSpacer = ViewBindings.findChildViewById(rootView, id);
      if (coverIndicatorSpacer == null) {
        break missingId;
      }

      id = R.id.coverLoadingFrameLayout;
      FrameLayout coverLoadingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLoadingFrameLayout == null) {
        break missingId;
      }

      id = R.id.discLayout;
      LinearLayout discLayout = ViewBindings.findChildViewById(rootView, id);
      if (discLayout == null) {
        break missingId;
      }

      id = R.id.findOnEbayLinearLayout;
      LinearLayout findOnEbayLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (findOnEbayLinearLayout == null) {
        break missingId;
      }

      id = R.id.findOnEbayTextView;
      TextView findOnEbayTextView = ViewBindings.findChildViewById(rootView, id);
      if (findOnEbayTextView == null) {
        break missingId;
      }

      id = R.id.frontCoverIndicator;
      ImageView frontCoverIndicator = ViewBindings.findChildViewById(rootView, id);
      if (frontCoverIndicator == null) {
        break missingId;
      }

      id = R.id.labelReleaseYearTextView;
      TextView labelReleaseYearTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelReleaseYearTextView == null) {
        break missingId;
      }

      id = R.id.leftColumnLayout;
      MaxWidthLinearLayout leftColumnLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftColumnLayout == null) {
        break missingId;
      }

      id = R.id.loadingFrameLayout;
      FrameLayout loadingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrameLayout == null) {
        break missingId;
      }

      id = R.id.rightColumnLayout;
      LinearLayout rightColumnLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightColumnLayout == null) {
        break missingId;
      }

      // Last of the twenty-one lookups. Getting past it means every field has a view.
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout but contains every child fails only at this point, with
      // a ClassCastException.
      return new FragmentAlbumSearchResultBinding((LinearLayout) rootView, albumInfoTextView,
          artistTextView, backCoverIndicator, barcodeTextView, catalogNumberTextview,
          collectionStatusBackgroundColorFrameLayout, collectionStatusFrameLayout,
          collectionStatusImageView, coverImageView, coverIndicatorLayout, coverIndicatorSpacer,
          coverLoadingFrameLayout, discLayout, findOnEbayLinearLayout, findOnEbayTextView,
          frontCoverIndicator, labelReleaseYearTextView, leftColumnLayout, loadingFrameLayout,
          rightColumnLayout, titleTextView);
    }
    // For example, if the first fifteen lookups succeed and frontCoverIndicator is absent, id
    // holds R.id.frontCoverIndicator, and getResourceName turns it into the resource's full name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
