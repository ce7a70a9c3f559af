/*
 * Wraps the view tree of R.layout.fragment_single_barcode_scan and keeps a typed reference to each
 * child view that callers work with. Either inflate overload builds the tree and passes its root
 * to bind. bind can also be called directly on a root that was inflated elsewhere. bind looks up
 * each required child by id and builds the binding only when all of them are found. If one is
 * absent, it throws a NullPointerException naming that view, so a binding that exists has every
 * field set.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSingleBarcodeScanBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind stores the same object in
   * rootFrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraHostFrameLayout;

  @NonNull
  public final TextView instructionsTextView;

  @NonNull
  public final FrameLayout retryImageButton;

  /**
   * Not found by id: bind assigns the root view itself here, so this and getRoot() are the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final FrameLayout searchResultsFragmentHost;

  @NonNull
  public final ImageView sourcePictureImageView;

  @NonNull
  public final FrameLayout topBarLayout;

  /**
   * Private, so the only way to get an instance is through bind, after every required view has
   * been found.
   */
  private FragmentSingleBarcodeScanBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraHostFrameLayout, @NonNull TextView instructionsTextView,
      @NonNull FrameLayout retryImageButton, @NonNull FrameLayout rootFrameLayout,
      @NonNull FrameLayout searchResultsFragmentHost, @NonNull ImageView sourcePictureImageView,
      @NonNull FrameLayout topBarLayout) {
    this.rootView = rootView;
    this.cameraHostFrameLayout = cameraHostFrameLayout;
    this.instructionsTextView = instructionsTextView;
    this.retryImageButton = retryImageButton;
    this.rootFrameLayout = rootFrameLayout;
    this.searchResultsFragmentHost = searchResultsFragmentHost;
    this.sourcePictureImageView = sourcePictureImageView;
    this.topBarLayout = topBarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout params are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static FragmentSingleBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; the root is added to parent afterwards only when
   * attachToParent is true. Passing true therefore needs a non-null parent, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentSingleBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_single_barcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so a break leaves it holding the id of the view that was not
   * found. The root must be a FrameLayout, since it is cast to one twice.
   */
  @NonNull
  public static FragmentSingleBarcodeScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cameraHostFrameLayout;
      FrameLayout cameraHostFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraHostFrameLayout == null) {
        break missingId;
      }

      id = R.id.instructionsTextView;
      TextView instructionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (instructionsTextView == null) {
        break missingId;
      }

      id = R.id.retryImageButton;
      FrameLayout retryImageButton = ViewBindings.findChildViewById(rootView, id);
      if (retryImageButton == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so this step cannot fail and needs no check.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      id = R.id.searchResultsFragmentHost;
      FrameLayout searchResultsFragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsFragmentHost == null) {
        break missingId;
      }

      id = R.id.sourcePictureImageView;
      ImageView sourcePictureImageView = ViewBindings.findChildViewById(rootView, id);
      if (sourcePictureImageView == null) {
        break missingId;
      }

      id = R.id.topBarLayout;
      FrameLayout topBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarLayout == null) {
        break missingId;
      }

      return new FragmentSingleBarcodeScanBinding((FrameLayout) rootView, cameraHostFrameLayout,
          instructionsTextView, retryImageButton, rootFrameLayout, searchResultsFragmentHost,
          sourcePictureImageView, topBarLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into a full name of the
    // form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
