/*
 * Binds a card layout: a FrameLayout root containing one view with ID selectionView, which bind
 * finds and stores after either inflate overload creates the root.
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

public final class CardviewCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A plain View, so bind accepts any view class under this ID.
   */
  @NonNull
  public final View selectionView;

  private CardviewCardBinding(@NonNull FrameLayout rootView, @NonNull View selectionView) {
    this.rootView = rootView;
    this.selectionView = selectionView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the card root is what bind receives; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.cardview_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardviewCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.selectionView;
      View selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; other root types throw ClassCastException on this cast.
      return new CardviewCardBinding((FrameLayout) rootView, selectionView);
    }
    // Reached only when selectionView is missing, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
