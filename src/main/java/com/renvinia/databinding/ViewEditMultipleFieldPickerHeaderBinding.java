/*
 * Binds the view_edit_multiple_field_picker_header layout, whose root is a single TextView. bind
 * rejects a null root, casts it once, and stores that one object both as rootView and as text1.
 * Both inflate overloads end in bind.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class ViewEditMultipleFieldPickerHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Not a child: the same TextView as rootView, because bind passes one cast reference into both
   * parameters.
   */
  @NonNull
  public final TextView text1;

  private ViewEditMultipleFieldPickerHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEditMultipleFieldPickerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditMultipleFieldPickerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_edit_multiple_field_picker_header, parent, false);
    // Manual attach, so parent may be null only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditMultipleFieldPickerHeaderBinding bind(@NonNull View rootView) {
    // A null root would survive the cast and be stored, so it is rejected here with a
    // NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the header layout's root is not a TextView.
    TextView textView = (TextView) rootView;

    return new ViewEditMultipleFieldPickerHeaderBinding((TextView) rootView, textView);
  }
}
