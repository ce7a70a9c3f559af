/*
 * Binds the drawer_menu_view layout into a parent supplied by the caller, which becomes the root.
 * The layout exposes detail, icon and title views. inflate attaches the layout to the parent and
 * calls bind on that parent. bind looks the three views up in order and throws on the first
 * missing one, naming it through its resource name.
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

public final class DrawerMenuViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView detailTextView;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView titleTextView;

  private DrawerMenuViewBinding(@NonNull View rootView, @NonNull TextView detailTextView,
      @NonNull ImageView iconImageView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.detailTextView = detailTextView;
    this.iconImageView = iconImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent, since the layout cannot be merged into nothing and the parent is the
    // root that bind needs.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching to parent means bind searches everything under parent, not only the views this
    // layout added.
    inflater.inflate(R.layout.drawer_menu_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawerMenuViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order is detail, icon, title. For example, with detail present but icon and title missing,
      // id is R.id.iconImageView at the break.
      id = R.id.detailTextView;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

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

      // Reached only when all three views exist, and no field is ever null.
      return new DrawerMenuViewBinding(rootView, detailTextView, iconImageView, titleTextView);
    }
    // The resource name reads package:type/entry, so the message names the exact id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
