/*
 * Binds a layout whose root is a lone ImageView, exposed both as the root and as icon, which are
 * the same object. inflate builds the view and delegates to bind for the null check and cast.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvinia.R;

public final class MainToolbarSpinnerListItemBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView icon;

  private MainToolbarSpinnerListItemBinding(@NonNull ImageView rootView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.icon = icon;
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarSpinnerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarSpinnerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added manually after
    // inflation.
    View root = inflater.inflate(R.layout.main_toolbar_spinner_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarSpinnerListItemBinding bind(@NonNull View rootView) {
    // A null argument is reported as a NullPointerException naming rootView before the cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-ImageView root throws ClassCastException here.
    ImageView icon = (ImageView) rootView;

    return new MainToolbarSpinnerListItemBinding((ImageView) rootView, icon);
  }
}
