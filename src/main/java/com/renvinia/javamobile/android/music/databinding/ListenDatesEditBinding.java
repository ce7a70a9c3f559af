/*
 * Binds the listen-dates editing block: an add button, a field title TextView and a RecyclerView.
 * The layout is inflated straight into a parent the caller supplies, and that parent then serves
 * as the root. So both inflate and bind treat the given view itself as the root, and getRoot
 * returns a plain View rather than a layout type.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class ListenDatesEditBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton addButton;

  @NonNull
  public final TextView fieldTitleTextView;

  @NonNull
  public final RecyclerView recyclerView;

  private ListenDatesEditBinding(@NonNull View rootView, @NonNull AppCompatImageButton addButton,
      @NonNull TextView fieldTitleTextView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.fieldTitleTextView = fieldTitleTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate that is offered, and it requires a parent, because the layout's views
   * are added into parent and there is no separate root to return.
   */
  @NonNull
  public static ListenDatesEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so this explicit test makes a null parent fail at once
    // with the message "parent" instead of deeper inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the views to parent when parent is
    // non-null. Its return value is not needed, because bind searches parent directly.
    inflater.inflate(R.layout.listen_dates_edit, parent);
    return bind(parent);
  }

  @NonNull
  public static ListenDatesEditBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // The lookups run in the order addButton, fieldTitleTextView, recyclerView. For example, if
    // only fieldTitleTextView is missing, recyclerView is never searched and the message names
    // fieldTitleTextView.
    missingId: {
      id = R.id.addButton;
      AppCompatImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.fieldTitleTextView;
      TextView fieldTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (fieldTitleTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // No cast is needed, because the root stays typed as View.
      return new ListenDatesEditBinding(rootView, addButton, fieldTitleTextView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
