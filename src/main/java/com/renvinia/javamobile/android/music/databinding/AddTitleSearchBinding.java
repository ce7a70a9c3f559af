/*
 * Binds the add_title_search layout: a FrameLayout root holding a content frame, a format-filter
 * row with its text view, and a search field inside a text input layout. inflate produces the
 * tree, bind resolves the five required children in a fixed order and reuses the root as
 * addAutoRoot, and the private constructor stores them. A binding is returned only when every
 * lookup succeeded, so each public field is non-null for the object's lifetime.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AddTitleSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addAutoContent;

  /**
   * Holds the root FrameLayout itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout addAutoRoot;

  /**
   * The lookup in bind returns whatever view carries this id, so a widget that is not a
   * LinearLayout fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final LinearLayout formatFilterButton;

  @NonNull
  public final TextView formatFilterTextView;

  @NonNull
  public final TextInputEditText searchBar;

  @NonNull
  public final TextInputLayout textInputLayout;

  private AddTitleSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addAutoContent, @NonNull FrameLayout addAutoRoot,
      @NonNull LinearLayout formatFilterButton, @NonNull TextView formatFilterTextView,
      @NonNull TextInputEditText searchBar, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.addAutoContent = addAutoContent;
    this.addAutoRoot = addAutoRoot;
    this.formatFilterButton = formatFilterButton;
    this.formatFilterTextView = formatFilterTextView;
    this.searchBar = searchBar;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTitleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so the root gets layout params from it.
    // attachToParent true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.add_title_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTitleSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.addAutoContent;
      FrameLayout addAutoContent = ViewBindings.findChildViewById(rootView, id);
      if (addAutoContent == null) {
        break missingId;
      }

      FrameLayout addAutoRoot = (FrameLayout) rootView;

      id = R.id.formatFilterButton;
      LinearLayout formatFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (formatFilterButton == null) {
        break missingId;
      }

      id = R.id.formatFilterTextView;
      TextView formatFilterTextView = ViewBindings.findChildViewById(rootView, id);
      if (formatFilterTextView == null) {
        // Lookups run in declaration order. If formatFilterButton exists but formatFilterTextView
        // does not, id is R.id.formatFilterTextView when this break fires, and searchBar and
        // textInputLayout are never searched.
        break missingId;
      }

      id = R.id.searchBar;
      TextInputEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      return new AddTitleSearchBinding((FrameLayout) rootView, addAutoContent, addAutoRoot,
          formatFilterButton, formatFilterTextView, searchBar, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
