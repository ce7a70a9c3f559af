/*
 * Holds typed references to ten star ImageButtons that sit inside a parent supplied by the caller.
 * inflate adds the rating slider layout's views directly into that parent, and bind then looks up
 * each star by ID beneath it, so the parent itself becomes the root this binding reports. The
 * binding keeps no other state. Every field is set once in the private constructor, which bind
 * calls only after all ten lookups succeed.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class NewRatingSliderViewBinding implements ViewBinding {
  /**
   * This is the parent passed to inflate or the view passed to bind, not a view created from the
   * layout, and getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton star10ImageButton;

  @NonNull
  public final ImageButton star1ImageButton;

  @NonNull
  public final ImageButton star2ImageButton;

  @NonNull
  public final ImageButton star3ImageButton;

  @NonNull
  public final ImageButton star4ImageButton;

  @NonNull
  public final ImageButton star5ImageButton;

  @NonNull
  public final ImageButton star6ImageButton;

  @NonNull
  public final ImageButton star7ImageButton;

  @NonNull
  public final ImageButton star8ImageButton;

  @NonNull
  public final ImageButton star9ImageButton;

  /**
   * Arguments are positional, with star10 ahead of star1 just as bind passes them. Swapping two
   * ImageButton parameters would still compile but would store the wrong buttons in the fields.
   */
  private NewRatingSliderViewBinding(@NonNull View rootView, @NonNull ImageButton star10ImageButton,
      @NonNull ImageButton star1ImageButton, @NonNull ImageButton star2ImageButton,
      @NonNull ImageButton star3ImageButton, @NonNull ImageButton star4ImageButton,
      @NonNull ImageButton star5ImageButton, @NonNull ImageButton star6ImageButton,
      @NonNull ImageButton star7ImageButton, @NonNull ImageButton star8ImageButton,
      @NonNull ImageButton star9ImageButton) {
    this.rootView = rootView;
    this.star10ImageButton = star10ImageButton;
    this.star1ImageButton = star1ImageButton;
    this.star2ImageButton = star2ImageButton;
    this.star3ImageButton = star3ImageButton;
    this.star4ImageButton = star4ImageButton;
    this.star5ImageButton = star5ImageButton;
    this.star6ImageButton = star6ImageButton;
    this.star7ImageButton = star7ImageButton;
    this.star8ImageButton = star8ImageButton;
    this.star9ImageButton = star9ImageButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Uses the two-argument LayoutInflater call, which attaches the new views to parent, and then
   * binds parent rather than any single inflated view. Parent is checked explicitly because it
   * becomes the root, so passing null throws NullPointerException with the message parent before
   * any inflation happens.
   */
  @NonNull
  public static NewRatingSliderViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.new_rating_slider_view, parent);
    return bind(parent);
  }

  /**
   * rootView must already contain all ten star buttons as descendants. The lookup starts at star10
   * and then runs from star1 to star9.
   */
  @NonNull
  public static NewRatingSliderViewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its ID for the error.
    int id;
    missingId: {
      id = R.id.star10ImageButton;
      ImageButton star10ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star10ImageButton == null) {
        break missingId;
      }

      id = R.id.star1ImageButton;
      ImageButton star1ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star1ImageButton == null) {
        break missingId;
      }

      id = R.id.star2ImageButton;
      ImageButton star2ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star2ImageButton == null) {
        break missingId;
      }

      id = R.id.star3ImageButton;
      ImageButton star3ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star3ImageButton == null) {
        break missingId;
      }

      id = R.id.star4ImageButton;
      ImageButton star4ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star4ImageButton == null) {
        break missingId;
      }

      id = R.id.star5ImageButton;
      ImageButton star5ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star5ImageButton == null) {
        break missingId;
      }

      id = R.id.star6ImageButton;
      ImageButton star6ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star6ImageButton == null) {
        break missingId;
      }

      id = R.id.star7ImageButton;
      ImageButton star7ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star7ImageButton == null) {
        break missingId;
      }

      id = R.id.star8ImageButton;
      ImageButton star8ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star8ImageButton == null) {
        break missingId;
      }

      id = R.id.star9ImageButton;
      ImageButton star9ImageButton = ViewBindings.findChildViewById(rootView, id);
      if (star9ImageButton == null) {
        break missingId;
      }

      return new NewRatingSliderViewBinding(rootView, star10ImageButton, star1ImageButton,
          star2ImageButton, star3ImageButton, star4ImageButton, star5ImageButton, star6ImageButton,
          star7ImageButton, star8ImageButton, star9ImageButton);
    }
    // Reached only through a break, so id holds the first missing star's ID in lookup order. For
    // example, if star2 and star5 are both absent, the message names star2ImageButton by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
