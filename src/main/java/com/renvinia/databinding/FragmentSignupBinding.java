/*
 * Binds the fragment_signup layout to typed fields: a FrameLayout root holding three text views
 * and three FrameLayouts named as login and sign-up buttons. inflate hands its root to bind, which
 * looks up all six child ids in field order. bind throws at the first one missing, naming it by
 * its resource name. Callers read the views through the public fields and the root through
 * getRoot.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView accountBulletsTextView;

  @NonNull
  public final TextView contactTextView;

  @NonNull
  public final TextView legalTextView;

  /**
   * Typed as a FrameLayout rather than a button widget, so only View and ViewGroup methods apply
   * to it without a cast.
   */
  @NonNull
  public final FrameLayout loginButton;

  @NonNull
  public final FrameLayout signUpWithEmailButton;

  @NonNull
  public final FrameLayout signUpWithGoogleButton;

  private FragmentSignupBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accountBulletsTextView, @NonNull TextView contactTextView,
      @NonNull TextView legalTextView, @NonNull FrameLayout loginButton,
      @NonNull FrameLayout signUpWithEmailButton, @NonNull FrameLayout signUpWithGoogleButton) {
    this.rootView = rootView;
    this.accountBulletsTextView = accountBulletsTextView;
    this.contactTextView = contactTextView;
    this.legalTextView = legalTextView;
    this.loginButton = loginButton;
    this.signUpWithEmailButton = signUpWithEmailButton;
    this.signUpWithGoogleButton = signUpWithGoogleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers passing attachToParent true must also supply parent, because addView is called on it
   * below.
   */
  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attaching. parent only contributes layout params,
    // and attachment happens at most once, through addView.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.accountBulletsTextView;
      TextView accountBulletsTextView = ViewBindings.findChildViewById(rootView, id);
      if (accountBulletsTextView == null) {
        break missingId;
      }

      id = R.id.contactTextView;
      TextView contactTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactTextView == null) {
        break missingId;
      }

      id = R.id.legalTextView;
      TextView legalTextView = ViewBindings.findChildViewById(rootView, id);
      if (legalTextView == null) {
        break missingId;
      }

      id = R.id.loginButton;
      FrameLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.signUpWithEmailButton;
      FrameLayout signUpWithEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpWithEmailButton == null) {
        break missingId;
      }

      id = R.id.signUpWithGoogleButton;
      FrameLayout signUpWithGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpWithGoogleButton == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a FrameLayout throws
      // ClassCastException here, after all six lookups have run.
      return new FragmentSignupBinding((FrameLayout) rootView, accountBulletsTextView,
          contactTextView, legalTextView, loginButton, signUpWithEmailButton,
          signUpWithGoogleButton);
    }
    // For example, with the three text views present and loginButton missing, id holds
    // R.id.loginButton at the break. The message then appends its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
