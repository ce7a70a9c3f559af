/*
 * Binds the edit_disc_edit_track layout: a LinearLayout root with cancel, save and save-and-next
 * buttons and an inner LinearLayout. inflate builds the tree and calls bind. bind resolves the
 * four children in the order cancelButton, linearLayout, saveAndNextButton, saveButton. A missing
 * one stops the sequence and raises a NullPointerException naming it.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class EditDiscEditTrackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button saveAndNextButton;

  @NonNull
  public final Button saveButton;

  private EditDiscEditTrackBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull LinearLayout linearLayout, @NonNull Button saveAndNextButton,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.linearLayout = linearLayout;
    this.saveAndNextButton = saveAndNextButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDiscEditTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent that is not attached; the caller adds it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDiscEditTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only supplies layout params here; attaching happens below and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.edit_disc_edit_track, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDiscEditTrackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump to the shared error path with id still set to
    // the missing view.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.saveAndNextButton;
      // Fails with ClassCastException at this assignment if the view with this id is not a Button.
      Button saveAndNextButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAndNextButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new EditDiscEditTrackBinding((LinearLayout) rootView, cancelButton, linearLayout,
          saveAndNextButton, saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
