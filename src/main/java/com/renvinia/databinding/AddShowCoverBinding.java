/*
 * Binds the add_show_cover layout: a FrameLayout root and one ImageView found beneath it. inflate
 * builds the tree and hands it to bind. bind throws, naming the id, if the image view is absent,
 * and otherwise wraps both views.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class AddShowCoverBinding implements ViewBinding {
  @NonNull
  public final ImageView coverImageView;

  /**
   * Not looked up: bind stores the root itself here, so this is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  private final FrameLayout rootView;

  private AddShowCoverBinding(@NonNull FrameLayout rootView, @NonNull ImageView coverImageView,
      @NonNull FrameLayout rootFrameLayout) {
    this.rootView = rootView;
    this.coverImageView = coverImageView;
    this.rootFrameLayout = rootFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddShowCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddShowCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_show_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddShowCoverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      // The cast follows the image lookup, so when the image is missing, the missing-id exception
      // is thrown before any ClassCastException for a wrong root type.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      return new AddShowCoverBinding((FrameLayout) rootView, coverImageView, rootFrameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
