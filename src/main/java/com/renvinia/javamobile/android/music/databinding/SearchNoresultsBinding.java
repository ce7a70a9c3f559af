/*
 * Binds the no-results search row, holding its text views, progress bar and thumbnail. inflate
 * builds the tree from R.layout.search_noresults, and bind resolves the children, throwing a
 * NullPointerException with the resource name of the first absent id. Unlike the other children,
 * cellContentRoot is not looked up: it is the root view itself, so getRoot() and cellContentRoot
 * return the same LinearLayout.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class SearchNoresultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomTextView;

  /**
   * Same object as rootView; bind sets it from the root rather than by id.
   */
  @NonNull
  public final LinearLayout cellContentRoot;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView thumb;

  @NonNull
  public final TextView topTextView;

  private SearchNoresultsBinding(@NonNull LinearLayout rootView, @NonNull TextView bottomTextView,
      @NonNull LinearLayout cellContentRoot, @NonNull ProgressBar progressBar,
      @NonNull ImageView thumb, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.bottomTextView = bottomTextView;
    this.cellContentRoot = cellContentRoot;
    this.progressBar = progressBar;
    this.thumb = thumb;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchNoresultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root to parent by hand when asked; parent
   * must be non-null if attachToParent is true.
   */
  @NonNull
  public static SearchNoresultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_noresults, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchNoresultsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.bottomTextView;
      TextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups, so a root that is not a LinearLayout
      // throws ClassCastException even if progressBar, thumb or topTextView are also absent. id
      // stays at R.id.bottomTextView because this step does no lookup.
      LinearLayout cellContentRoot = (LinearLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      return new SearchNoresultsBinding((LinearLayout) rootView, bottomTextView, cellContentRoot,
          progressBar, thumb, topTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
