/*
 * Binds a layout with a linear layout root holding a recycler view and a text input search field,
 * and exposes both as typed final fields. The inflate overloads create the views and always end in
 * bind. bind checks that each child exists, and it returns the binding only when both are found.
 * Otherwise it throws, naming the first one missing.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentPickFoldersBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextInputEditText searchBar;

  private FragmentPickFoldersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextInputEditText searchBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, not the parent. The addView call
    // below attaches it and needs a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pick_folders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickFoldersBinding bind(@NonNull View rootView) {
    int id;
    // recyclerView is checked before searchBar. If both are missing, only id/recyclerView appears
    // in the exception message, because the first break skips the second lookup.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchBar;
      TextInputEditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // Both children are known to be non-null here. The root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentPickFoldersBinding((LinearLayout) rootView, recyclerView, searchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
