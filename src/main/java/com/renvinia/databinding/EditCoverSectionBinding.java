/*
 * Binds the edit_cover_section layout: a LinearLayout root with a CheckBox, an
 * AppCompatImageButton and an ImageView that are required, and a button container LinearLayout
 * that may be absent. inflate builds the tree and calls bind. bind checks the three required views
 * in order and throws on the first missing one. The container is looked up outside that chain and
 * may be null.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class EditCoverSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox editCustomCoverCheckbox;

  @NonNull
  public final AppCompatImageButton editEditfrontcover;

  @NonNull
  public final ImageView editFrontcover;

  /**
   * Nullable, unlike every other field here: callers must check it before use, because bind stores
   * null when the layout has no view with this id.
   */
  @Nullable
  public final LinearLayout editFrontcoverbuttoncontainer;

  private EditCoverSectionBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox editCustomCoverCheckbox,
      @NonNull AppCompatImageButton editEditfrontcover, @NonNull ImageView editFrontcover,
      @Nullable LinearLayout editFrontcoverbuttoncontainer) {
    this.rootView = rootView;
    this.editCustomCoverCheckbox = editCustomCoverCheckbox;
    this.editEditfrontcover = editEditfrontcover;
    this.editFrontcover = editFrontcover;
    this.editFrontcoverbuttoncontainer = editFrontcoverbuttoncontainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCoverSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCoverSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own LinearLayout root. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.edit_cover_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCoverSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Required views are checked as checkbox, edit button, then front cover. If the checkbox and
      // the front cover are both missing, only R.id.edit_custom_cover_checkbox is named.
      id = R.id.edit_custom_cover_checkbox;
      CheckBox editCustomCoverCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (editCustomCoverCheckbox == null) {
        break missingId;
      }

      id = R.id.edit_editfrontcover;
      AppCompatImageButton editEditfrontcover = ViewBindings.findChildViewById(rootView, id);
      if (editEditfrontcover == null) {
        break missingId;
      }

      // This is the last required lookup. The container lookup after it never changes id, so it
      // can never cause a break or appear in the message.
      id = R.id.edit_frontcover;
      ImageView editFrontcover = ViewBindings.findChildViewById(rootView, id);
      if (editFrontcover == null) {
        break missingId;
      }

      // Optional view; may be null.
      LinearLayout editFrontcoverbuttoncontainer = ViewBindings.findChildViewById(rootView,
          R.id.edit_frontcoverbuttoncontainer);

      // The cast requires a LinearLayout root. The container argument may be null here, and the
      // constructor accepts that.
      return new EditCoverSectionBinding((LinearLayout) rootView, editCustomCoverCheckbox,
          editEditfrontcover, editFrontcover, editFrontcoverbuttoncontainer);
    }
    // Only the three required ids can reach this point, each turned into its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
