/*
 * Wraps the core layout, a FrameLayout root containing a header FrameLayout and a RecyclerView.
 * inflate builds the tree detached and feeds it to bind. bind casts the root, then finds the
 * header and the list in that order, throwing with the name of the first missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentCoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is the same object as rootView, because bind fills it with the cast root rather
   * than a lookup.
   */
  @NonNull
  public final FrameLayout coreFragmentRoot;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentCoreBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout coreFragmentRoot, @NonNull FrameLayout header,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.coreFragmentRoot = coreFragmentRoot;
    this.header = header;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching waits for the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoreBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException even if the header and list are present.
      FrameLayout coreFragmentRoot = (FrameLayout) rootView;

      id = R.id.header;
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // This lookup is reached only when the header was found, so a message naming this id means
      // the header exists.
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      return new FragmentCoreBinding((FrameLayout) rootView, coreFragmentRoot, header, recyclerview
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
