/*
 * Binds the searchresult_single row: a FrameLayout root holding a NumericalSelectionView, a
 * thumbnail and four text views. inflate builds the tree from R.layout.searchresult_single, and
 * bind resolves six children in a fixed order, returning a holder only when each is present. A
 * missing child stops the lookups and is reported by resource name in a NullPointerException, so
 * no field of a returned instance is null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.add.NumericalSelectionView;
import com.renvinia.javamobile.android.music.R;

public final class SearchresultSingleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView barcodeCatNoTextView;

  @NonNull
  public final TextView formatTracksTextView;

  /**
   * The assignment in bind to this type rejects a view of any other class with ClassCastException.
   */
  @NonNull
  public final NumericalSelectionView numericalSelectionView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  private SearchresultSingleBinding(@NonNull FrameLayout rootView,
      @NonNull TextView artistTextView, @NonNull TextView barcodeCatNoTextView,
      @NonNull TextView formatTracksTextView, @NonNull NumericalSelectionView numericalSelectionView,
      @NonNull ImageView thumb, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.barcodeCatNoTextView = barcodeCatNoTextView;
    this.formatTracksTextView = formatTracksTextView;
    this.numericalSelectionView = numericalSelectionView;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned root carries no container layout parameters and is
   * not attached.
   */
  @NonNull
  public static SearchresultSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; attachToParent alone controls the later addView, which needs a
   * non-null parent.
   */
  @NonNull
  public static SearchresultSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.searchresult_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchresultSingleBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.barcodeCatNoTextView;
      TextView barcodeCatNoTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCatNoTextView == null) {
        break missingId;
      }

      id = R.id.formatTracksTextView;
      TextView formatTracksTextView = ViewBindings.findChildViewById(rootView, id);
      if (formatTracksTextView == null) {
        break missingId;
      }

      id = R.id.numericalSelectionView;
      // Lookups stop at the first failure: if numericalSelectionView is missing, thumb and
      // topTextView are never searched and the error names R.id.numericalSelectionView.
      NumericalSelectionView numericalSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (numericalSelectionView == null) {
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

      // The FrameLayout cast happens after all six lookups, so a wrong root type shows up here
      // rather than as a missing view.
      return new SearchresultSingleBinding((FrameLayout) rootView, artistTextView,
          barcodeCatNoTextView, formatTracksTextView, numericalSelectionView, thumb, topTextView);
    }
    // id still holds the value of the failed lookup; getResourceName maps it to the full resource
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
