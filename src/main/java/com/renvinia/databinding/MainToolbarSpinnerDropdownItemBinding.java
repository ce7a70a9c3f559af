/*
 * Binds a LinearLayout row holding two ImageViews, a plain View and a CheckedTextView, the last
 * two of which are found under platform IDs rather than app IDs. inflate creates the row and
 * passes it to bind. bind resolves each child by ID in a fixed order and stops with an exception
 * naming the first absent ID. All five fields are set once in the private constructor, and a new
 * binding is needed for another view.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class MainToolbarSpinnerDropdownItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkedImageView;

  @NonNull
  public final View collectionStatusView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CheckedTextView text1;

  private MainToolbarSpinnerDropdownItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkedImageView, @NonNull View collectionStatusView,
      @NonNull ImageView icon, @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.checkedImageView = checkedImageView;
    this.collectionStatusView = collectionStatusView;
    this.icon = icon;
    this.text1 = text1;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attachToParent true requires a non-null
    // parent, because attaching is done by addView.
    View root = inflater.inflate(R.layout.main_toolbar_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the view that
    // was not found. Reordering the steps changes which ID is reported when several are missing.
    missingId: {
      id = R.id.checkedImageView;
      ImageView checkedImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkedImageView == null) {
        break missingId;
      }

      id = R.id.collectionStatusView;
      View collectionStatusView = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusView == null) {
        break missingId;
      }

      // This is the framework icon ID, so the layout must declare the child with the android
      // namespace, not an app-level icon ID.
      id = android.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.text1;
      CheckedTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a LinearLayout
      // surfaces here as ClassCastException.
      return new MainToolbarSpinnerDropdownItemBinding((LinearLayout) rootView, checkedImageView,
          collectionStatusView, icon, text1);
    }
    // getResourceName returns the form package:id/entry; for example, a missing
    // collectionStatusView gives a message ending in id/collectionStatusView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
