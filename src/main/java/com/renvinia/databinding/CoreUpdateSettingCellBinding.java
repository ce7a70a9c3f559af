/*
 * Binds the core_update_setting_cell layout, a SegmentedGroup and a title TextView inflated
 * directly into a required parent. inflate attaches the content to that parent and passes the
 * parent to bind, making it the binding's root. bind finds segmentedGroup and then titleTextView,
 * and throws NullPointerException with the resource name of the first one missing.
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

import info.hoang8f.android.segmented.SegmentedGroup;

public final class CoreUpdateSettingCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SegmentedGroup segmentedGroup;

  @NonNull
  public final TextView titleTextView;

  private CoreUpdateSettingCellBinding(@NonNull View rootView,
      @NonNull SegmentedGroup segmentedGroup, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.segmentedGroup = segmentedGroup;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CoreUpdateSettingCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit null check, so a missing parent fails with the message parent before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the layout's content to it.
    inflater.inflate(R.layout.core_update_setting_cell, parent);
    return bind(parent);
  }

  @NonNull
  public static CoreUpdateSettingCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.segmentedGroup;
      // The generic lookup is cast to SegmentedGroup, so a view with this id of another type
      // throws ClassCastException.
      SegmentedGroup segmentedGroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentedGroup == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new CoreUpdateSettingCellBinding(rootView, segmentedGroup, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
