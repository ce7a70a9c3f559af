/*
 * Binds the addauto_detail_bottomsheet layout, a LinearLayout root holding a cover image, several
 * detail text views, a disc list area, a loading frame, a scroll view and a row with its own text
 * view. inflate builds the tree and passes it to bind, which checks fourteen children one after
 * another and calls the private constructor only when all are present. Every field is final and
 * non-null, so code holding the binding can use any of them without checks.
 */
package com.renvinia.javamobile.android.music.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.view.MaxHeightLinearLayout;
import com.renvinia.javamobile.android.music.R;

public final class AddautoDetailBottomsheetBinding implements ViewBinding {
  /**
   * Reached only through getRoot; no public field refers to the root, so all fourteen public
   * fields are descendants found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView albumInfoTextView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView barcodeTextView;

  @NonNull
  public final TextView catalogNumberTextview;

  @NonNull
  public final TextView confirmTitleTextView;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final LinearLayout discLayout;

  /**
   * Typed as the project's MaxHeightLinearLayout; a view with this id of another type makes bind
   * fail with ClassCastException rather than with the missing-view exception.
   */
  @NonNull
  public final MaxHeightLinearLayout discSection;

  @NonNull
  public final LinearLayout findOnEbayLinearLayout;

  @NonNull
  public final TextView findOnEbayTextView;

  @NonNull
  public final TextView labelReleaseYearTextView;

  @NonNull
  public final FrameLayout loadingFrameLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleTextView;

  private AddautoDetailBottomsheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView albumInfoTextView, @NonNull TextView artistTextView,
      @NonNull TextView barcodeTextView, @NonNull TextView catalogNumberTextview,
      @NonNull TextView confirmTitleTextView, @NonNull ImageView coverImageView,
      @NonNull LinearLayout discLayout, @NonNull MaxHeightLinearLayout discSection,
      @NonNull LinearLayout findOnEbayLinearLayout, @NonNull TextView findOnEbayTextView,
      @NonNull TextView labelReleaseYearTextView, @NonNull FrameLayout loadingFrameLayout,
      @NonNull ScrollView scrollView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.albumInfoTextView = albumInfoTextView;
    this.artistTextView = artistTextView;
    this.barcodeTextView = barcodeTextView;
    this.catalogNumberTextview = catalogNumberTextview;
    this.confirmTitleTextView = confirmTitleTextView;
    this.coverImageView = coverImageView;
    this.discLayout = discLayout;
    this.discSection = discSection;
    this.findOnEbayLinearLayout = findOnEbayLinearLayout;
    this.findOnEbayTextView = findOnEbayTextView;
    this.labelReleaseYearTextView = labelReleaseYearTextView;
    this.loadingFrameLayout = loadingFrameLayout;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddautoDetailBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddautoDetailBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params derived from the
    // parent. The addView below does the attaching and needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.addauto_detail_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddautoDetailBottomsheetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The fourteen lookups follow the field order, and the first absent id stops the chain. A
      // layout missing both albumInfoTextView and titleTextView therefore reports only
      // albumInfoTextView.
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

      id = R.id.confirmTitleTextView;
      TextView confirmTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (confirmTitleTextView == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      id = R.id.discLayout;
      LinearLayout discLayout = ViewBindings.findChildViewById(rootView, id);
      if (discLayout == null) {
        break missingId;
      }

      // Example: if the first seven views exist but discSection does not, id becomes
      // R.id.discSection, the thrown message ends with id/discSection, and the remaining six
      // lookups are skipped.
      id = R.id.discSection;
      MaxHeightLinearLayout discSection = ViewBindings.findChildViewById(rootView, id);
      if (discSection == null) {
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

      id = R.id.labelReleaseYearTextView;
      TextView labelReleaseYearTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelReleaseYearTextView == null) {
        break missingId;
      }

      id = R.id.loadingFrameLayout;
      FrameLayout loadingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrameLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed, so a root that is not a
      // LinearLayout surfaces as ClassCastException, not as a missing-view error.
      return new AddautoDetailBottomsheetBinding((LinearLayout) rootView, albumInfoTextView,
          artistTextView, barcodeTextView, catalogNumberTextview, confirmTitleTextView, coverImageView,
          discLayout, discSection, findOnEbayLinearLayout, findOnEbayTextView, labelReleaseYearTextView,
          loadingFrameLayout, scrollView, titleTextView);
    }
    // getResourceName turns the numeric id kept at the break into a package:type/entry name, which
    // is why id is declared outside the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
