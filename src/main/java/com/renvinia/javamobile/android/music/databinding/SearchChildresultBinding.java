/*
 * Binds a child search-result row that combines AddAutoTreeBranchView and NumericalSelectionView
 * widgets with text views and a thumbnail under a LinearLayout root. Both inflate overloads build
 * the view tree from R.layout.search_childresult and route it through bind, the one place
 * instances are built. bind looks up the six children in declaration order, stops at the first one
 * it cannot find, and reports that view's resource name in a NullPointerException. As a result,
 * every field is non-null once an instance exists.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.add.NumericalSelectionView;
import com.renvinia.android.view.AddAutoTreeBranchView;
import com.renvinia.javamobile.android.music.R;

public final class SearchChildresultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AddAutoTreeBranchView addAutoTreeBranchView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView formatTracksTextView;

  @NonNull
  public final NumericalSelectionView numericalSelectionView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  private SearchChildresultBinding(@NonNull LinearLayout rootView,
      @NonNull AddAutoTreeBranchView addAutoTreeBranchView,
      @NonNull TextView artistTextView, @NonNull TextView formatTracksTextView,
      @NonNull NumericalSelectionView numericalSelectionView, @NonNull ImageView thumb,
      @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.addAutoTreeBranchView = addAutoTreeBranchView;
    this.artistTextView = artistTextView;
    this.formatTracksTextView = formatTracksTextView;
    this.numericalSelectionView = numericalSelectionView;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root gets no parent layout parameters and is
   * not attached.
   */
  @NonNull
  public static SearchChildresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchChildresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so attachment is decided only by attachToParent below; a
    // true attachToParent with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.search_childresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchChildresultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.addAutoTreeBranchView;
      // The assignment casts the result to AddAutoTreeBranchView, so a view with this id but a
      // different class throws ClassCastException instead of breaking out.
      AddAutoTreeBranchView addAutoTreeBranchView = ViewBindings.findChildViewById(rootView, id);
      if (addAutoTreeBranchView == null) {
        break missingId;
      }

      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.formatTracksTextView;
      TextView formatTracksTextView = ViewBindings.findChildViewById(rootView, id);
      if (formatTracksTextView == null) {
        break missingId;
      }

      id = R.id.numericalSelectionView;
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

      // Reached only when all six lookups returned non-null; the root cast to LinearLayout is the
      // last check made.
      return new SearchChildresultBinding((LinearLayout) rootView, addAutoTreeBranchView,
          artistTextView, formatTracksTextView, numericalSelectionView, thumb, topTextView);
    }
    // id still holds the last value assigned, which is the first failed lookup: if thumb and
    // topTextView are both missing, only R.id.thumb is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
