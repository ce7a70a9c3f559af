/*
 * Binds a layout whose LinearLayout root is exposed twice, through getRoot and as a public
 * container field, plus two TextViews found by id. inflate builds the tree and calls bind. bind
 * casts the root, looks up the two text views in order, and throws on the first one it does not
 * find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class EbayLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout findOnEbayLinearLayout;

  @NonNull
  public final TextView findOnEbayTextView;

  @NonNull
  public final TextView weMayBeCompensatedTextView;

  private EbayLinkBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout findOnEbayLinearLayout, @NonNull TextView findOnEbayTextView,
      @NonNull TextView weMayBeCompensatedTextView) {
    this.rootView = rootView;
    this.findOnEbayLinearLayout = findOnEbayLinearLayout;
    this.findOnEbayTextView = findOnEbayTextView;
    this.weMayBeCompensatedTextView = weMayBeCompensatedTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbayLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is unattached and gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbayLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.ebay_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbayLinkBinding bind(@NonNull View rootView) {
    int id;
    // The container is the root itself, so it needs no lookup and can never be the missing id. id
    // is first assigned at the next lookup, before any break can happen.
    missingId: {
      // The root layout itself is the findOnEbay container.
      LinearLayout findOnEbayLinearLayout = (LinearLayout) rootView;
      // The two text views are checked in this order. If both are missing, the message names only
      // the first.
      id = R.id.findOnEbayTextView;
      TextView findOnEbayTextView = ViewBindings.findChildViewById(rootView, id);
      if (findOnEbayTextView == null) {
        break missingId;
      }

      id = R.id.weMayBeCompensatedTextView;
      TextView weMayBeCompensatedTextView = ViewBindings.findChildViewById(rootView, id);
      if (weMayBeCompensatedTextView == null) {
        break missingId;
      }

      // The first and second arguments are the same object, cast twice. A root that is not a
      // LinearLayout throws ClassCastException at the cast at the top of the block, before any
      // lookup.
      return new EbayLinkBinding((LinearLayout) rootView, findOnEbayLinearLayout,
          findOnEbayTextView, weMayBeCompensatedTextView);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
