/*
 * Binds the custom_edit_spinnable layout, a Spinner plus a title TextView, inflated into a
 * required parent that becomes the binding's root. bind looks up spinner and then titleTextView,
 * and throws NullPointerException naming the first id it cannot resolve. A returned binding
 * therefore holds both views.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class CustomEditSpinnableBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView titleTextView;

  private CustomEditSpinnableBinding(@NonNull View rootView, @NonNull Spinner spinner,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomEditSpinnableBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the non-null contract at runtime; a null parent fails with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This call attaches the content to parent, and bind below searches under parent.
    inflater.inflate(R.layout.custom_edit_spinnable, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomEditSpinnableBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new CustomEditSpinnableBinding(rootView, spinner, titleTextView);
    }
    // Reached only after a break. For example, without the spinner, id is R.id.spinner and its
    // resource name is appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
