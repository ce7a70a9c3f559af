/*
 * Binds a LinearLayout list row holding a check-box image, a delete ImageButton and three
 * TextViews, with the platform text1 and text2 IDs among them. It has the same children as the
 * coreperson row binding except coreIdImageView. inflate builds the row and passes it to bind.
 * bind resolves the five children in a fixed order and throws at the first absent one. Otherwise
 * it casts the root and stores all references in final fields.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ManagepicklistsListitemSortBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkBoxImageView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView sortname;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private ManagepicklistsListitemSortBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkBoxImageView, @NonNull ImageButton deleteButton,
      @NonNull TextView sortname, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.checkBoxImageView = checkBoxImageView;
    this.deleteButton = deleteButton;
    this.sortname = sortname;
    this.text1 = text1;
    this.text2 = text2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManagepicklistsListitemSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManagepicklistsListitemSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters; attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.managepicklists_listitem_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManagepicklistsListitemSortBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Order is checkBoxImageView, deleteButton, sortname, text1, text2. For example, if sortname
    // and text1 are both absent, only sortname is reported.
    missingId: {
      id = R.id.checkBoxImageView;
      ImageView checkBoxImageView = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxImageView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.sortname;
      TextView sortname = ViewBindings.findChildViewById(rootView, id);
      if (sortname == null) {
        break missingId;
      }

      // These two framework IDs require the row layout to use the android namespace for its text
      // views.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The root cast runs after every lookup, so a non-LinearLayout root fails here with
      // ClassCastException.
      return new ManagepicklistsListitemSortBinding((LinearLayout) rootView, checkBoxImageView,
          deleteButton, sortname, text1, text2);
    }
    // id still holds the ID whose lookup returned null, and its resource name in the form
    // package:id/entry is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
