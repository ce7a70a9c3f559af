/*
 * Holds typed references to the views of the activity_welcome layout, so callers reach them
 * through fields instead of repeated id lookups. A binding is made by inflate, which inflates the
 * layout and hands the new tree to bind, or by calling bind directly on a tree that already
 * exists. bind looks up each required id under the root in a fixed order. It builds the object
 * only when every lookup succeeds; otherwise it throws, naming the first absent id. All fields are
 * final and set once in the private constructor, so an instance never changes after bind returns
 * and stays tied to the one view tree it was built from.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing the
 * concrete layout. Every public field is non-null once an instance exists, because bind constructs
 * one only after all twenty-eight child lookups have returned a view.
 */
public final class ActivityWelcomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind passes the cast rootView both here and as
   * coordinatorLayout, so the two hold the same object.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView appIconImageView;

  @NonNull
  public final TextView appTitleTextView;

  @NonNull
  public final AppBarLayout appbarlayout;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot return one
   * object, and changes made through either affect the same layout.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView easilyCatalogTextView;

  @NonNull
  public final TextView emailTextView;

  @NonNull
  public final TextView isPaidAppTextView;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final TextView loginTextView;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout signUpSucceededBlock;

  @NonNull
  public final FrameLayout signUpWithEmailButton;

  @NonNull
  public final FrameLayout signUpWithGoogleButton;

  @NonNull
  public final LinearLayout signupBlock;

  @NonNull
  public final TextView skipTrialTextView;

  @NonNull
  public final TextView startWithTextView;

  @NonNull
  public final TextView subscriptionGivesTextView;

  @NonNull
  public final TextView termsOfServiceTextView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout trialBlock;

  @NonNull
  public final LinearLayout trialMonthlyButton;

  @NonNull
  public final TextView trialMonthlyPriceTextView;

  @NonNull
  public final RadioButton trialMonthlyRadioButton;

  @NonNull
  public final FrameLayout trialStartSubscriptionButton;

  @NonNull
  public final LinearLayout trialYearlyButton;

  @NonNull
  public final TextView trialYearlyMonthlyPriceTextView;

  @NonNull
  public final TextView trialYearlyPriceTextView;

  @NonNull
  public final RadioButton trialYearlyRadioButton;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the arguments are stored with no further checks.
   */
  private ActivityWelcomeBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView appIconImageView,
      @NonNull TextView appTitleTextView, @NonNull AppBarLayout appbarlayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView easilyCatalogTextView,
      @NonNull TextView emailTextView, @NonNull TextView isPaidAppTextView,
      @NonNull FrameLayout loading, @NonNull TextView loginTextView,
      @NonNull TextView privacyPolicyTextView, @NonNull ScrollView scrollView,
      @NonNull LinearLayout signUpSucceededBlock, @NonNull FrameLayout signUpWithEmailButton,
      @NonNull FrameLayout signUpWithGoogleButton, @NonNull LinearLayout signupBlock,
      @NonNull TextView skipTrialTextView, @NonNull TextView startWithTextView,
      @NonNull TextView subscriptionGivesTextView, @NonNull TextView termsOfServiceTextView,
      @NonNull Toolbar toolbar, @NonNull LinearLayout trialBlock,
      @NonNull LinearLayout trialMonthlyButton, @NonNull TextView trialMonthlyPriceTextView,
      @NonNull RadioButton trialMonthlyRadioButton,
      @NonNull FrameLayout trialStartSubscriptionButton, @NonNull LinearLayout trialYearlyButton,
      @NonNull TextView trialYearlyMonthlyPriceTextView, @NonNull TextView trialYearlyPriceTextView,
      @NonNull RadioButton trialYearlyRadioButton) {
    this.rootView = rootView;
    this.appIconImageView = appIconImageView;
    this.appTitleTextView = appTitleTextView;
    this.appbarlayout = appbarlayout;
    this.coordinatorLayout = coordinatorLayout;
    this.easilyCatalogTextView = easilyCatalogTextView;
    this.emailTextView = emailTextView;
    this.isPaidAppTextView = isPaidAppTextView;
    this.loading = loading;
    this.loginTextView = loginTextView;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.scrollView = scrollView;
    this.signUpSucceededBlock = signUpSucceededBlock;
    this.signUpWithEmailButton = signUpWithEmailButton;
    this.signUpWithGoogleButton = signUpWithGoogleButton;
    this.signupBlock = signupBlock;
    this.skipTrialTextView = skipTrialTextView;
    this.startWithTextView = startWithTextView;
    this.subscriptionGivesTextView = subscriptionGivesTextView;
    this.termsOfServiceTextView = termsOfServiceTextView;
    this.toolbar = toolbar;
    this.trialBlock = trialBlock;
    this.trialMonthlyButton = trialMonthlyButton;
    this.trialMonthlyPriceTextView = trialMonthlyPriceTextView;
    this.trialMonthlyRadioButton = trialMonthlyRadioButton;
    this.trialStartSubscriptionButton = trialStartSubscriptionButton;
    this.trialYearlyButton = trialYearlyButton;
    this.trialYearlyMonthlyPriceTextView = trialYearlyMonthlyPriceTextView;
    this.trialYearlyPriceTextView = trialYearlyPriceTextView;
    this.trialYearlyRadioButton = trialYearlyRadioButton;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout so callers need no cast; the value is
   * the exact view that was given to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the inflater applies no layout_ attributes of the root element
   * from a parent and attaches the result nowhere; the caller must add getRoot to a window or
   * container itself.
   */
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to LayoutInflater.inflate, yet still passes the parent so the inflater can
   * build layout params for the root from it. With attachToParent true the parent must be
   * non-null, since addView is called on it directly. bind runs after addView, so a layout missing
   * a required id throws after the root has already been added to parent.
   */
  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    // Attaching here rather than through inflate's third argument keeps the inflated root as the
    // value handed to bind; with true, LayoutInflater.inflate would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from activity_welcome, including one created elsewhere. Each
   * id is looked up under rootView and stored in a local; the first null ends the labeled block,
   * and the remaining ids are never checked. rootView must be a CoordinatorLayout, or a cast
   * throws ClassCastException instead of the missing-id exception.
   */
  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appIconImageView;
      // findChildViewById searches the children of rootView rather than rootView itself, which is
      // why the root is cast below instead of being looked up by id.
      ImageView appIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (appIconImageView == null) {
        break missingId;
      }

      id = R.id.appTitleTextView;
      TextView appTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (appTitleTextView == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      // The root fills this field directly, with no lookup. Because this cast runs after the first
      // three lookups, a wrong root type combined with a missing appIconImageView,
      // appTitleTextView or appbarlayout still reports the missing id, not a ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.easilyCatalogTextView;
      TextView easilyCatalogTextView = ViewBindings.findChildViewById(rootView, id);
      if (easilyCatalogTextView == null) {
        break missingId;
      }

      id = R.id.emailTextView;
      TextView emailTextView = ViewBindings.findChildViewById(rootView, id);
      if (emailTextView == null) {
        break missingId;
      }

      id = R.id.isPaidAppTextView;
      TextView isPaidAppTextView = ViewBindings.findChildViewById(rootView, id);
      if (isPaidAppTextView == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loginTextView;
      TextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.signUpSucceededBlock;
      LinearLayout signUpSucceededBlock = ViewBindings.findChildViewById(rootView, id);
      if (signUpSucceededBlock == null) {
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

      id = R.id.signupBlock;
      LinearLayout signupBlock = ViewBindings.findChildViewById(rootView, id);
      if (signupBlock == null) {
        break missingId;
      }

      id = R.id.skipTrialTextView;
      TextView skipTrialTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTrialTextView == null) {
        break missingId;
      }

      id = R.id.startWithTextView;
      TextView startWithTextView = ViewBindings.findChildViewById(rootView, id);
      if (startWithTextView == null) {
        break missingId;
      }

      id = R.id.subscriptionGivesTextView;
      TextView subscriptionGivesTextView = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionGivesTextView == null) {
        break missingId;
      }

      id = R.id.termsOfServiceTextView;
      TextView termsOfServiceTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceTextView == null) {
        break missingId;
      }

      // findChildViewById returns an unchecked generic, so a view with this id of another class,
      // such as the framework android.widget.Toolbar, fails with ClassCastException instead of
      // being treated as missing.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trialBlock;
      LinearLayout trialBlock = ViewBindings.findChildViewById(rootView, id);
      if (trialBlock == null) {
        break missingId;
      }

      id = R.id.trialMonthlyButton;
      LinearLayout trialMonthlyButton = ViewBindings.findChildViewById(rootView, id);
      if (trialMonthlyButton == null) {
        break missingId;
      }

      id = R.id.trialMonthlyPriceTextView;
      TextView trialMonthlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (trialMonthlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.trialMonthlyRadioButton;
      RadioButton trialMonthlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (trialMonthlyRadioButton == null) {
        break missingId;
      }

      id = R.id.trialStartSubscriptionButton;
      FrameLayout trialStartSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (trialStartSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.trialYearlyButton;
      LinearLayout trialYearlyButton = ViewBindings.findChildViewById(rootView, id);
      if (trialYearlyButton == null) {
        break missingId;
      }

      id = R.id.trialYearlyMonthlyPriceTextView;
      TextView trialYearlyMonthlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (trialYearlyMonthlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.trialYearlyPriceTextView;
      TextView trialYearlyPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (trialYearlyPriceTextView == null) {
        break missingId;
      }

      id = R.id.trialYearlyRadioButton;
      RadioButton trialYearlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (trialYearlyRadioButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, so every field of the new binding is
      // set. The first argument casts the same object already cast for coordinatorLayout.
      return new ActivityWelcomeBinding((CoordinatorLayout) rootView, appIconImageView,
          appTitleTextView, appbarlayout, coordinatorLayout, easilyCatalogTextView, emailTextView,
          isPaidAppTextView, loading, loginTextView, privacyPolicyTextView, scrollView,
          signUpSucceededBlock, signUpWithEmailButton, signUpWithGoogleButton, signupBlock,
          skipTrialTextView, startWithTextView, subscriptionGivesTextView, termsOfServiceTextView,
          toolbar, trialBlock, trialMonthlyButton, trialMonthlyPriceTextView,
          trialMonthlyRadioButton, trialStartSubscriptionButton, trialYearlyButton,
          trialYearlyMonthlyPriceTextView, trialYearlyPriceTextView, trialYearlyRadioButton);
    }
    // Reached only through break missingId. The resource name is the full form, for example
    // "com.renvinia:id/toolbar" when the toolbar is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never receive a binding with absent fields. The message is the fixed
    // prefix followed by the full name, for example "Missing required view with ID:
    // com.renvinia:id/loading" when loading is the first view absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
