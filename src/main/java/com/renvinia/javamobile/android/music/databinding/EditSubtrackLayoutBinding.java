/*
 * Binds the edit_subtrack_layout layout: a LinearLayout root with a position label, title input,
 * duration editor, artist container, delete button and drag icon. inflate creates the tree and
 * calls bind. bind finds the six children by id in a fixed order and passes them, with the cast
 * root, to the private constructor. EditSubtrackLayoutPhoneBinding has the same fields and lookup
 * order for a separate layout, so each layout must define all six ids with these view types.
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

public final class EditSubtrackLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A FrameLayout container rather than an input; this class puts nothing into it.
   */
  @NonNull
  public final FrameLayout artistContentView;

  @NonNull
  public final AppCompatImageButton deleteImageButton;

  @NonNull
  public final AppCompatImageView dragDropIcon;

  /**
   * Typed as EditTrackDurationView, so the layout must use that class for this id or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditTrackDurationView durationEditText;

  @NonNull
  public final TextView positionTextView;

  @NonNull
  public final TextInputEditText titleEditText;

  private EditSubtrackLayoutBinding(@NonNull LinearLayout rootView,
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
  public static EditSubtrackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditSubtrackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; the addView below needs a non-null parent when the
    // flag is true.
    View root = inflater.inflate(R.layout.edit_subtrack_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditSubtrackLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so on a break id names the first missing child; for
    // example, with dragDropIcon absent the message names it even if later views are also absent.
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

      return new EditSubtrackLayoutBinding((LinearLayout) rootView, artistContentView,
          deleteImageButton, dragDropIcon, durationEditText, positionTextView, titleEditText);
    }
    // Only a break reaches this line; a successful bind returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
