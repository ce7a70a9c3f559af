/*
 * Wraps one inflated popup layout that holds three button groups, a checkbox and several text
 * views, and gives a typed field for each child view. Callers reach it through either inflate
 * overload, which inflates the layout and passes the root to bind, or they call bind directly on a
 * root they already hold. bind resolves every child by ID in a fixed order and only then calls the
 * private constructor, so a built instance never has a missing view. A layout that lacks any
 * required ID fails inside bind with a NullPointerException naming that ID.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class AddautoOnboardingPopup3ButtonsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; its type is LinearLayout because bind casts the
   * root view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox dontShowThisAgainCheckBox;

  @NonNull
  public final LinearLayout dontShowThisAgainContainer;

  @NonNull
  public final TextView dontShowThisAgainTextView;

  @NonNull
  public final TextView howToAddTextView;

  /**
   * The left, middle and right buttons are LinearLayout containers, not Button widgets, and each
   * has an ImageView and a TextView with the same prefix.
   */
  @NonNull
  public final LinearLayout leftButton;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final LinearLayout middleButton;

  @NonNull
  public final ImageView middleImageView;

  @NonNull
  public final TextView middleTextView;

  @NonNull
  public final LinearLayout rightButton;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView rightTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView topTextView;

  /**
   * Private so that bind is the only way to build an instance; it stores the references without
   * checking them and relies on bind having found each one.
   */
  private AddautoOnboardingPopup3ButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox dontShowThisAgainCheckBox,
      @NonNull LinearLayout dontShowThisAgainContainer, @NonNull TextView dontShowThisAgainTextView,
      @NonNull TextView howToAddTextView, @NonNull LinearLayout leftButton,
      @NonNull ImageView leftImageView, @NonNull TextView leftTextView,
      @NonNull LinearLayout middleButton, @NonNull ImageView middleImageView,
      @NonNull TextView middleTextView, @NonNull LinearLayout rightButton,
      @NonNull ImageView rightImageView, @NonNull TextView rightTextView,
      @NonNull TextView titleTextView, @NonNull TextView topTextView) {
    this.rootView = rootView;
    this.dontShowThisAgainCheckBox = dontShowThisAgainCheckBox;
    this.dontShowThisAgainContainer = dontShowThisAgainContainer;
    this.dontShowThisAgainTextView = dontShowThisAgainTextView;
    this.howToAddTextView = howToAddTextView;
    this.leftButton = leftButton;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
    this.middleButton = middleButton;
    this.middleImageView = middleImageView;
    this.middleTextView = middleTextView;
    this.rightButton = rightButton;
    this.rightImageView = rightImageView;
    this.rightTextView = rightTextView;
    this.titleTextView = titleTextView;
    this.topTextView = topTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddautoOnboardingPopup3ButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is inflated without layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddautoOnboardingPopup3ButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because LayoutInflater would otherwise return the parent rather
    // than the new view, and bind needs the layout's own root; a given parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.addauto_onboarding_popup_3_buttons, parent, false);
    // Attaching is done by hand after inflation, so attachToParent true with a null parent throws
    // a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddautoOnboardingPopup3ButtonsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      // id is set before every lookup so that after a break it still holds the ID that was not
      // found; the IDs after it are never checked.
      id = R.id.dontShowThisAgainCheckBox;
      CheckBox dontShowThisAgainCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainCheckBox == null) {
        break missingId;
      }

      id = R.id.dontShowThisAgainContainer;
      LinearLayout dontShowThisAgainContainer = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainContainer == null) {
        break missingId;
      }

      id = R.id.dontShowThisAgainTextView;
      TextView dontShowThisAgainTextView = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainTextView == null) {
        break missingId;
      }

      id = R.id.howToAddTextView;
      TextView howToAddTextView = ViewBindings.findChildViewById(rootView, id);
      if (howToAddTextView == null) {
        break missingId;
      }

      id = R.id.leftButton;
      LinearLayout leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = ViewBindings.findChildViewById(rootView, id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.middleButton;
      LinearLayout middleButton = ViewBindings.findChildViewById(rootView, id);
      if (middleButton == null) {
        break missingId;
      }

      id = R.id.middleImageView;
      ImageView middleImageView = ViewBindings.findChildViewById(rootView, id);
      if (middleImageView == null) {
        break missingId;
      }

      id = R.id.middleTextView;
      TextView middleTextView = ViewBindings.findChildViewById(rootView, id);
      if (middleTextView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      LinearLayout rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.rightImageView;
      ImageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = ViewBindings.findChildViewById(rootView, id);
      if (rightTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topTextView;
      TextView topTextView = ViewBindings.findChildViewById(rootView, id);
      if (topTextView == null) {
        break missingId;
      }

      return new AddautoOnboardingPopup3ButtonsBinding((LinearLayout) rootView,
          dontShowThisAgainCheckBox, dontShowThisAgainContainer, dontShowThisAgainTextView,
          howToAddTextView, leftButton, leftImageView, leftTextView, middleButton, middleImageView,
          middleTextView, rightButton, rightImageView, rightTextView, titleTextView, topTextView);
    }
    // getResourceName turns the int ID into the package:type/entry form, so if howToAddTextView
    // were the first missing view, the message would end in id/howToAddTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
