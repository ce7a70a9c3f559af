/*
 * Binds the barcode search list row: one image and four text views under a LinearLayout root are
 * looked up once and kept as final fields. inflate builds the view tree from
 * R.layout.search_barcodelistviewitem and passes it to bind. bind checks the five ids in order and
 * constructs the holder only if all are found; otherwise it throws a NullPointerException that
 * names the missing id.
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

import com.renvinia.javamobile.android.music.R;

public final class SearchBarcodelistviewitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView barcodeTextView;

  @NonNull
  public final TextView searchListviewitemNumresults;

  @NonNull
  public final ImageView searchThumb;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private SearchBarcodelistviewitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView artistTextView, @NonNull TextView barcodeTextView,
      @NonNull TextView searchListviewitemNumresults, @NonNull ImageView searchThumb,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.barcodeTextView = barcodeTextView;
    this.searchListviewitemNumresults = searchListviewitemNumresults;
    this.searchThumb = searchThumb;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static SearchBarcodelistviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes attachToRoot false; when attachToParent is true the root is added with
   * addView afterwards, which requires a non-null parent.
   */
  @NonNull
  public static SearchBarcodelistviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_barcodelistviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarcodelistviewitemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Each lookup sets id before searching, so after a break id holds exactly the view that was
      // absent; for example, with artistTextView present but barcodeTextView missing, the message
      // names barcodeTextView.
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

      id = R.id.search_listviewitem_numresults;
      TextView searchListviewitemNumresults = ViewBindings.findChildViewById(rootView, id);
      if (searchListviewitemNumresults == null) {
        break missingId;
      }

      id = R.id.search_thumb;
      ImageView searchThumb = ViewBindings.findChildViewById(rootView, id);
      if (searchThumb == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of the wrong class fails with ClassCastException
      // at its assignment above, and a root that is not a LinearLayout fails at this cast.
      return new SearchBarcodelistviewitemBinding((LinearLayout) rootView, artistTextView,
          barcodeTextView, searchListviewitemNumresults, searchThumb, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
