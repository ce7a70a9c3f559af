/*
 * Binds the add_auto_remove_button layout to its RoundedFrameLayout root and a single Button.
 * inflate builds the tree and passes it to bind, which verifies the one child and wraps both
 * views.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.RoundedFrameLayout;

public final class AddAutoRemoveButtonBinding implements ViewBinding {
  @NonNull
  public final Button button1;

  @NonNull
  private final RoundedFrameLayout rootView;

  private AddAutoRemoveButtonBinding(@NonNull RoundedFrameLayout rootView,
      @NonNull Button button1) {
    this.rootView = rootView;
    this.button1 = button1;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAutoRemoveButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAutoRemoveButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_auto_remove_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAutoRemoveButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // A platform id, so the exception on failure names "android:id/button1"; with only one
      // lookup, this is the only id that can ever be reported.
      id = android.R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      // The root is cast only after the button is found, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-id message.
      return new AddAutoRemoveButtonBinding((RoundedFrameLayout) rootView, button1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
