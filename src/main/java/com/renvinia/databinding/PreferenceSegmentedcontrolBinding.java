/*
 * Gives typed access to a SegmentedControl placed inside a FrameLayout root for a preference row.
 * inflate builds the layout detached, adds it to parent only when attachToParent is true, and
 * passes the root to bind. bind finds the control by its app ID and builds the binding, while a
 * missing control stops construction with an error naming the ID.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.SegmentedControl;

public final class PreferenceSegmentedcontrolBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SegmentedControl segmentedControl;

  private PreferenceSegmentedcontrolBinding(@NonNull FrameLayout rootView,
      @NonNull SegmentedControl segmentedControl) {
    this.rootView = rootView;
    this.segmentedControl = segmentedControl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceSegmentedcontrolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceSegmentedcontrolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attachment happens only through the addView below. parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.preference_segmentedcontrol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceSegmentedcontrolBinding bind(@NonNull View rootView) {
    // Leaves the block if the child view is missing, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.segmentedControl;
      SegmentedControl segmentedControl = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControl == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast fails after the control was found.
      return new PreferenceSegmentedcontrolBinding((FrameLayout) rootView, segmentedControl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
