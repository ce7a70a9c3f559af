/*
 * Binds the fragment_manage_pick_list layout to typed final fields under a LinearLayout root. The
 * views are add, merge and enter-merge-mode buttons, a merge-mode ConstraintLayout bar, a merge
 * text view, a RecyclerView and an androidx SearchView. inflate inflates the layout and hands the
 * root to bind, which looks up the seven ids in field order. The private constructor is called
 * only when every lookup succeeds, so each public field of a built binding is non-null; otherwise
 * bind throws naming the first missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentManagePickListBinding implements ViewBinding {
  /**
   * Root view, returned as a LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button enterMergeModeButton;

  @NonNull
  public final RecyclerView fragmentMultipickerRecyclerview;

  @NonNull
  public final SearchView fragmentMultipickerSearchbar;

  @NonNull
  public final Button mergeButton;

  @NonNull
  public final ConstraintLayout mergeModeBar;

  @NonNull
  public final TextView mergeTextView;

  private FragmentManagePickListBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull Button enterMergeModeButton, @NonNull RecyclerView fragmentMultipickerRecyclerview,
      @NonNull SearchView fragmentMultipickerSearchbar, @NonNull Button mergeButton,
      @NonNull ConstraintLayout mergeModeBar, @NonNull TextView mergeTextView) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.enterMergeModeButton = enterMergeModeButton;
    this.fragmentMultipickerRecyclerview = fragmentMultipickerRecyclerview;
    this.fragmentMultipickerSearchbar = fragmentMultipickerSearchbar;
    this.mergeButton = mergeButton;
    this.mergeModeBar = mergeModeBar;
    this.mergeTextView = mergeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagePickListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagePickListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. addView below does the attaching, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_manage_pick_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagePickListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check lands after the block with id still set to the view that was not
    // found.
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.enterMergeModeButton;
      Button enterMergeModeButton = ViewBindings.findChildViewById(rootView, id);
      if (enterMergeModeButton == null) {
        break missingId;
      }

      id = R.id.fragment_multipicker_recyclerview;
      RecyclerView fragmentMultipickerRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMultipickerRecyclerview == null) {
        break missingId;
      }

      id = R.id.fragment_multipicker_searchbar;
      // The assignment casts to the androidx.appcompat SearchView, so a layout using another
      // SearchView class fails with a ClassCastException.
      SearchView fragmentMultipickerSearchbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMultipickerSearchbar == null) {
        break missingId;
      }

      id = R.id.mergeButton;
      Button mergeButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeButton == null) {
        break missingId;
      }

      id = R.id.mergeModeBar;
      // The merge-mode bar must be a ConstraintLayout in the layout, or the assignment's cast
      // fails.
      ConstraintLayout mergeModeBar = ViewBindings.findChildViewById(rootView, id);
      if (mergeModeBar == null) {
        break missingId;
      }

      id = R.id.mergeTextView;
      TextView mergeTextView = ViewBindings.findChildViewById(rootView, id);
      if (mergeTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; other root types throw a
      // ClassCastException.
      return new FragmentManagePickListBinding((LinearLayout) rootView, addButton,
          enterMergeModeButton, fragmentMultipickerRecyclerview, fragmentMultipickerSearchbar,
          mergeButton, mergeModeBar, mergeTextView);
    }
    // If both mergeButton and mergeTextView are missing, only mergeButton is reported, because its
    // lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
