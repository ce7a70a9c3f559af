/*
 * Gives typed access to nine child views of an edit-track header row, all looked up by ID under
 * one root. inflate attaches the layout's views into a required parent and binds that parent, so
 * the binding's root is the caller's own container. bind can also be called directly on a view
 * inflated elsewhere. Lookups run in a fixed order, and the first missing ID ends with a
 * NullPointerException that names it, so a binding never holds a null field.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.chip.Chip;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

public final class EditTrackHeaderLayoutBinding {
  /**
   * As with inflate, this may be the caller's parent rather than a view the binding created.
   */
  private final View rootView;

  public final FrameLayout addTrackChipContainer;

  public final AppCompatImageView dragDropIcon;

  /**
   * Typed as DragLinearLayout, and the lookup casts to that type, so a view with this ID but
   * another class fails with a ClassCastException during bind.
   */
  public final DragLinearLayout dragLinearLayout;

  public final TextView durationTextView;

  public final AppCompatImageButton editButton;

  public final CheckBox selectionCheckBox;

  public final LinearLayout titleLinearLayout;

  public final TextView titleTextView;

  public final Chip trackAddChip;

  /**
   * Only bind calls this, after every lookup has succeeded, so all nine public fields are
   * non-null.
   */
  private EditTrackHeaderLayoutBinding(View rootView, FrameLayout addTrackChipContainer,
      AppCompatImageView dragDropIcon, DragLinearLayout dragLinearLayout, TextView durationTextView,
      AppCompatImageButton editButton, CheckBox selectionCheckBox, LinearLayout titleLinearLayout,
      TextView titleTextView, Chip trackAddChip) {
    this.rootView = rootView;
    this.addTrackChipContainer = addTrackChipContainer;
    this.dragDropIcon = dragDropIcon;
    this.dragLinearLayout = dragLinearLayout;
    this.durationTextView = durationTextView;
    this.editButton = editButton;
    this.selectionCheckBox = selectionCheckBox;
    this.titleLinearLayout = titleLinearLayout;
    this.titleTextView = titleTextView;
    this.trackAddChip = trackAddChip;
  }

  public View getRoot() {
    return rootView;
  }

  public static EditTrackHeaderLayoutBinding bind(View rootView) {
    // A missing view breaks out of the block; the error below names its ID.
    int id;
    missingId: {
      id = R.id.addTrackChipContainer;
      // findChildViewById returns null when no child matches. The result is cast to the declared
      // type, so a mismatched widget class shows up as a ClassCastException rather than the
      // missing-ID error.
      FrameLayout addTrackChipContainer = ViewBindings.findChildViewById(rootView, id);
      if (addTrackChipContainer == null) {
        break missingId;
      }

      id = R.id.dragDropIcon;
      AppCompatImageView dragDropIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragDropIcon == null) {
        break missingId;
      }

      id = R.id.dragLinearLayout;
      DragLinearLayout dragLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragLinearLayout == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.editButton;
      AppCompatImageButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.selectionCheckBox;
      CheckBox selectionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckBox == null) {
        break missingId;
      }

      id = R.id.titleLinearLayout;
      LinearLayout titleLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLinearLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.trackAddChip;
      Chip trackAddChip = ViewBindings.findChildViewById(rootView, id);
      if (trackAddChip == null) {
        break missingId;
      }

      return new EditTrackHeaderLayoutBinding(rootView, addTrackChipContainer, dragDropIcon,
          dragLinearLayout, durationTextView, editButton, selectionCheckBox, titleLinearLayout,
          titleTextView, trackAddChip);
    }
    // Reached only through break, with id set to the lookup that failed first. For example, if the
    // container, icon and drag layout are found but durationTextView is not, the message names
    // durationTextView and the later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EditTrackHeaderLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Null is rejected up front because the views are inflated into parent, and bind needs it as
    // the root to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.edit_track_header_layout, parent);
    return bind(parent);
  }
}
