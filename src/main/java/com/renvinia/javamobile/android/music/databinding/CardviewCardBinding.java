/*
 * Binds the cardview_card layout, a ConstraintLayout root holding an image view, top, artist and
 * year text views, a bottom block, and two plain Views for collection status and selection.
 * inflate creates the tree, and bind resolves the required children in order, reusing the root
 * itself as constraintLayout, before the private constructor stores them. The constructor is
 * reachable only from bind, and bind breaks out on any null, so every public field is non-null
 * once a binding exists.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.view.TopCropBottomAlignImageView;
import com.renvinia.javamobile.android.music.R;

public final class CardviewCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final LinearLayout bottomBlock;

  /**
   * Declared as a plain View, so any widget type with this id is accepted and bind cannot fail on
   * its type.
   */
  @NonNull
  public final View collectionStatusView;

  /**
   * Same object as rootView; bind assigns the root to it instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TopCropBottomAlignImageView imageView;

  @NonNull
  public final View selectionView;

  @NonNull
  public final TextView topTextView;

  @NonNull
  public final TextView yearTextView;

  private CardviewCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView artistTextView, @NonNull LinearLayout bottomBlock,
      @NonNull View collectionStatusView, @NonNull ConstraintLayout constraintLayout,
      @NonNull TopCropBottomAlignImageView imageView, @NonNull View selectionView,
      @NonNull TextView topTextView, @NonNull TextView yearTextView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.bottomBlock = bottomBlock;
    this.collectionStatusView = collectionStatusView;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.selectionView = selectionView;
    this.topTextView = topTextView;
    this.yearTextView = yearTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params, and attaching is done by addView below.
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.cardview_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardviewCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.bottomBlock;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.collectionStatusView;
      View collectionStatusView = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusView == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after artistTextView, bottomBlock and collectionStatusView have
      // been found.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.imageView;
      TopCropBottomAlignImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.selectionView;
      View selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        // If imageView is present but selectionView is not, id is R.id.selectionView when this
        // break runs, topTextView and yearTextView are not searched, and the message names
        // id/selectionView.
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      id = R.id.yearTextView;
      TextView yearTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearTextView == null) {
        break missingId;
      }

      // rootView is cast again for the constructor's first argument, which yields the same object
      // already stored in constraintLayout.
      return new CardviewCardBinding((ConstraintLayout) rootView, artistTextView, bottomBlock,
          collectionStatusView, constraintLayout, imageView, selectionView, topTextView, yearTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
