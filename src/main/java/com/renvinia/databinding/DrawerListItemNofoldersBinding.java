/*
 * Binds the drawer_list_item_nofolders layout, a LinearLayout root holding one TextView with the
 * platform id android.R.id.text1. Both inflate overloads build the view tree and pass it to bind,
 * which finds the text view and wraps the two views in a holder whose fields never change.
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

public final class DrawerListItemNofoldersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  private DrawerListItemNofoldersBinding(@NonNull LinearLayout rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerListItemNofoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerListItemNofoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, so inflate returns the inflated view
    // and not the parent, and bind receives the right root. The parent still supplies layout
    // parameters, and the view is then added by hand. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.drawer_list_item_nofolders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerListItemNofoldersBinding bind(@NonNull View rootView) {
    // If the platform id is absent, the message gives its full resource name. The cast below
    // throws ClassCastException if the layout root is not a LinearLayout.
    TextView text1 = ViewBindings.findChildViewById(rootView, android.R.id.text1);
    if (text1 == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(android.R.id.text1)));
    }

    return new DrawerListItemNofoldersBinding((LinearLayout) rootView, text1);
  }
}
