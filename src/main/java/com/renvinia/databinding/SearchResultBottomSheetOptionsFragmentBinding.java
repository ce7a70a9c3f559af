/*
 * Gives typed access to the search_result_bottom_sheet_options_fragment layout: a LinearLayout
 * root holding two ImageView and LinearLayout pairs, bound under the dontShowPrefill and
 * showPrefill ids. An instance comes from inflate, which builds the tree and passes it to bind, or
 * from bind on an existing tree. bind looks up all four children before constructing and otherwise
 * fails with a NullPointerException naming the first one missing.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class SearchResultBottomSheetOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dontShowPrefillImageView;

  @NonNull
  public final LinearLayout dontShowPrefillLayout;

  @NonNull
  public final ImageView showPrefillImageView;

  @NonNull
  public final LinearLayout showPrefillLayout;

  private SearchResultBottomSheetOptionsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView dontShowPrefillImageView,
      @NonNull LinearLayout dontShowPrefillLayout, @NonNull ImageView showPrefillImageView,
      @NonNull LinearLayout showPrefillLayout) {
    this.rootView = rootView;
    this.dontShowPrefillImageView = dontShowPrefillImageView;
    this.dontShowPrefillLayout = dontShowPrefillLayout;
    this.showPrefillImageView = showPrefillImageView;
    this.showPrefillLayout = showPrefillLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBottomSheetOptionsFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultBottomSheetOptionsFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens separately so that
    // bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.search_result_bottom_sheet_options_fragment, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultBottomSheetOptionsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The dontShow pair is checked before the show pair, so that order decides which id the
      // error names when several are missing.
      id = R.id.dontShowPrefillImageView;
      ImageView dontShowPrefillImageView = ViewBindings.findChildViewById(rootView, id);
      if (dontShowPrefillImageView == null) {
        break missingId;
      }

      id = R.id.dontShowPrefillLayout;
      LinearLayout dontShowPrefillLayout = ViewBindings.findChildViewById(rootView, id);
      if (dontShowPrefillLayout == null) {
        break missingId;
      }

      id = R.id.showPrefillImageView;
      ImageView showPrefillImageView = ViewBindings.findChildViewById(rootView, id);
      if (showPrefillImageView == null) {
        break missingId;
      }

      id = R.id.showPrefillLayout;
      LinearLayout showPrefillLayout = ViewBindings.findChildViewById(rootView, id);
      if (showPrefillLayout == null) {
        break missingId;
      }

      // The root element of the layout must be a LinearLayout; otherwise this cast throws
      // ClassCastException.
      return new SearchResultBottomSheetOptionsFragmentBinding((LinearLayout) rootView,
          dontShowPrefillImageView, dontShowPrefillLayout, showPrefillImageView,
          showPrefillLayout);
    }
    // Only reached via break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
