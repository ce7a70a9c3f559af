/*
 * Binds a card-style header layout with a LinearLayout root holding two text views and a separator
 * view. Its lookups repeat those of the plain header binding for the two shared ids, then add
 * topBarSeparator, which is kept as a plain View. bind either collects all three children or
 * throws, naming the first absent one. The checks run in the order link, text, separator.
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

public final class ListHeaderviewCardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listHeaderviewLink;

  @NonNull
  public final TextView listHeaderviewText;

  /**
   * Declared only as View, so a child of any view type under topBarSeparator satisfies the lookup.
   */
  @NonNull
  public final View topBarSeparator;

  private ListHeaderviewCardsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listHeaderviewLink, @NonNull TextView listHeaderviewText,
      @NonNull View topBarSeparator) {
    this.rootView = rootView;
    this.listHeaderviewLink = listHeaderviewLink;
    this.listHeaderviewText = listHeaderviewText;
    this.topBarSeparator = topBarSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderviewCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderviewCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, which bind needs; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.list_headerview_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderviewCardsBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.list_headerview_link;
      TextView listHeaderviewLink = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderviewLink == null) {
        break missingId;
      }

      id = R.id.list_headerview_text;
      TextView listHeaderviewText = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderviewText == null) {
        break missingId;
      }

      // For example, a layout with both texts but no separator gets past the first two checks and
      // fails here, and the message names topBarSeparator.
      id = R.id.topBarSeparator;
      View topBarSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topBarSeparator == null) {
        break missingId;
      }

      // The cast is the last check: a root of another type throws ClassCastException instead of
      // the NullPointerException used for missing children.
      return new ListHeaderviewCardsBinding((LinearLayout) rootView, listHeaderviewLink,
          listHeaderviewText, topBarSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
