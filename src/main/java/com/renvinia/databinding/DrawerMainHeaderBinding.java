/*
 * Binds the drawer_main_header layout: a LinearLayout root and nine descendant views kept in final
 * public fields. The views are two LinearLayouts, two ImageButtons, one ClzLogoBackgroundView and
 * four TextViews. inflate builds the tree and always ends in bind, which looks up each id in a
 * fixed order and either returns a holder with every field set or throws. bind can also be called
 * directly on a tree that is already inflated, as long as its root is a LinearLayout.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.ClzLogoBackgroundView;

public final class DrawerMainHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountLinearLayout;

  @NonNull
  public final LinearLayout appStatusLinearLayout;

  @NonNull
  public final ImageButton clzAccountButton;

  @NonNull
  public final ClzLogoBackgroundView clzLogoBackgroundView;

  @NonNull
  public final TextView subscriptionAvailableTextView;

  @NonNull
  public final ImageButton subscriptionButton;

  @NonNull
  public final TextView subscriptionStatusTextView;

  @NonNull
  public final TextView usernameTextView;

  @NonNull
  public final TextView versionTextView;

  private DrawerMainHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountLinearLayout, @NonNull LinearLayout appStatusLinearLayout,
      @NonNull ImageButton clzAccountButton,
      @NonNull ClzLogoBackgroundView clzLogoBackgroundView,
      @NonNull TextView subscriptionAvailableTextView, @NonNull ImageButton subscriptionButton,
      @NonNull TextView subscriptionStatusTextView, @NonNull TextView usernameTextView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.accountLinearLayout = accountLinearLayout;
    this.appStatusLinearLayout = appStatusLinearLayout;
    this.clzAccountButton = clzAccountButton;
    this.clzLogoBackgroundView = clzLogoBackgroundView;
    this.subscriptionAvailableTextView = subscriptionAvailableTextView;
    this.subscriptionButton = subscriptionButton;
    this.subscriptionStatusTextView = subscriptionStatusTextView;
    this.usernameTextView = usernameTextView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind always gets the inflated root. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.drawer_main_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerMainHeaderBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break out of the labelled block the code below knows
    // which view was missing.
    int id;
    missingId: {
      // Lookups run in field order, and the first missing view ends the search, so only one id is
      // reported. For example, if usernameTextView and versionTextView are both absent, id is
      // R.id.usernameTextView at the break and only that view is named.
      id = R.id.accountLinearLayout;
      LinearLayout accountLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLinearLayout == null) {
        break missingId;
      }

      id = R.id.appStatusLinearLayout;
      LinearLayout appStatusLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (appStatusLinearLayout == null) {
        break missingId;
      }

      id = R.id.clzAccountButton;
      ImageButton clzAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (clzAccountButton == null) {
        break missingId;
      }

      id = R.id.clzLogoBackgroundView;
      ClzLogoBackgroundView clzLogoBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (clzLogoBackgroundView == null) {
        break missingId;
      }

      id = R.id.subscriptionAvailableTextView;
      TextView subscriptionAvailableTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionAvailableTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionButton;
      ImageButton subscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionButton == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusTextView;
      TextView subscriptionStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusTextView == null) {
        break missingId;
      }

      id = R.id.usernameTextView;
      TextView usernameTextView = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new DrawerMainHeaderBinding((LinearLayout) rootView, accountLinearLayout,
          appStatusLinearLayout, clzAccountButton, clzLogoBackgroundView,
          subscriptionAvailableTextView, subscriptionButton, subscriptionStatusTextView,
          usernameTextView, versionTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so in the example
    // above the message ends in id/usernameTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
