/*
 * Binds a search parent-result cell: a FrameLayout root holding top and bottom text, a thumbnail,
 * a selected-count text view and an expand button. inflate builds the cell detached, adds it to
 * parent only when asked, and passes the root to bind. bind looks up all five children by ID and
 * builds the binding only when every one is found, so the public fields are never null after
 * construction.
 */
package com.renvinia.databinding;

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

import com.renvinia.R;

public final class SearchParentresultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bottomTextView;

  /**
   * Typed as the AppCompat image button, so in bind the view found under this ID must be an
   * AppCompatImageButton or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton expandButton;

  @NonNull
  public final TextView numSelectedView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  private SearchParentresultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bottomTextView, @NonNull AppCompatImageButton expandButton,
      @NonNull TextView numSelectedView, @NonNull ImageView thumb, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.bottomTextView = bottomTextView;
    this.expandButton = expandButton;
    this.numSelectedView = numSelectedView;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchParentresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchParentresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false leaves attachment to the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.search_parentresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchParentresultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its ID for the error.
    int id;
    // Lookup order is bottomTextView, expandButton, numSelectedView, thumb, topTextView. With
    // thumb and topTextView both missing, the error names thumb.
    missingId: {
      id = R.id.bottomTextView;
      TextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      id = R.id.expandButton;
      AppCompatImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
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

      // The FrameLayout cast runs only after all five children are found, so a wrong root type
      // fails as ClassCastException rather than as a missing-ID error.
      return new SearchParentresultBinding((FrameLayout) rootView, bottomTextView, expandButton,
          numSelectedView, thumb, topTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
