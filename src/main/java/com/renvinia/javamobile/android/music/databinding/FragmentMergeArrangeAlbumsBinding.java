/*
 * Binds the views of the merge-arrange-albums layout. The root is a LinearLayout that holds a
 * Button, a FrameLayout, a RecyclerView and a Toolbar. Callers either call inflate, which builds
 * the layout and hands its root to bind, or pass an existing root straight to bind. bind finds
 * each child by id and builds the binding only when all four are found, so every public field is
 * non-null from construction on.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class FragmentMergeArrangeAlbumsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final FrameLayout mergeCellContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The constructor is private, so instances come only from bind, and bind calls it only after
   * every lookup has succeeded.
   */
  private FragmentMergeArrangeAlbumsBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull FrameLayout mergeCellContainer, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.mergeCellContainer = mergeCellContainer;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMergeArrangeAlbumsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMergeArrangeAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create layout params from it, and attachToRoot is
    // false, so nothing is attached yet. The optional addView below does the attaching, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_merge_arrange_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMergeArrangeAlbumsBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // Each lookup sets id before it searches, so a break leaves id set to the first view that is
    // absent, in the order button, mergeCellContainer, recyclerView, toolbar. For example, if
    // recyclerView is missing, toolbar is never searched.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.mergeCellContainer;
      FrameLayout mergeCellContainer = ViewBindings.findChildViewById(rootView, id);
      if (mergeCellContainer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout's root element must be a LinearLayout or a subclass of it; any other root type
      // fails this cast with a ClassCastException.
      return new FragmentMergeArrangeAlbumsBinding((LinearLayout) rootView, button,
          mergeCellContainer, recyclerView, toolbar);
    }
    // getResourceName turns the int id into its readable package:type/entry name, so the message
    // names the view instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
