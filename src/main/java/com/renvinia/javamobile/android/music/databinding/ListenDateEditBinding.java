/*
 * Binds one listen-date editing row: a LinearLayout root with a delete image button and an
 * EditDateView. The one-argument inflate forwards with no parent and no attach. The three-argument
 * inflate builds the row and passes its root to bind, which finds both children by id and throws a
 * NullPointerException that names the first one it cannot find.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.edit.EditDateView;
import com.renvinia.javamobile.android.music.R;

public final class ListenDateEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton deleteButton;

  @NonNull
  public final EditDateView editDateView;

  /**
   * The constructor is private; bind is the only caller, and only after both children are found.
   */
  private ListenDateEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton deleteButton, @NonNull EditDateView editDateView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.editDateView = editDateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListenDateEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListenDateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, because attachToRoot is false. When attachToParent is
    // true, parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.listen_date_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListenDateEditBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    missingId: {
      // deleteButton is searched first, so if both views are absent the message names
      // deleteButton, and editDateView is never searched.
      id = R.id.deleteButton;
      AppCompatImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.editDateView;
      EditDateView editDateView = ViewBindings.findChildViewById(rootView, id);
      if (editDateView == null) {
        break missingId;
      }

      // The cast needs the row's root element to be a LinearLayout.
      return new ListenDateEditBinding((LinearLayout) rootView, deleteButton, editDateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
