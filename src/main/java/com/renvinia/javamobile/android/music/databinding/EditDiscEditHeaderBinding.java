/*
 * Binds the edit_disc_edit_header layout: a LinearLayout root with cancel and save buttons and an
 * inner LinearLayout. inflate creates the tree and calls bind. bind looks up the three children in
 * that order and builds the binding only when all are present; otherwise it throws with the name
 * of the first missing id.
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

public final class EditDiscEditHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * A child found by id under the root, distinct from the root LinearLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button saveButton;

  private EditDiscEditHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
      @NonNull LinearLayout linearLayout, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.linearLayout = linearLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDiscEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDiscEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the addView below, which runs only when the flag is set
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.edit_disc_edit_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDiscEditHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast only after every child was found; a root of another type throws
      // ClassCastException here.
      return new EditDiscEditHeaderBinding((LinearLayout) rootView, cancelButton, linearLayout,
          saveButton);
    }
    // id still holds the value set just before the failed lookup, for example R.id.linearLayout
    // when cancelButton exists but linearLayout does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
