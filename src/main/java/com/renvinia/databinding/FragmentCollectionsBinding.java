/*
 * Wraps the collections layout, a LinearLayout with a button and a RecyclerView, so callers reach
 * both through fields instead of repeated lookups. inflate builds the tree detached and passes it
 * to bind. bind resolves the two ids in order and throws on the first one it cannot find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentCollectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button newCollectionButton;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentCollectionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button newCollectionButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.newCollectionButton = newCollectionButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true while parent is
    // null, the addView below throws.
    View root = inflater.inflate(R.layout.fragment_collections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The button is looked up before the list, so when both are missing the message names the
    // button's id.
    missingId: {
      id = R.id.newCollectionButton;
      Button newCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (newCollectionButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when the layout's root is some other type.
      return new FragmentCollectionsBinding((LinearLayout) rootView, newCollectionButton,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
