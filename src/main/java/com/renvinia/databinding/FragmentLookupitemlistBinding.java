/*
 * Binds the fragment_lookupitemlist layout, a LinearLayout with an add button, a RecyclerView and
 * an androidx SearchView, to typed final fields. inflate inflates the layout and passes the root
 * to bind, which requires all three ids and throws naming the first one it cannot find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentLookupitemlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final RecyclerView fragmentMultipickerRecyclerview;

  @NonNull
  public final SearchView fragmentMultipickerSearchbar;

  private FragmentLookupitemlistBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull RecyclerView fragmentMultipickerRecyclerview,
      @NonNull SearchView fragmentMultipickerSearchbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.fragmentMultipickerRecyclerview = fragmentMultipickerRecyclerview;
    this.fragmentMultipickerSearchbar = fragmentMultipickerSearchbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLookupitemlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLookupitemlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by hand below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_lookupitemlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLookupitemlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id pointing at the view that was not
    // found.
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.fragment_multipicker_recyclerview;
      RecyclerView fragmentMultipickerRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMultipickerRecyclerview == null) {
        break missingId;
      }

      id = R.id.fragment_multipicker_searchbar;
      // The assignment casts to the androidx.appcompat SearchView, so a layout using a different
      // SearchView class fails here with a ClassCastException.
      SearchView fragmentMultipickerSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMultipickerSearchbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentLookupitemlistBinding((LinearLayout) rootView, addButton,
          fragmentMultipickerRecyclerview, fragmentMultipickerSearchbar);
    }
    // If only the RecyclerView is absent, id equals R.id.fragment_multipicker_recyclerview and the
    // message ends in id/fragment_multipicker_recyclerview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
