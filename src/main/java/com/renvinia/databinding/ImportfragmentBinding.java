/*
 * Keeps typed references into R.layout.importfragment, whose root is the app's
 * MaxWidthLinearLayout holding a Wi-Fi enable button and five text views. inflate builds the tree
 * and passes it to bind. bind finds each child by its snake-case id and stores it under a
 * camel-case field. If any child is missing, bind throws a NullPointerException naming the first
 * absent view.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.MaxWidthLinearLayout;

public final class ImportfragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot; typed as MaxWidthLinearLayout, so the layout's root element must be
   * that class for the cast in bind.
   */
  @NonNull
  private final MaxWidthLinearLayout rootView;

  @NonNull
  public final TextView importDonthave;

  /**
   * The only Button among the children, found under R.id.import_enablewifi; the other bound
   * children are TextViews.
   */
  @NonNull
  public final Button importEnablewifi;

  @NonNull
  public final TextView importManual1;

  @NonNull
  public final TextView importManual2;

  @NonNull
  public final TextView importWeburl;

  @NonNull
  public final TextView importWifistatus;

  private ImportfragmentBinding(@NonNull MaxWidthLinearLayout rootView,
      @NonNull TextView importDonthave, @NonNull Button importEnablewifi,
      @NonNull TextView importManual1, @NonNull TextView importManual2,
      @NonNull TextView importWeburl, @NonNull TextView importWifistatus) {
    this.rootView = rootView;
    this.importDonthave = importDonthave;
    this.importEnablewifi = importEnablewifi;
    this.importManual1 = importManual1;
    this.importManual2 = importManual2;
    this.importWeburl = importWeburl;
    this.importWifistatus = importWifistatus;
  }

  @Override
  @NonNull
  public MaxWidthLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImportfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches to parent only when attachToParent is true; passing true with
   * a null parent fails at addView.
   */
  @NonNull
  public static ImportfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.importfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups run in field order, from import_donthave to import_wifistatus. For example, if
   * both import_manual2 and import_weburl are missing, only import_manual2 is reported.
   */
  @NonNull
  public static ImportfragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.import_donthave;
      TextView importDonthave = ViewBindings.findChildViewById(rootView, id);
      if (importDonthave == null) {
        break missingId;
      }

      id = R.id.import_enablewifi;
      Button importEnablewifi = ViewBindings.findChildViewById(rootView, id);
      if (importEnablewifi == null) {
        break missingId;
      }

      id = R.id.import_manual1;
      TextView importManual1 = ViewBindings.findChildViewById(rootView, id);
      if (importManual1 == null) {
        break missingId;
      }

      id = R.id.import_manual2;
      TextView importManual2 = ViewBindings.findChildViewById(rootView, id);
      if (importManual2 == null) {
        break missingId;
      }

      id = R.id.import_weburl;
      TextView importWeburl = ViewBindings.findChildViewById(rootView, id);
      if (importWeburl == null) {
        break missingId;
      }

      id = R.id.import_wifistatus;
      TextView importWifistatus = ViewBindings.findChildViewById(rootView, id);
      if (importWifistatus == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null views.
      return new ImportfragmentBinding((MaxWidthLinearLayout) rootView, importDonthave,
          importEnablewifi, importManual1, importManual2, importWeburl, importWifistatus);
    }
    // id still holds the id from the failed lookup; getResourceName gives its full name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
