/*
 * Binds the select_mode_view layout, a LinearLayout root with one required ImageView found under
 * the id phone_toolbar_selection_button and exposed as phoneToolbarSelectionButton. inflate builds
 * the tree and passes it to bind. bind either finds that child and returns a binding, or throws a
 * NullPointerException naming its id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class SelectModeViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView phoneToolbarSelectionButton;

  private SelectModeViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView phoneToolbarSelectionButton) {
    this.rootView = rootView;
    this.phoneToolbarSelectionButton = phoneToolbarSelectionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectModeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectModeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is left to the next lines so that bind
    // receives the layout root, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.select_mode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectModeViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The id is in snake case while the field is in camel case; an error message uses the id
      // name, phone_toolbar_selection_button.
      id = R.id.phone_toolbar_selection_button;
      ImageView phoneToolbarSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneToolbarSelectionButton == null) {
        break missingId;
      }

      return new SelectModeViewBinding((LinearLayout) rootView, phoneToolbarSelectionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
