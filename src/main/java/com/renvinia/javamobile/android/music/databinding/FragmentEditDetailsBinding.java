/*
 * Gives typed access to every editor in the fragment_edit_details layout, so callers never look
 * views up by id themselves. Both inflate overloads build the layout detached, attach it to the
 * parent only on request, and pass the root to bind. bind looks up thirteen child views in a fixed
 * order and stops with an exception at the first one absent. Otherwise it builds the holder, using
 * the root itself for both rootView and fragmentRoot. The instance holds only these final view
 * references and keeps no other state.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.edit.BooleanEditView;
import com.renvinia.android.edit.EditRpmView;
import com.renvinia.android.view.MultipleValueAutoComplete;
import com.renvinia.android.view.SingleValueAutoComplete;
import com.renvinia.javamobile.android.music.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from bind
 * or one of the inflate methods.
 */
public final class FragmentEditDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MultipleValueAutoComplete editConductors;

  @NonNull
  public final SingleValueAutoComplete editCountry;

  @NonNull
  public final MultipleValueAutoComplete editExtras;

  @NonNull
  public final BooleanEditView editLive;

  @NonNull
  public final SingleValueAutoComplete editMediaCondition;

  @NonNull
  public final MultipleValueAutoComplete editOrchestras;

  @NonNull
  public final SingleValueAutoComplete editPackaging;

  @NonNull
  public final SingleValueAutoComplete editPackagingCondition;

  @NonNull
  public final MultipleValueAutoComplete editSoundTypes;

  @NonNull
  public final MultipleValueAutoComplete editStudios;

  @NonNull
  public final SingleValueAutoComplete editVinylColor;

  @NonNull
  public final EditRpmView editVinylRpm;

  /**
   * Unlike the other editors in this layout it is a plain EditText, so any value read from it
   * arrives as raw text.
   */
  @NonNull
  public final EditText editVinylWeight;

  /**
   * Holds the same object as rootView, because bind passes the one cast root for both arguments.
   */
  @NonNull
  public final NestedScrollView fragmentRoot;

  private FragmentEditDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull MultipleValueAutoComplete editConductors, @NonNull SingleValueAutoComplete editCountry,
      @NonNull MultipleValueAutoComplete editExtras, @NonNull BooleanEditView editLive,
      @NonNull SingleValueAutoComplete editMediaCondition,
      @NonNull MultipleValueAutoComplete editOrchestras,
      @NonNull SingleValueAutoComplete editPackaging,
      @NonNull SingleValueAutoComplete editPackagingCondition,
      @NonNull MultipleValueAutoComplete editSoundTypes,
      @NonNull MultipleValueAutoComplete editStudios, @NonNull SingleValueAutoComplete editVinylColor,
      @NonNull EditRpmView editVinylRpm, @NonNull EditText editVinylWeight,
      @NonNull NestedScrollView fragmentRoot) {
    this.rootView = rootView;
    this.editConductors = editConductors;
    this.editCountry = editCountry;
    this.editExtras = editExtras;
    this.editLive = editLive;
    this.editMediaCondition = editMediaCondition;
    this.editOrchestras = editOrchestras;
    this.editPackaging = editPackaging;
    this.editPackagingCondition = editPackagingCondition;
    this.editSoundTypes = editSoundTypes;
    this.editStudios = editStudios;
    this.editVinylColor = editVinylColor;
    this.editVinylRpm = editVinylRpm;
    this.editVinylWeight = editVinylWeight;
    this.fragmentRoot = fragmentRoot;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a NestedScrollView that contains all thirteen ids. The lookups
   * run in field order, so when several views are missing the message names the first: a layout
   * lacking both edit_country and edit_live reports edit_country.
   */
  @NonNull
  public static FragmentEditDetailsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The id is stored before each lookup so that a break leaves it naming the view that was not
      // found.
      id = R.id.edit_conductors;
      MultipleValueAutoComplete editConductors = ViewBindings.findChildViewById(rootView, id);
      if (editConductors == null) {
        break missingId;
      }

      id = R.id.edit_country;
      SingleValueAutoComplete editCountry = ViewBindings.findChildViewById(rootView, id);
      if (editCountry == null) {
        break missingId;
      }

      id = R.id.edit_extras;
      MultipleValueAutoComplete editExtras = ViewBindings.findChildViewById(rootView, id);
      if (editExtras == null) {
        break missingId;
      }

      id = R.id.edit_live;
      BooleanEditView editLive = ViewBindings.findChildViewById(rootView, id);
      if (editLive == null) {
        break missingId;
      }

      id = R.id.edit_media_condition;
      SingleValueAutoComplete editMediaCondition = ViewBindings.findChildViewById(rootView, id);
      if (editMediaCondition == null) {
        break missingId;
      }

      id = R.id.edit_orchestras;
      MultipleValueAutoComplete editOrchestras = ViewBindings.findChildViewById(rootView, id);
      if (editOrchestras == null) {
        break missingId;
      }

      id = R.id.edit_packaging;
      SingleValueAutoComplete editPackaging = ViewBindings.findChildViewById(rootView, id);
      if (editPackaging == null) {
        break missingId;
      }

      id = R.id.edit_packaging_condition;
      SingleValueAutoComplete editPackagingCondition = ViewBindings.findChildViewById(rootView, id);
      if (editPackagingCondition == null) {
        break missingId;
      }

      id = R.id.edit_sound_types;
      MultipleValueAutoComplete editSoundTypes = ViewBindings.findChildViewById(rootView, id);
      if (editSoundTypes == null) {
        break missingId;
      }

      id = R.id.edit_studios;
      MultipleValueAutoComplete editStudios = ViewBindings.findChildViewById(rootView, id);
      if (editStudios == null) {
        break missingId;
      }

      id = R.id.edit_vinyl_color;
      SingleValueAutoComplete editVinylColor = ViewBindings.findChildViewById(rootView, id);
      if (editVinylColor == null) {
        break missingId;
      }

      id = R.id.edit_vinyl_rpm;
      EditRpmView editVinylRpm = ViewBindings.findChildViewById(rootView, id);
      if (editVinylRpm == null) {
        break missingId;
      }

      id = R.id.edit_vinyl_weight;
      EditText editVinylWeight = ViewBindings.findChildViewById(rootView, id);
      if (editVinylWeight == null) {
        break missingId;
      }

      // No lookup is done here; the root is cast directly. A root of another type fails with
      // ClassCastException, not with the missing-view exception below.
      NestedScrollView fragmentRoot = (NestedScrollView) rootView;

      return new FragmentEditDetailsBinding((NestedScrollView) rootView, editConductors,
          editCountry, editExtras, editLive, editMediaCondition, editOrchestras, editPackaging,
          editPackagingCondition, editSoundTypes, editStudios, editVinylColor, editVinylRpm,
          editVinylWeight, fragmentRoot);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry form of the
    // id, so the message reads like "...:id/edit_live".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentEditDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent. When a parent is given, it still supplies LayoutParams.
    View root = inflater.inflate(R.layout.fragment_edit_details, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
