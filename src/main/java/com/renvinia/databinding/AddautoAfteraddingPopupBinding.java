/*
 * Binds the addauto_afteradding_popup layout to nine typed children of its LinearLayout root. A
 * binding is created through inflate, which inflates the layout without attaching and then calls
 * bind, or through bind directly on an existing tree. bind resolves the children one by one and
 * returns only a fully populated binding whose fields never change afterwards. The first id that
 * cannot be resolved ends the search and is named in the exception message.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

/**
 * The root has no public field of its own and is reachable only through getRoot; every public
 * field is a descendant found by id.
 */
public final class AddautoAfteraddingPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout addMoreCollectiblesButton;

  @NonNull
  public final TextView addMoreCollectiblesTextView;

  @NonNull
  public final CheckBox dontShowThisAgainCheckBox;

  @NonNull
  public final LinearLayout dontShowThisAgainContainer;

  @NonNull
  public final TextView dontShowThisAgainTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView topTextView;

  @NonNull
  public final FrameLayout viewMyCollectiblesButton;

  @NonNull
  public final TextView viewMyTextView;

  @NonNull
  private final LinearLayout rootView;

  private AddautoAfteraddingPopupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout addMoreCollectiblesButton,
      @NonNull TextView addMoreCollectiblesTextView, @NonNull CheckBox dontShowThisAgainCheckBox,
      @NonNull LinearLayout dontShowThisAgainContainer,
      @NonNull TextView dontShowThisAgainTextView, @NonNull TextView titleTextView,
      @NonNull TextView topTextView, @NonNull FrameLayout viewMyCollectiblesButton,
      @NonNull TextView viewMyTextView) {
    this.rootView = rootView;
    this.addMoreCollectiblesButton = addMoreCollectiblesButton;
    this.addMoreCollectiblesTextView = addMoreCollectiblesTextView;
    this.dontShowThisAgainCheckBox = dontShowThisAgainCheckBox;
    this.dontShowThisAgainContainer = dontShowThisAgainContainer;
    this.dontShowThisAgainTextView = dontShowThisAgainTextView;
    this.titleTextView = titleTextView;
    this.topTextView = topTextView;
    this.viewMyCollectiblesButton = viewMyCollectiblesButton;
    this.viewMyTextView = viewMyTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddautoAfteraddingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, the parent only supplies layout params during inflation. The root is added to it
   * afterwards, and only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static AddautoAfteraddingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.addauto_afteradding_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout containing all nine ids below. The first one missing, in this
   * order, is named in the thrown NullPointerException, for example
   * "com.renvinia:id/titleTextView" when the title is the first absent. A partial binding is
   * never returned.
   */
  @NonNull
  public static AddautoAfteraddingPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // All lookups sit inside this labeled block, so each break lands on the shared exception code
    // below, with id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.addMoreCollectiblesButton;
      FrameLayout addMoreCollectiblesButton = ViewBindings.findChildViewById(rootView, id);
      if (addMoreCollectiblesButton == null) {
        break missingId;
      }

      id = R.id.addMoreCollectiblesTextView;
      TextView addMoreCollectiblesTextView = ViewBindings.findChildViewById(rootView, id);
      if (addMoreCollectiblesTextView == null) {
        break missingId;
      }

      id = R.id.dontShowThisAgainCheckBox;
      // The declared local type drives the unchecked cast inside findChildViewById. A view with
      // this id that is not a CheckBox throws ClassCastException rather than counting as missing.
      CheckBox dontShowThisAgainCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainCheckBox == null) {
        break missingId;
      }

      id = R.id.dontShowThisAgainContainer;
      // Looked up from rootView like every other id, not from any enclosing block, so how these
      // views are nested in the layout does not change the search.
      LinearLayout dontShowThisAgainContainer = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainContainer == null) {
        break missingId;
      }

      id = R.id.dontShowThisAgainTextView;
      TextView dontShowThisAgainTextView = ViewBindings.findChildViewById(rootView, id);
      if (dontShowThisAgainTextView == null) {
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

      id = R.id.viewMyCollectiblesButton;
      FrameLayout viewMyCollectiblesButton = ViewBindings.findChildViewById(rootView, id);
      if (viewMyCollectiblesButton == null) {
        break missingId;
      }

      id = R.id.viewMyTextView;
      TextView viewMyTextView = ViewBindings.findChildViewById(rootView, id);
      if (viewMyTextView == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups succeed, so a missing id is always reported
      // before a wrong root type would throw ClassCastException.
      return new AddautoAfteraddingPopupBinding((LinearLayout) rootView,
          addMoreCollectiblesButton, addMoreCollectiblesTextView, dontShowThisAgainCheckBox,
          dontShowThisAgainContainer, dontShowThisAgainTextView, titleTextView, topTextView,
          viewMyCollectiblesButton, viewMyTextView);
    }
    // getResourceName yields the package-qualified form, so the message carries both the package
    // and the id name, not only the short name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
