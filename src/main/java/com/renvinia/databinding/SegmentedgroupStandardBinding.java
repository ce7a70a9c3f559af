/*
 * Binds the segmentedgroup_standard layout, whose root is a SegmentedGroup from the info.hoang8f
 * segmented library and which has no bound children. inflate creates that root and passes it to
 * bind, which only null-checks and casts it, so getRoot is the sole access point.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class SegmentedgroupStandardBinding implements ViewBinding {
  @NonNull
  private final SegmentedGroup rootView;

  private SegmentedgroupStandardBinding(@NonNull SegmentedGroup rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SegmentedGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentedgroupStandardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SegmentedgroupStandardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.segmentedgroup_standard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentedgroupStandardBinding bind(@NonNull View rootView) {
    // Checked explicitly, since @NonNull is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than SegmentedGroup throws ClassCastException here.
    return new SegmentedgroupStandardBinding((SegmentedGroup) rootView);
  }
}
