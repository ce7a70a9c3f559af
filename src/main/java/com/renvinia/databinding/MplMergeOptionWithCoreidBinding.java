/*
 * Binds a LinearLayout row holding an ImageView plus the same title and totals TextViews as the
 * plain merge-option binding. inflate builds the row and passes it to bind. bind looks up
 * hasCoreIdImageView, titleTextView and totalsTextView in that order. It throws with the first
 * missing ID, or else casts the root and stores the three children in final fields.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class MplMergeOptionWithCoreidBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView hasCoreIdImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView totalsTextView;

  private MplMergeOptionWithCoreidBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView hasCoreIdImageView, @NonNull TextView titleTextView,
      @NonNull TextView totalsTextView) {
    this.rootView = rootView;
    this.hasCoreIdImageView = hasCoreIdImageView;
    this.titleTextView = titleTextView;
    this.totalsTextView = totalsTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MplMergeOptionWithCoreidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MplMergeOptionWithCoreidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attachToParent true needs a non-null parent
    // for the addView step.
    View root = inflater.inflate(R.layout.mpl_merge_option_with_coreid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MplMergeOptionWithCoreidBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // id is set before each search, so after a break it names the child that was not found.
    missingId: {
      // The image is looked up first, so a layout that lacks it is reported on hasCoreIdImageView
      // even if the text views also exist.
      id = R.id.hasCoreIdImageView;
      ImageView hasCoreIdImageView = ViewBindings.findChildViewById(rootView, id);
      if (hasCoreIdImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.totalsTextView;
      TextView totalsTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalsTextView == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all three lookups, so a root of another type throws
      // ClassCastException only here.
      return new MplMergeOptionWithCoreidBinding((LinearLayout) rootView, hasCoreIdImageView,
          titleTextView, totalsTextView);
    }
    // For example, a missing titleTextView yields a message ending in id/titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
