/*
 * Binds the core_update_setting_cell_always_replace layout, whose two text views are inflated
 * straight into a caller-supplied parent. inflate requires that parent, inflates into it and then
 * binds against the parent itself, so getRoot returns the parent rather than a separately inflated
 * view. bind throws NullPointerException naming the first of alwaysReplaceTextView or
 * titleTextView it cannot find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class CoreUpdateSettingCellAlwaysReplaceBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView alwaysReplaceTextView;

  @NonNull
  public final TextView titleTextView;

  private CoreUpdateSettingCellAlwaysReplaceBinding(@NonNull View rootView,
      @NonNull TextView alwaysReplaceTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.alwaysReplaceTextView = alwaysReplaceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreUpdateSettingCellAlwaysReplaceBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null up front with the message parent, because both inflating into the parent and
    // the later bind depend on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.core_update_setting_cell_always_replace, parent);
    // Binds parent, not a separate inflated view, so the two lookups search under parent.
    return bind(parent);
  }

  @NonNull
  public static CoreUpdateSettingCellAlwaysReplaceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.alwaysReplaceTextView;
      TextView alwaysReplaceTextView = ViewBindings.findChildViewById(rootView, id);
      if (alwaysReplaceTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // rootView is kept as a plain View, so no cast is needed here.
      return new CoreUpdateSettingCellAlwaysReplaceBinding(rootView, alwaysReplaceTextView,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
