/*
 * Wraps a layout whose root is itself an EditText, so the binding's root and its text1 field are
 * the same view. inflate builds it and optionally adds it to parent, and bind casts the root
 * rather than searching for a child.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class PriceEditViewBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText text1;

  private PriceEditViewBinding(@NonNull EditText rootView, @NonNull EditText text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so parent only lends layout parameters, and a null parent is valid only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.price_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceEditViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup happens here. rootView must itself be an EditText, otherwise this cast throws
    // ClassCastException.
    EditText text1 = (EditText) rootView;

    return new PriceEditViewBinding((EditText) rootView, text1);
  }
}
