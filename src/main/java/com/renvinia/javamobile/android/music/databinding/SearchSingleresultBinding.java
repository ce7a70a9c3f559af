/*
 * Binds the single search-result row: four text views and a thumbnail inside a FrameLayout root.
 * inflate builds the tree from R.layout.search_singleresult, and bind looks the children up by id.
 * bind returns a holder only when all five exist; otherwise it throws a NullPointerException
 * naming the first absent one.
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

import com.renvinia.javamobile.android.music.R;

public final class SearchSingleresultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView barcodeTextView;

  @NonNull
  public final TextView formatTextView;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  /**
   * Called only from bind, after each argument has been checked for null.
   */
  private SearchSingleresultBinding(@NonNull FrameLayout rootView,
      @NonNull TextView artistTextView, @NonNull TextView barcodeTextView,
      @NonNull TextView formatTextView, @NonNull ImageView thumb, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.barcodeTextView = barcodeTextView;
    this.formatTextView = formatTextView;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and attachToParent false.
   */
  @NonNull
  public static SearchSingleresultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView; inflation itself never attaches
   * because its third argument is false.
   */
  @NonNull
  public static SearchSingleresultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_singleresult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchSingleresultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // id is assigned before each search, so a break leaves it naming the view just found
      // missing; for instance, a missing formatTextView breaks out with id equal to
      // R.id.formatTextView after the two earlier lookups succeed.
      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.barcodeTextView;
      TextView barcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTextView == null) {
        break missingId;
      }

      id = R.id.formatTextView;
      TextView formatTextView = ViewBindings.findChildViewById(rootView, id);
      if (formatTextView == null) {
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

      // The root is cast only here, so a root that is not a FrameLayout is detected after the
      // child lookups, not before them.
      return new SearchSingleresultBinding((FrameLayout) rootView, artistTextView, barcodeTextView,
          formatTextView, thumb, topTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
