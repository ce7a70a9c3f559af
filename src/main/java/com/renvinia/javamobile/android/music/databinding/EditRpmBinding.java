/*
 * Binds the edit_rpm layout, a LinearLayout root holding four RadioButtons and a SegmentedGroup
 * from the info.hoang8f segmented library. inflate builds the tree and calls bind. bind must find
 * all five views by id before the private constructor runs; the first one missing stops the
 * lookups and raises a NullPointerException with its resource name.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class EditRpmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton button33;

  @NonNull
  public final RadioButton button45;

  @NonNull
  public final RadioButton button78;

  @NonNull
  public final RadioButton buttonna;

  /**
   * Looked up by its own id rather than assumed to be the buttons' parent; bind does not check how
   * the views are nested.
   */
  @NonNull
  public final SegmentedGroup segmentedgroup;

  private EditRpmBinding(@NonNull LinearLayout rootView, @NonNull RadioButton button33,
      @NonNull RadioButton button45, @NonNull RadioButton button78, @NonNull RadioButton buttonna,
      @NonNull SegmentedGroup segmentedgroup) {
    this.rootView = rootView;
    this.button33 = button33;
    this.button45 = button45;
    this.button78 = button78;
    this.buttonna = buttonna;
    this.segmentedgroup = segmentedgroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditRpmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditRpmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied below rather than here, so a true flag with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.edit_rpm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditRpmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run button33, button45, button78, buttonna, segmentedgroup; with both button45 and
    // segmentedgroup absent, the error names button45.
    missingId: {
      id = R.id.button33;
      // A view with this id but another type throws ClassCastException at this assignment instead
      // of reaching the error path.
      RadioButton button33 = ViewBindings.findChildViewById(rootView, id);
      if (button33 == null) {
        break missingId;
      }

      id = R.id.button45;
      RadioButton button45 = ViewBindings.findChildViewById(rootView, id);
      if (button45 == null) {
        break missingId;
      }

      id = R.id.button78;
      RadioButton button78 = ViewBindings.findChildViewById(rootView, id);
      if (button78 == null) {
        break missingId;
      }

      id = R.id.buttonna;
      RadioButton buttonna = ViewBindings.findChildViewById(rootView, id);
      if (buttonna == null) {
        break missingId;
      }

      id = R.id.segmentedgroup;
      SegmentedGroup segmentedgroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentedgroup == null) {
        break missingId;
      }

      return new EditRpmBinding((LinearLayout) rootView, button33, button45, button78, buttonna,
          segmentedgroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
