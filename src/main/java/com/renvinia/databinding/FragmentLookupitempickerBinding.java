/*
 * Binds the fragment_lookupitempicker layout to typed final fields. Under a LinearLayout root it
 * holds an add and a manage button, each with its own FrameLayout container, plus a RecyclerView
 * and an androidx SearchView. inflate inflates the layout and passes the root to bind, which looks
 * up the six ids in field order. bind builds the binding when all are found and otherwise throws
 * naming the first missing id. Each container and its button are bound as separate fields, so
 * either can be reached directly.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentLookupitempickerBinding implements ViewBinding {
  /**
   * Root view, returned as a LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final FrameLayout addButtonContainer;

  @NonNull
  public final Button manageButton;

  @NonNull
  public final FrameLayout manageButtonContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  private FragmentLookupitempickerBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull FrameLayout addButtonContainer, @NonNull Button manageButton,
      @NonNull FrameLayout manageButtonContainer, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.addButtonContainer = addButtonContainer;
    this.manageButton = manageButton;
    this.manageButtonContainer = manageButtonContainer;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLookupitempickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller places getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLookupitempickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; addView below does the attaching, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_lookupitempicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLookupitempickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block routes every failed lookup to the shared error path below with id still
    // set.
    missingId: {
      id = R.id.addButton;
      // addButton and addButtonContainer are separate ids. If the button's id is on a FrameLayout
      // instead, the assignment fails with a ClassCastException, since a FrameLayout is not a
      // Button.
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.addButtonContainer;
      FrameLayout addButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addButtonContainer == null) {
        break missingId;
      }

      id = R.id.manageButton;
      Button manageButton = ViewBindings.findChildViewById(rootView, id);
      if (manageButton == null) {
        break missingId;
      }

      id = R.id.manageButtonContainer;
      FrameLayout manageButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (manageButtonContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Reached only when all six views exist; the cast requires a LinearLayout root.
      return new FragmentLookupitempickerBinding((LinearLayout) rootView, addButton,
          addButtonContainer, manageButton, manageButtonContainer, recyclerView, searchView);
    }
    // Lookups run in field order, so with both manageButton and searchView missing the message
    // names only id/manageButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
