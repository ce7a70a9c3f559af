/*
 * Binds the drawer_menu_title_view layout into a parent supplied by the caller, and that parent
 * becomes the binding's root. inflate adds the layout's views to the parent, then bind searches
 * the parent for titleTextView and throws if it is absent.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class DrawerMenuTitleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleTextView;

  private DrawerMenuTitleViewBinding(@NonNull View rootView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into parent and parent serves as the root, so there is
    // nothing to bind without it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent. bind then searches all of
    // parent's descendants, so a view with the same id already in parent could be found instead.
    inflater.inflate(R.layout.drawer_menu_title_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawerMenuTitleViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // No cast is made, so a root of any View type is accepted.
      return new DrawerMenuTitleViewBinding(rootView, titleTextView);
    }
    // Only one id is looked up, so this message always names titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
