/*
 * Binds the custom_edit_text layout, an EditText and a title TextView, inflated into a required
 * parent that then serves as the root. bind resolves editText before titleTextView and throws
 * NullPointerException with the name of the first missing id. Otherwise it returns a binding
 * holding both views.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class CustomEditTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView titleTextView;

  private CustomEditTextBinding(@NonNull View rootView, @NonNull EditText editText,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.editText = editText;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, instead of failing deeper in inflation or
    // lookup.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.custom_edit_text, parent);
    // The parent is bound rather than a new view, because inflate with a parent returns that
    // parent.
    return bind(parent);
  }

  @NonNull
  public static CustomEditTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.editText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // No cast on rootView is needed, since the root field is typed as a plain View.
      return new CustomEditTextBinding(rootView, editText, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
