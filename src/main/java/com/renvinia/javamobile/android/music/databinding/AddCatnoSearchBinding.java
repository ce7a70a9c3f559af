/*
 * Binds the add_catno_search layout, a FrameLayout root holding a search field inside a text input
 * layout and a content frame. inflate builds the tree and passes its root to bind, which collects
 * the three children by id and reuses the root as addAutoRoot. The binding is built only if none
 * of the children is missing.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AddCatnoSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout addAutoContent;

  /**
   * Same object as rootView and as the value getRoot returns; bind sets it from the root instead
   * of finding it as a child.
   */
  @NonNull
  public final FrameLayout addAutoRoot;

  @NonNull
  public final TextInputEditText searchBar;

  @NonNull
  public final TextInputLayout textInputLayout;

  private AddCatnoSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout addAutoContent, @NonNull FrameLayout addAutoRoot,
      @NonNull TextInputEditText searchBar, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.addAutoContent = addAutoContent;
    this.addAutoRoot = addAutoRoot;
    this.searchBar = searchBar;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCatnoSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddCatnoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true it must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.add_catno_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCatnoSearchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.addAutoContent;
      FrameLayout addAutoContent = ViewBindings.findChildViewById(rootView, id);
      if (addAutoContent == null) {
        // If addAutoContent is absent, id still holds R.id.addAutoContent at this break, so the
        // exception names that view, ending in id/addAutoContent, and the later lookups are never
        // tried.
        break missingId;
      }

      // The cast comes before the remaining lookups, so a root of another type fails with
      // ClassCastException even when a later child is also missing.
      FrameLayout addAutoRoot = (FrameLayout) rootView;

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

      return new AddCatnoSearchBinding((FrameLayout) rootView, addAutoContent, addAutoRoot,
          searchBar, textInputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
