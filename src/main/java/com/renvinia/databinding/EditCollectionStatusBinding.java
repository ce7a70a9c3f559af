/*
 * Binds the edit_collection_status layout into a parent supplied by the caller, which becomes the
 * root. The layout exposes a Spinner and a title TextView. inflate attaches the layout's views to
 * the parent and binds that parent. bind checks the spinner first, then the title, and throws on
 * the first missing one.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class EditCollectionStatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView titleTextView;

  private EditCollectionStatusBinding(@NonNull View rootView, @NonNull Spinner spinner,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCollectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected because it is both the inflation target and the root that bind
    // searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout to parent, so bind runs on parent and searches all of its descendants.
    inflater.inflate(R.layout.edit_collection_status, parent);
    return bind(parent);
  }

  @NonNull
  public static EditCollectionStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the spinner and the title are both missing, id is R.id.spinner at the break and only
      // the spinner is named.
      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root keeps its View type with no cast, so any parent type is allowed.
      return new EditCollectionStatusBinding(rootView, spinner, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
