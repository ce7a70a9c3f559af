/*
 * Binds the parent search-result row, whose FrameLayout root holds an expand button, a thumbnail
 * and five text views. inflate builds the tree from R.layout.search_parentresult, and bind looks
 * up seven children in a fixed order, building the holder only once each one is found. The first
 * absent id ends the search and is reported by resource name in a NullPointerException, so no
 * public field of a returned instance is null.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class SearchParentresultBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the return type of getRoot; bind casts the supplied root to this
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView barcodeTextView;

  /**
   * Declared as AppCompatImageButton, so the assignment in bind rejects other view classes with
   * ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton expandButton;

  @NonNull
  public final TextView formatTextView;

  @NonNull
  public final TextView numSearchResultsTextView;

  @NonNull
  public final TextView numSelectedView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  private SearchParentresultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView barcodeTextView, @NonNull AppCompatImageButton expandButton,
      @NonNull TextView formatTextView, @NonNull TextView numSearchResultsTextView,
      @NonNull TextView numSelectedView, @NonNull ImageView thumb, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.barcodeTextView = barcodeTextView;
    this.expandButton = expandButton;
    this.formatTextView = formatTextView;
    this.numSearchResultsTextView = numSearchResultsTextView;
    this.numSelectedView = numSelectedView;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached row with no parent layout parameters.
   */
  @NonNull
  public static SearchParentresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it supplies layout parameters during inflation; attaching is a
   * separate addView step that needs a non-null parent.
   */
  @NonNull
  public static SearchParentresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_parentresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchParentresultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in this order, and only the first missing view is reported: with expandButton
      // and thumb both absent, the error names R.id.expandButton.
      id = R.id.barcodeTextView;
      TextView barcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTextView == null) {
        break missingId;
      }

      id = R.id.expandButton;
      AppCompatImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.formatTextView;
      TextView formatTextView = ViewBindings.findChildViewById(rootView, id);
      if (formatTextView == null) {
        break missingId;
      }

      id = R.id.numSearchResultsTextView;
      TextView numSearchResultsTextView = ViewBindings.findChildViewById(rootView, id);
      if (numSearchResultsTextView == null) {
        break missingId;
      }

      id = R.id.numSelectedView;
      TextView numSelectedView = ViewBindings.findChildViewById(rootView, id);
      if (numSelectedView == null) {
        break missingId;
      }

      id = R.id.thumb;
      ImageView thumb = ViewBindings.findChildViewById(rootView, id);
      if (thumb == null) {
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes every lookup but fails this cast with
      // ClassCastException.
      return new SearchParentresultBinding((FrameLayout) rootView, barcodeTextView, expandButton,
          formatTextView, numSearchResultsTextView, numSelectedView, thumb, topTextView);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
