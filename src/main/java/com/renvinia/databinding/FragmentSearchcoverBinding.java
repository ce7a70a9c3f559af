/*
 * Binds the fragment_searchcover layout to typed fields: a LinearLayout root with a RecyclerView
 * and an EditText search bar. inflate creates the tree and passes its root to bind. bind looks up
 * the two ids in order and throws, naming the first missing one. The root is cast, not looked up.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSearchcoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Final and set once in bind, so it always refers to the same EditText. A layout inflated again
   * needs a new binding.
   */
  @NonNull
  public final EditText searchBar;

  private FragmentSearchcoverBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerview, @NonNull EditText searchBar) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchcoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchcoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_searchcover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchcoverBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.searchBar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // Reached only when both lookups returned views. A root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new FragmentSearchcoverBinding((LinearLayout) rootView, recyclerview, searchBar);
    }
    // If recyclerview is missing, the break happens before id is set to R.id.searchBar. The
    // message then names recyclerview even when searchBar is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
