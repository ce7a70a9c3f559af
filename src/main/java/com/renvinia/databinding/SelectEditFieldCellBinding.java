/*
 * Binds the select_edit_field_cell layout: a LinearLayout root with four children located by
 * platform ids. These are an ImageButton at android.R.id.button1, AppCompatImageViews at
 * android.R.id.icon and android.R.id.icon1, and a TextView at android.R.id.text1. Instances come
 * from inflate, which builds the tree and calls bind, or from bind on an existing tree. bind
 * resolves all four before constructing, so every public field is non-null; a missing child ends
 * in a NullPointerException naming its id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class SelectEditFieldCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton button1;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView icon1;

  @NonNull
  public final TextView text1;

  private SelectEditFieldCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton button1, @NonNull AppCompatImageView icon,
      @NonNull AppCompatImageView icon1, @NonNull TextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.icon = icon;
    this.icon1 = icon1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectEditFieldCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectEditFieldCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.select_edit_field_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectEditFieldCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookup order is button1, icon, icon1, text1, and the first that returns null is the
      // one reported. For example, a layout lacking both icon1 and text1 yields a message naming
      // android:id/icon1.
      id = android.R.id.button1;
      ImageButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.icon;
      // The generic result is assigned to AppCompatImageView, so a plain ImageView under this id
      // would throw ClassCastException on assignment.
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.icon1;
      AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new SelectEditFieldCellBinding((LinearLayout) rootView, button1, icon, icon1, text1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
