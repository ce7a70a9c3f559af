/*
 * Binds the edit_subtrack_layout_phone layout, with the same six children, field names and types
 * as EditSubtrackLayoutBinding: position label, title input, duration editor, artist container,
 * delete button and drag icon under a LinearLayout root. inflate builds the tree and calls bind.
 * bind resolves the children in a fixed order and only then constructs the binding. Because bind
 * needs every id present, removing or renaming one of these views in the layout becomes a
 * NullPointerException at bind time.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.edit.EditTrackDurationView;
import com.renvinia.javamobile.android.music.R;
import com.google.android.material.textfield.TextInputEditText;

public final class EditSubtrackLayoutPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A container view held by reference only; nothing is added to it in this class.
   */
  @NonNull
  public final FrameLayout artistContentView;

  @NonNull
  public final AppCompatImageButton deleteImageButton;

  @NonNull
  public final AppCompatImageView dragDropIcon;

  /**
   * Must be an EditTrackDurationView in the layout; another type for this id fails with
   * ClassCastException in bind.
   */
  @NonNull
  public final EditTrackDurationView durationEditText;

  @NonNull
  public final TextView positionTextView;

  @NonNull
  public final TextInputEditText titleEditText;

  /**
   * Private: instances come only from bind, after every lookup succeeded.
   */
  private EditSubtrackLayoutPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout artistContentView, @NonNull AppCompatImageButton deleteImageButton,
      @NonNull AppCompatImageView dragDropIcon, @NonNull EditTrackDurationView durationEditText,
      @NonNull TextView positionTextView, @NonNull TextInputEditText titleEditText) {
    this.rootView = rootView;
    this.artistContentView = artistContentView;
    this.deleteImageButton = deleteImageButton;
    this.dragDropIcon = dragDropIcon;
    this.durationEditText = durationEditText;
    this.positionTextView = positionTextView;
    this.titleEditText = titleEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditSubtrackLayoutPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditSubtrackLayoutPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the flag below decides attachment, and a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.edit_subtrack_layout_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditSubtrackLayoutPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so the error path below reports the first child missing in
    // this order, for example positionTextView when it and titleEditText are both absent.
    missingId: {
      id = R.id.artistContentView;
      FrameLayout artistContentView = ViewBindings.findChildViewById(rootView, id);
      if (artistContentView == null) {
        break missingId;
      }

      id = R.id.deleteImageButton;
      AppCompatImageButton deleteImageButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageButton == null) {
        break missingId;
      }

      id = R.id.dragDropIcon;
      AppCompatImageView dragDropIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragDropIcon == null) {
        break missingId;
      }

      id = R.id.durationEditText;
      EditTrackDurationView durationEditText = ViewBindings.findChildViewById(rootView, id);
      if (durationEditText == null) {
        break missingId;
      }

      id = R.id.positionTextView;
      TextView positionTextView = ViewBindings.findChildViewById(rootView, id);
      if (positionTextView == null) {
        break missingId;
      }

      id = R.id.titleEditText;
      TextInputEditText titleEditText = ViewBindings.findChildViewById(rootView, id);
      if (titleEditText == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type surfaces only after all children were found.
      return new EditSubtrackLayoutPhoneBinding((LinearLayout) rootView, artistContentView,
          deleteImageButton, dragDropIcon, durationEditText, positionTextView, titleEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
