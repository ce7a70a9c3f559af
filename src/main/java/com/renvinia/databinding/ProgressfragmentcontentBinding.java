/*
 * Binds a progress screen made of a LinearLayout root with a ProgressBar and a TextView. inflate
 * creates the layout without attaching it, adds it to parent only when requested, and passes the
 * root to bind. bind looks up the bar and then the text, and constructs the binding only when both
 * exist, so neither field is ever null.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ProgressfragmentcontentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressFragmentProgressBar;

  @NonNull
  public final TextView progressFragmentText;

  private ProgressfragmentcontentBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressFragmentProgressBar, @NonNull TextView progressFragmentText) {
    this.rootView = rootView;
    this.progressFragmentProgressBar = progressFragmentProgressBar;
    this.progressFragmentText = progressFragmentText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressfragmentcontentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressfragmentcontentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it give layout parameters without attaching.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.progressfragmentcontent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressfragmentcontentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its ID for the error.
    int id;
    // The progress bar is checked before the text, so if both are missing the error names
    // progressFragmentProgressBar.
    missingId: {
      id = R.id.progressFragmentProgressBar;
      ProgressBar progressFragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressFragmentProgressBar == null) {
        break missingId;
      }

      id = R.id.progressFragmentText;
      TextView progressFragmentText = ViewBindings.findChildViewById(rootView, id);
      if (progressFragmentText == null) {
        break missingId;
      }

      // Casting to LinearLayout happens only after both children are found, so a wrong root type
      // surfaces as ClassCastException rather than as a missing-ID error.
      return new ProgressfragmentcontentBinding((LinearLayout) rootView,
          progressFragmentProgressBar, progressFragmentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
