/*
 * Wraps a list cell layout with two image views and two text views under a linear layout root. Two
 * of its ids come from the app's resources and two from the Android framework's built-in ids. The
 * inflate methods create the cell's views, and bind checks each of the four children in turn. bind
 * returns an immutable binding only if all four are found, and otherwise throws with the name of
 * the first missing id.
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

public final class FragmentMoveToAnotherCollectionCellBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView collectionIconImageView;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text1;

  private FragmentMoveToAnotherCollectionCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView collectionIconImageView, @NonNull TextView countTextView,
      @NonNull ImageView icon, @NonNull TextView text1) {
    this.rootView = rootView;
    this.collectionIconImageView = collectionIconImageView;
    this.countTextView = countTextView;
    this.icon = icon;
    this.text1 = text1;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoveToAnotherCollectionCellBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoveToAnotherCollectionCellBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params. The addView call below attaches the cell
    // and needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_move_to_another_collection_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoveToAnotherCollectionCellBinding bind(@NonNull View rootView) {
    int id;
    // The app ids are checked before the framework ids. As the first failure wins, the message
    // names whichever of these four is missing earliest in this order.
    missingId: {
      id = R.id.collectionIconImageView;
      ImageView collectionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (collectionIconImageView == null) {
        break missingId;
      }

      id = R.id.countTextView;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      // android.R.id values belong to the framework package, so a missing view here is reported as
      // android:id/icon rather than under the app's package.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // As with icon, failure here names android:id/text1 in the exception message.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the cell's root to be a LinearLayout. Any other root throws
      // ClassCastException.
      return new FragmentMoveToAnotherCollectionCellBinding((LinearLayout) rootView,
          collectionIconImageView, countTextView, icon, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
