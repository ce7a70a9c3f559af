/*
 * Holds direct references to the views of the cell_single_barcode_result_album layout so callers
 * reach them without repeated lookups. Both inflate overloads build the view tree and pass it to
 * bind. bind resolves all eleven required children by id and is the only path to the private
 * constructor. A binding therefore exists only when every child was found; otherwise bind throws
 * before construction. getRoot returns the root ConstraintLayout, which the constraintLayout field
 * also exposes.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.view.BottomAlignImageView;
import com.renvinia.javamobile.android.music.R;

public final class CellSingleBarcodeResultAlbumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final LinearLayout bottomBlock;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this field and getRoot refer to
   * the same object.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView discImageView;

  @NonNull
  public final BottomAlignImageView imageView;

  @NonNull
  public final View leftSelectionView;

  @NonNull
  public final TextView numDiscsTextView;

  @NonNull
  public final TextView numTracksTextView;

  @NonNull
  public final View rightSelectionView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final View topSelectionView;

  @NonNull
  public final ImageView trackImageView;

  /**
   * Private so that only bind, after checking each view, can build an instance; the fields are
   * final and are not reassigned afterwards.
   */
  private CellSingleBarcodeResultAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView artistTextView, @NonNull LinearLayout bottomBlock,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView discImageView,
      @NonNull BottomAlignImageView imageView, @NonNull View leftSelectionView,
      @NonNull TextView numDiscsTextView, @NonNull TextView numTracksTextView,
      @NonNull View rightSelectionView, @NonNull TextView titleTextView,
      @NonNull View topSelectionView, @NonNull ImageView trackImageView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.bottomBlock = bottomBlock;
    this.constraintLayout = constraintLayout;
    this.discImageView = discImageView;
    this.imageView = imageView;
    this.leftSelectionView = leftSelectionView;
    this.numDiscsTextView = numDiscsTextView;
    this.numTracksTextView = numTracksTextView;
    this.rightSelectionView = rightSelectionView;
    this.titleTextView = titleTextView;
    this.topSelectionView = topSelectionView;
    this.trackImageView = trackImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSingleBarcodeResultAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSingleBarcodeResultAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so a given parent still supplies layout
    // params while the flag controls attachment.
    View root = inflater.inflate(R.layout.cell_single_barcode_result_album, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSingleBarcodeResultAlbumBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found,
    // in this order; for example, if artistTextView is found but bottomBlock is not, the message
    // names bottomBlock.
    missingId: {
      id = R.id.artistTextView;
      // findChildViewById searches below rootView, not rootView itself; a view with this id but
      // another type throws ClassCastException at this assignment.
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

      id = R.id.bottomBlock;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for, because a child lookup would not
      // match rootView; the cast fails if the layout's root is not a ConstraintLayout.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.discImageView;
      ImageView discImageView = ViewBindings.findChildViewById(rootView, id);
      if (discImageView == null) {
        break missingId;
      }

      id = R.id.imageView;
      BottomAlignImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.leftSelectionView;
      View leftSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (leftSelectionView == null) {
        break missingId;
      }

      id = R.id.numDiscsTextView;
      TextView numDiscsTextView = ViewBindings.findChildViewById(rootView, id);
      if (numDiscsTextView == null) {
        break missingId;
      }

      id = R.id.numTracksTextView;
      TextView numTracksTextView = ViewBindings.findChildViewById(rootView, id);
      if (numTracksTextView == null) {
        break missingId;
      }

      id = R.id.rightSelectionView;
      View rightSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (rightSelectionView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topSelectionView;
      View topSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (topSelectionView == null) {
        break missingId;
      }

      id = R.id.trackImageView;
      ImageView trackImageView = ViewBindings.findChildViewById(rootView, id);
      if (trackImageView == null) {
        break missingId;
      }

      return new CellSingleBarcodeResultAlbumBinding((ConstraintLayout) rootView, artistTextView,
          bottomBlock, constraintLayout, discImageView, imageView, leftSelectionView,
          numDiscsTextView, numTracksTextView, rightSelectionView, titleTextView, topSelectionView,
          trackImageView);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
