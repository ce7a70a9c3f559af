/*
 * Binds a merge cell row: a LinearLayout root with three ImageViews (discloseRight, dragHandle,
 * image) and three TextViews (text1, text2, text3). inflate builds the row, attaching it to a
 * parent if asked, and hands the root to bind. bind checks the six ids in that order and builds
 * the binding only when all of them are present. Otherwise it throws a NullPointerException that
 * names the first one that is absent.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class MergeCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView discloseRight;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  /**
   * The constructor is private; only bind creates instances, and only after all six views are
   * found.
   */
  private MergeCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView discloseRight,
      @NonNull ImageView dragHandle, @NonNull ImageView image, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView text3) {
    this.rootView = rootView;
    this.discloseRight = discloseRight;
    this.dragHandle = dragHandle;
    this.image = image;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MergeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, because attachToRoot is false. When attachToParent is
    // true, parent must not be null, since the row is then added to it.
    View root = inflater.inflate(R.layout.merge_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MergeCellBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // For example, if text2 and text3 are both missing, the lookups from discloseRight through
    // text1 succeed, text2 fails, and id stays at R.id.text2. text3 is never searched, so only
    // text2 appears in the message.
    missingId: {
      id = R.id.discloseRight;
      ImageView discloseRight = ViewBindings.findChildViewById(rootView, id);
      if (discloseRight == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // text1, text2 and text3 use this app's R.id ids, which are distinct from android.R.id.text1
      // and its siblings. A layout that declared the platform ids instead would not match these
      // lookups.
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws a
      // ClassCastException.
      return new MergeCellBinding((LinearLayout) rootView, discloseRight, dragHandle, image, text1,
          text2, text3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
