/*
 * Binds a header layout with a LinearLayout root holding a link text view and a plain text view. A
 * caller either inflates the layout or supplies an existing root. In both cases bind resolves
 * list_headerview_link first and list_headerview_text second. It returns a binding only when both
 * exist, and otherwise throws with the name of the first one missing.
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

public final class ListHeaderviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listHeaderviewLink;

  @NonNull
  public final TextView listHeaderviewText;

  private ListHeaderviewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listHeaderviewLink, @NonNull TextView listHeaderviewText) {
    this.rootView = rootView;
    this.listHeaderviewLink = listHeaderviewLink;
    this.listHeaderviewText = listHeaderviewText;
  }

  /**
   * Returns the LinearLayout passed in to bind, so the return type is narrower than the View the
   * interface asks for.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new header rather than parent, so bind searches
    // the right view.
    View root = inflater.inflate(R.layout.list_headerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderviewBinding bind(@NonNull View rootView) {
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

      // Reaching here means both lookups succeeded; a root that is not a LinearLayout still fails
      // at the cast with ClassCastException.
      return new ListHeaderviewBinding((LinearLayout) rootView, listHeaderviewLink,
          listHeaderviewText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
