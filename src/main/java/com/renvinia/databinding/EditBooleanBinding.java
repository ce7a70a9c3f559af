/*
 * Binds the edit_boolean layout, which is a single ImageButton. The same object is exposed as
 * getRoot and as button1, so bind does no child lookup and never touches resource ids.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class EditBooleanBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton button1;

  private EditBooleanBinding(@NonNull ImageButton rootView, @NonNull ImageButton button1) {
    this.rootView = rootView;
    this.button1 = button1;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBooleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the button is unattached and gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBooleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the button itself is returned. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.edit_boolean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBooleanBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null rootView would yield a binding
    // with null fields. The check makes it fail at once with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an ImageButton.
    ImageButton button1 = (ImageButton) rootView;

    return new EditBooleanBinding((ImageButton) rootView, button1);
  }
}
