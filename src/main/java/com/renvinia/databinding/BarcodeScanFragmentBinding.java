/*
 * Binds the scan fragment layout, which has a FrameLayout root holding a ViewFinderFrameLayout,
 * two image buttons, several status TextViews and a bottom LinearLayout with a spacer view.
 * inflate creates the root and delegates to bind. bind resolves the eight children by ID in the
 * order they are declared and constructs the binding only when all of them are present. The fields
 * are public and final, so callers read them directly and cannot reassign them.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.ViewFinderFrameLayout;

public final class BarcodeScanFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alreadyScannedTextView;

  @NonNull
  public final LinearLayout bottomBlock;

  /**
   * Typed as plain View, so any view class under this ID is accepted, and only View methods are
   * available through the field.
   */
  @NonNull
  public final View bottomBlockLeftSpacer;

  @NonNull
  public final TextView lowQualityCameraTextView;

  @NonNull
  public final AppCompatImageButton manualInputImageButton;

  @NonNull
  public final TextView searchExtensionTextView;

  @NonNull
  public final AppCompatImageButton toggleQueueButton;

  /**
   * Declared with the custom ViewFinderFrameLayout class, so the view under this ID must be that
   * class or a subclass, or its assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewFinderFrameLayout viewFinderFrameLayout;

  private BarcodeScanFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView alreadyScannedTextView, @NonNull LinearLayout bottomBlock,
      @NonNull View bottomBlockLeftSpacer, @NonNull TextView lowQualityCameraTextView,
      @NonNull AppCompatImageButton manualInputImageButton,
      @NonNull TextView searchExtensionTextView, @NonNull AppCompatImageButton toggleQueueButton,
      @NonNull ViewFinderFrameLayout viewFinderFrameLayout) {
    this.rootView = rootView;
    this.alreadyScannedTextView = alreadyScannedTextView;
    this.bottomBlock = bottomBlock;
    this.bottomBlockLeftSpacer = bottomBlockLeftSpacer;
    this.lowQualityCameraTextView = lowQualityCameraTextView;
    this.manualInputImageButton = manualInputImageButton;
    this.searchExtensionTextView = searchExtensionTextView;
    this.toggleQueueButton = toggleQueueButton;
    this.viewFinderFrameLayout = viewFinderFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as this layout's root; a non-null parent
    // only supplies layout params at this point.
    View root = inflater.inflate(R.layout.barcode_scan_fragment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScanFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // Each failed lookup breaks out of this block with id still set to its own ID, which skips the
    // return and reaches the throw.
    missingId: {
      id = R.id.alreadyScannedTextView;
      TextView alreadyScannedTextView = ViewBindings.findChildViewById(rootView, id);
      if (alreadyScannedTextView == null) {
        break missingId;
      }

      id = R.id.bottomBlock;
      LinearLayout bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }

      id = R.id.bottomBlockLeftSpacer;
      View bottomBlockLeftSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlockLeftSpacer == null) {
        break missingId;
      }

      id = R.id.lowQualityCameraTextView;
      TextView lowQualityCameraTextView = ViewBindings.findChildViewById(rootView, id);
      if (lowQualityCameraTextView == null) {
        break missingId;
      }

      id = R.id.manualInputImageButton;
      AppCompatImageButton manualInputImageButton = ViewBindings.findChildViewById(rootView, id);
      if (manualInputImageButton == null) {
        break missingId;
      }

      id = R.id.searchExtensionTextView;
      TextView searchExtensionTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchExtensionTextView == null) {
        break missingId;
      }

      id = R.id.toggleQueueButton;
      AppCompatImageButton toggleQueueButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleQueueButton == null) {
        break missingId;
      }

      id = R.id.viewFinderFrameLayout;
      ViewFinderFrameLayout viewFinderFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewFinderFrameLayout == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null; the root is cast to FrameLayout,
      // which throws ClassCastException for any other root type.
      return new BarcodeScanFragmentBinding((FrameLayout) rootView, alreadyScannedTextView,
          bottomBlock, bottomBlockLeftSpacer, lowQualityCameraTextView, manualInputImageButton,
          searchExtensionTextView, toggleQueueButton, viewFinderFrameLayout);
    }
    // For example, a layout lacking both manualInputImageButton and toggleQueueButton reports only
    // manualInputImageButton, because that one is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
