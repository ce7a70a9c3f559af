/*
 * Binds the edit_cover layout into a parent supplied by the caller, which becomes the root. The
 * layout exposes three AppCompatImageButtons, a SwitchCompat, an ImageView and a LinearLayout.
 * inflate attaches the layout's views to the parent and runs bind on it. bind looks up the six ids
 * in field order and either returns a binding with every field set or throws naming the first id
 * it did not find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class EditCoverBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton editCoverClearCover;

  @NonNull
  public final AppCompatImageButton editCoverPickFromGallery;

  @NonNull
  public final AppCompatImageButton editCoverTakePicture;

  @NonNull
  public final SwitchCompat editCustomCoverSwitch;

  @NonNull
  public final ImageView editFrontcover;

  @NonNull
  public final LinearLayout editFrontcoverbuttoncontainer;

  private EditCoverBinding(@NonNull View rootView,
      @NonNull AppCompatImageButton editCoverClearCover,
      @NonNull AppCompatImageButton editCoverPickFromGallery,
      @NonNull AppCompatImageButton editCoverTakePicture,
      @NonNull SwitchCompat editCustomCoverSwitch, @NonNull ImageView editFrontcover,
      @NonNull LinearLayout editFrontcoverbuttoncontainer) {
    this.rootView = rootView;
    this.editCoverClearCover = editCoverClearCover;
    this.editCoverPickFromGallery = editCoverPickFromGallery;
    this.editCoverTakePicture = editCoverTakePicture;
    this.editCustomCoverSwitch = editCustomCoverSwitch;
    this.editFrontcover = editFrontcover;
    this.editFrontcoverbuttoncontainer = editFrontcoverbuttoncontainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCoverBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is merged into it and it serves as the binding's
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent. bind then searches every descendant of parent, so a
    // view with the same id already in parent could be found instead.
    inflater.inflate(R.layout.edit_cover, parent);
    return bind(parent);
  }

  @NonNull
  public static EditCoverBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go clear-cover, gallery, take-picture, switch, front cover, then the button
      // container. For example, if the switch and front cover are both absent, the break happens
      // with id set to R.id.edit_custom_cover_switch.
      id = R.id.edit_cover_clear_cover;
      AppCompatImageButton editCoverClearCover = ViewBindings.findChildViewById(rootView, id);
      if (editCoverClearCover == null) {
        break missingId;
      }

      id = R.id.edit_cover_pick_from_gallery;
      AppCompatImageButton editCoverPickFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (editCoverPickFromGallery == null) {
        break missingId;
      }

      id = R.id.edit_cover_take_picture;
      AppCompatImageButton editCoverTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (editCoverTakePicture == null) {
        break missingId;
      }

      id = R.id.edit_custom_cover_switch;
      // The lookup is generic over the target type, so this assignment is where a view of a
      // different class under this id would fail with ClassCastException.
      SwitchCompat editCustomCoverSwitch = ViewBindings.findChildViewById(rootView, id);
      if (editCustomCoverSwitch == null) {
        break missingId;
      }

      id = R.id.edit_frontcover;
      ImageView editFrontcover = ViewBindings.findChildViewById(rootView, id);
      if (editFrontcover == null) {
        break missingId;
      }

      id = R.id.edit_frontcoverbuttoncontainer;
      LinearLayout editFrontcoverbuttoncontainer = ViewBindings.findChildViewById(rootView, id);
      if (editFrontcoverbuttoncontainer == null) {
        break missingId;
      }

      // Reached only when all six views exist, and the root is passed without a cast.
      return new EditCoverBinding(rootView, editCoverClearCover, editCoverPickFromGallery,
          editCoverTakePicture, editCustomCoverSwitch, editFrontcover,
          editFrontcoverbuttoncontainer);
    }
    // getResourceName gives the package:type/entry name of the id held at the break. In the
    // example above it ends in id/edit_custom_cover_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
