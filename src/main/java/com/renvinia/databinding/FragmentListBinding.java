/*
 * Binds the fragment_list layout to typed final fields. The inflate overloads inflate the layout
 * and hand the root to bind, which looks up each of the nine required child views by id. bind
 * either builds the binding or throws, naming the first id it could not find. Fields are set once
 * in the private constructor, and only bind calls it, so a binding exists only when every view was
 * found. Callers may inflate here or pass an already inflated view to bind; both paths end in the
 * same checks.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.main.ListTopBar;
import com.renvinia.android.util.PinnedHeaderListView;

public final class FragmentListBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot, whose return type narrows ViewBinding's View to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView cardViewRecyclerView;

  @NonNull
  public final FrameLayout collectiblelistfragmentFramelayout;

  @NonNull
  public final RecyclerView collectiblelistfragmentGridview;

  @NonNull
  public final ListView collectiblelistfragmentListview;

  @NonNull
  public final PinnedHeaderListView collectiblelistfragmentSectionedlistview;

  @NonNull
  public final View tabletAddAnchor;

  @NonNull
  public final View tabletSyncAnchor;

  @NonNull
  public final ListTopBar topBarFragment;

  @NonNull
  public final View topBarSeparator;

  private FragmentListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView cardViewRecyclerView,
      @NonNull FrameLayout collectiblelistfragmentFramelayout,
      @NonNull RecyclerView collectiblelistfragmentGridview,
      @NonNull ListView collectiblelistfragmentListview,
      @NonNull PinnedHeaderListView collectiblelistfragmentSectionedlistview,
      @NonNull View tabletAddAnchor, @NonNull View tabletSyncAnchor,
      @NonNull ListTopBar topBarFragment, @NonNull View topBarSeparator) {
    this.rootView = rootView;
    this.cardViewRecyclerView = cardViewRecyclerView;
    this.collectiblelistfragmentFramelayout = collectiblelistfragmentFramelayout;
    this.collectiblelistfragmentGridview = collectiblelistfragmentGridview;
    this.collectiblelistfragmentListview = collectiblelistfragmentListview;
    this.collectiblelistfragmentSectionedlistview = collectiblelistfragmentSectionedlistview;
    this.tabletAddAnchor = tabletAddAnchor;
    this.tabletSyncAnchor = tabletSyncAnchor;
    this.topBarFragment = topBarFragment;
    this.topBarSeparator = topBarSeparator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot itself.
   */
  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent while this method's own flag controls attaching. When attachToParent is true,
    // parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A freshly inflated view goes through the same lookups as a caller-supplied one.
    return bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to that lookup's id. Only falling through all nine checks reaches the return.
    missingId: {
      id = R.id.cardViewRecyclerView;
      // Searches the views under rootView for this id; a null result means the layout lacks it.
      RecyclerView cardViewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRecyclerView == null) {
        break missingId;
      }

      id = R.id.collectiblelistfragment_framelayout;
      FrameLayout collectiblelistfragmentFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (collectiblelistfragmentFramelayout == null) {
        break missingId;
      }

      id = R.id.collectiblelistfragment_gridview;
      RecyclerView collectiblelistfragmentGridview = ViewBindings.findChildViewById(rootView, id);
      if (collectiblelistfragmentGridview == null) {
        break missingId;
      }

      id = R.id.collectiblelistfragment_listview;
      ListView collectiblelistfragmentListview = ViewBindings.findChildViewById(rootView, id);
      if (collectiblelistfragmentListview == null) {
        break missingId;
      }

      id = R.id.collectiblelistfragment_sectionedlistview;
      PinnedHeaderListView collectiblelistfragmentSectionedlistview = ViewBindings.findChildViewById(rootView, id);
      if (collectiblelistfragmentSectionedlistview == null) {
        break missingId;
      }

      id = R.id.tablet_add_anchor;
      View tabletAddAnchor = ViewBindings.findChildViewById(rootView, id);
      if (tabletAddAnchor == null) {
        break missingId;
      }

      id = R.id.tablet_sync_anchor;
      View tabletSyncAnchor = ViewBindings.findChildViewById(rootView, id);
      if (tabletSyncAnchor == null) {
        break missingId;
      }

      id = R.id.topBarFragment;
      ListTopBar topBarFragment = ViewBindings.findChildViewById(rootView, id);
      if (topBarFragment == null) {
        break missingId;
      }

      id = R.id.topBarSeparator;
      View topBarSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topBarSeparator == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. A different root type fails here with
      // a ClassCastException rather than the missing-view error.
      return new FragmentListBinding((FrameLayout) rootView, cardViewRecyclerView,
          collectiblelistfragmentFramelayout, collectiblelistfragmentGridview,
          collectiblelistfragmentListview, collectiblelistfragmentSectionedlistview,
          tabletAddAnchor, tabletSyncAnchor, topBarFragment, topBarSeparator);
    }
    // Turns the numeric id into its package:type/entry name, so a missing grid view is reported as
    // ...:id/collectiblelistfragment_gridview. Lookups run in field order, so only the first
    // missing view is named even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
