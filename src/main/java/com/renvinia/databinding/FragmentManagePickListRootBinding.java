/*
 * Holds a typed reference to the recycler view in a layout whose root is a MaxWidthLinearLayout.
 * The inflate methods create the tree from the layout resource, and bind checks that the recycler
 * view is present before building the binding. getRoot returns the root as its concrete
 * MaxWidthLinearLayout type rather than as a plain View. A missing recycler view ends in a
 * NullPointerException naming its id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.MaxWidthLinearLayout;

public final class FragmentManagePickListRootBinding {
  @NonNull
  private final MaxWidthLinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerview;

  private FragmentManagePickListRootBinding(@NonNull MaxWidthLinearLayout rootView,
      @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
  }

  @NonNull
  public MaxWidthLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. Adding the view to the parent is done
    // by the addView call that follows, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListRootBinding bind(@NonNull View rootView) {
    int id;
    // With a single required child, the labelled block has one exit. Either recyclerview is found
    // and the binding is returned, or the throw reports id/recyclerview.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a MaxWidthLinearLayout, and it throws
      // ClassCastException otherwise.
      return new FragmentManagePickListRootBinding((MaxWidthLinearLayout) rootView, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
