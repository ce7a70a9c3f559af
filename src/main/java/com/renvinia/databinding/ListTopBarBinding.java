/*
 * Binds a top bar whose layout is inflated straight into a caller's parent, exposing its seven
 * child controls, two of them app views (BreadCrumbView and FolderButton). Unlike the other
 * bindings it has no inflate overload without a parent. The layout is inflated into parent and
 * parent itself becomes the root, so the root is typed only as View. bind checks the seven ids in
 * order and returns only when all are found; otherwise it throws with the name of the first
 * missing one.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.main.BreadCrumbView;
import com.renvinia.android.main.FolderButton;

public final class ListTopBarBinding implements ViewBinding {
  /**
   * Typed as View because it is whatever view was passed to bind; after inflate, this is the
   * caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final BreadCrumbView breadCrumbView;

  @NonNull
  public final AppCompatImageButton changeViewButton;

  @NonNull
  public final FolderButton folderButton;

  @NonNull
  public final AppCompatImageButton jumpToButton;

  @NonNull
  public final TextView singleLineTextView;

  @NonNull
  public final AppCompatImageButton sortButton;

  private ListTopBarBinding(@NonNull View rootView, @NonNull AppCompatImageButton backButton,
      @NonNull BreadCrumbView breadCrumbView, @NonNull AppCompatImageButton changeViewButton,
      @NonNull FolderButton folderButton, @NonNull AppCompatImageButton jumpToButton,
      @NonNull TextView singleLineTextView, @NonNull AppCompatImageButton sortButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.breadCrumbView = breadCrumbView;
    this.changeViewButton = changeViewButton;
    this.folderButton = folderButton;
    this.jumpToButton = jumpToButton;
    this.singleLineTextView = singleLineTextView;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTopBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a NullPointerException naming it, because parent both
    // receives the inflated views and becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the result to parent, so the new views are already in
    // place when bind searches parent for them.
    inflater.inflate(R.layout.list_top_bar, parent);
    return bind(parent);
  }

  /**
   * Also usable on any existing view that contains all seven ids among its children; the views are
   * looked up, not created.
   */
  @NonNull
  public static ListTopBarBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.breadCrumbView;
      BreadCrumbView breadCrumbView = ViewBindings.findChildViewById(rootView, id);
      if (breadCrumbView == null) {
        break missingId;
      }

      id = R.id.changeViewButton;
      AppCompatImageButton changeViewButton = ViewBindings.findChildViewById(rootView, id);
      if (changeViewButton == null) {
        break missingId;
      }

      id = R.id.folderButton;
      FolderButton folderButton = ViewBindings.findChildViewById(rootView, id);
      if (folderButton == null) {
        break missingId;
      }

      id = R.id.jumpToButton;
      AppCompatImageButton jumpToButton = ViewBindings.findChildViewById(rootView, id);
      if (jumpToButton == null) {
        break missingId;
      }

      id = R.id.singleLineTextView;
      TextView singleLineTextView = ViewBindings.findChildViewById(rootView, id);
      if (singleLineTextView == null) {
        break missingId;
      }

      id = R.id.sortButton;
      AppCompatImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // No cast is made on rootView, so any view type is accepted as the root once all children
      // are found.
      return new ListTopBarBinding(rootView, backButton, breadCrumbView, changeViewButton,
          folderButton, jumpToButton, singleLineTextView, sortButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
