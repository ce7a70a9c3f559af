/*
 * Binds the add_auto_add_button layout, whose root is a RoundedFrameLayout, to three typed child
 * views. inflate creates the tree and passes it to bind. bind checks the children in order and
 * either returns a complete binding or throws, naming the first missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.RoundedFrameLayout;

public final class AddAutoAddButtonBinding implements ViewBinding {
  @NonNull
  public final Button button1;

  @NonNull
  public final ImageButton button2;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  @NonNull
  private final RoundedFrameLayout rootView;

  private AddAutoAddButtonBinding(@NonNull RoundedFrameLayout rootView, @NonNull Button button1,
      @NonNull ImageButton button2, @NonNull View separator) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAutoAddButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAutoAddButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_auto_add_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAutoAddButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This id and the next come from the platform android.R namespace, so a failure here reports
      // a name such as "android:id/button1". separator, by contrast, resolves under the app
      // package.
      id = android.R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.button2;
      ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a RoundedFrameLayout throws
      // ClassCastException here, and only after all three children were found.
      return new AddAutoAddButtonBinding((RoundedFrameLayout) rootView, button1, button2, separator
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
