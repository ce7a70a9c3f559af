/*
 * Gives typed access to seven child views of the phone layout for an editable track row. There are
 * two ways in: bind takes an existing root and finds each child by ID, while inflate needs a
 * non-null parent, adds the layout's views into it and binds it. A missing child stops binding
 * with a NullPointerException naming its resource, so the fields are never null.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class EditTrackLayoutPhoneBinding {
  /**
   * When the binding comes from inflate, this is the parent the caller supplied, not a new view.
   */
  private final View rootView;

  public final TextView artistsTextView;

  public final AppCompatImageView dragDropIcon;

  public final TextView durationTextView;

  public final AppCompatImageButton editButton;

  public final TextView positionTextView;

  public final CheckBox selectionCheckBox;

  public final TextView titleTextView;

  /**
   * Called only from bind, once all seven lookups have returned views.
   */
  private EditTrackLayoutPhoneBinding(View rootView, TextView artistsTextView,
      AppCompatImageView dragDropIcon, TextView durationTextView,
      AppCompatImageButton editButton, TextView positionTextView, CheckBox selectionCheckBox,
      TextView titleTextView) {
    this.rootView = rootView;
    this.artistsTextView = artistsTextView;
    this.dragDropIcon = dragDropIcon;
    this.durationTextView = durationTextView;
    this.editButton = editButton;
    this.positionTextView = positionTextView;
    this.selectionCheckBox = selectionCheckBox;
    this.titleTextView = titleTextView;
  }

  public View getRoot() {
    return rootView;
  }

  public static EditTrackLayoutPhoneBinding bind(View rootView) {
    // A missing view breaks out of the block; the error below names its ID.
    int id;
    // IDs are tried in field order. id is updated before each lookup so the failure path knows
    // which view was absent.
    missingId: {
      id = R.id.artistsTextView;
      TextView artistsTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistsTextView == null) {
        break missingId;
      }

      id = R.id.dragDropIcon;
      AppCompatImageView dragDropIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragDropIcon == null) {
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

      id = R.id.positionTextView;
      TextView positionTextView = ViewBindings.findChildViewById(rootView, id);
      if (positionTextView == null) {
        break missingId;
      }

      id = R.id.selectionCheckBox;
      CheckBox selectionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectionCheckBox == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new EditTrackLayoutPhoneBinding(rootView, artistsTextView, dragDropIcon,
          durationTextView, editButton, positionTextView, selectionCheckBox, titleTextView);
    }
    // For example, if artistsTextView through positionTextView are found and selectionCheckBox is
    // not, id equals R.id.selectionCheckBox here and titleTextView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EditTrackLayoutPhoneBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate with a non-null root attaches the views, so each call adds another copy of the
    // layout's views to parent.
    inflater.inflate(R.layout.edit_track_layout_phone, parent);
    return bind(parent);
  }
}
