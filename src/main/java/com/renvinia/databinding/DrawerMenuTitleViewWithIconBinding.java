/*
 * Binds the drawer_menu_title_view_with_icon layout into a parent supplied by the caller, which
 * also serves as the root. inflate attaches the layout's views to the parent. bind then finds
 * iconImageView and titleTextView below it and throws on the first one it does not find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class DrawerMenuTitleViewWithIconBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView titleTextView;

  private DrawerMenuTitleViewWithIconBinding(@NonNull View rootView,
      @NonNull ImageView iconImageView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.iconImageView = iconImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuTitleViewWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the parent is both the target of the
    // inflation and the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout to parent and returns parent, so the binding never holds a separate
    // inflated root.
    inflater.inflate(R.layout.drawer_menu_title_view_with_icon, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawerMenuTitleViewWithIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The icon is looked up before the title. If both are missing, id still holds
      // R.id.iconImageView at the break, so only the icon is named.
      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root stays typed as View with no cast, so any parent type is accepted.
      return new DrawerMenuTitleViewWithIconBinding(rootView, iconImageView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
