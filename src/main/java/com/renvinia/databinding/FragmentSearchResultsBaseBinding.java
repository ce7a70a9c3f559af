/*
 * Binds the fragment_search_results_base layout to typed fields. The layout's FrameLayout root
 * holds a backdrop image and overlay, a scroll view, a results RecyclerView, a bottom toolbar and
 * an AddAutoAddButton. inflate builds the view tree and passes its root to bind. bind resolves the
 * seven child ids in field order, stops at the first one absent and throws with that id's resource
 * name. The root is never searched for; it fills both rootView and rootFrameLayout.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.add.AddAutoAddButton;

public final class FragmentSearchResultsBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AddAutoAddButton addAutoAddButton;

  @NonNull
  public final ImageView backdropImageView;

  /**
   * Typed as a plain View, so only View methods are available here without a cast.
   */
  @NonNull
  public final View backdropOverlay;

  @NonNull
  public final Toolbar bottomToolbar;

  /**
   * Same object as rootView and getRoot, filled by casting the root in bind.
   */
  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RecyclerView searchResultsRecyclerView;

  private FragmentSearchResultsBaseBinding(@NonNull FrameLayout rootView,
      @NonNull AddAutoAddButton addAutoAddButton, @NonNull ImageView backdropImageView,
      @NonNull View backdropOverlay, @NonNull Toolbar bottomToolbar,
      @NonNull FrameLayout rootFrameLayout, @NonNull LinearLayout rootLinearLayout,
      @NonNull ScrollView scrollView, @NonNull RecyclerView searchResultsRecyclerView) {
    this.rootView = rootView;
    this.addAutoAddButton = addAutoAddButton;
    this.backdropImageView = backdropImageView;
    this.backdropOverlay = backdropOverlay;
    this.bottomToolbar = bottomToolbar;
    this.rootFrameLayout = rootFrameLayout;
    this.rootLinearLayout = rootLinearLayout;
    this.scrollView = scrollView;
    this.searchResultsRecyclerView = searchResultsRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchResultsBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchResultsBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout params for that
    // parent. Whether to attach is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_search_results_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchResultsBaseBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.addAutoAddButton;
      AddAutoAddButton addAutoAddButton = ViewBindings.findChildViewById(rootView, id);
      if (addAutoAddButton == null) {
        break missingId;
      }

      id = R.id.backdropImageView;
      ImageView backdropImageView = ViewBindings.findChildViewById(rootView, id);
      if (backdropImageView == null) {
        break missingId;
      }

      id = R.id.backdropOverlay;
      // The generic lookup is typed by the local it is assigned to. A view of another class under
      // this id fails with ClassCastException at the assignment, not with the missing-view
      // message.
      View backdropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backdropOverlay == null) {
        break missingId;
      }

      id = R.id.bottomToolbar;
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      // The root needs no lookup because it carries this id itself. id is not updated here, so a
      // root of the wrong type is reported by ClassCastException, not by the missing-view message.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      id = R.id.rootLinearLayout;
      LinearLayout rootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.searchResultsRecyclerView;
      RecyclerView searchResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsRecyclerView == null) {
        break missingId;
      }

      return new FragmentSearchResultsBaseBinding((FrameLayout) rootView, addAutoAddButton,
          backdropImageView, backdropOverlay, bottomToolbar, rootFrameLayout, rootLinearLayout,
          scrollView, searchResultsRecyclerView);
    }
    // Reached only through a break. For example, if the first four lookups succeed and
    // rootLinearLayout is missing, id still equals R.id.rootLinearLayout and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
