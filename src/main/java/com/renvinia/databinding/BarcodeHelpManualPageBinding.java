/*
 * Binds a help page layout whose root is a ScrollView holding a LinearLayout and a bullets
 * TextView. bind looks both up by ID and exposes them as final fields, and the inflate overloads
 * feed their new root into bind, which throws if either child is absent.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class BarcodeHelpManualPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView scanningDistanceBullets;

  private BarcodeHelpManualPageBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout linearLayout, @NonNull TextView scanningDistanceBullets) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.scanningDistanceBullets = scanningDistanceBullets;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeHelpManualPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeHelpManualPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so that the returned view is the layout root and not the parent;
    // adding it to the parent happens below only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.barcode_help_manual_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeHelpManualPageBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      // linearLayout is looked up first, so if both children are missing only linearLayout is
      // named in the error.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.scanningDistanceBullets;
      TextView scanningDistanceBullets = ViewBindings.findChildViewById(rootView, id);
      if (scanningDistanceBullets == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws ClassCastException here.
      return new BarcodeHelpManualPageBinding((ScrollView) rootView, linearLayout,
          scanningDistanceBullets);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
