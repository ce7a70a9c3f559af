/*
 * Gives typed access to the three child views of the fragment_edit_discs layout, under a
 * LinearLayout root. inflate builds the layout, optionally adds it to a parent, and passes it to
 * bind. bind checks the ids in order and throws, naming the first one missing; otherwise it
 * returns an immutable holder.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.chip.Chip;

/**
 * All fields are final and filled only through bind, so a binding always refers to one complete
 * view tree.
 */
public final class FragmentEditDiscsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip discAddChip;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Called only from bind, once all three lookups have returned non-null views.
   */
  private FragmentEditDiscsBinding(@NonNull LinearLayout rootView, @NonNull Chip discAddChip,
      @NonNull FrameLayout frameLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.discAddChip = discAddChip;
    this.frameLayout = frameLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout containing discAddChip, frameLayout and recyclerView. If
   * several are missing, the order here decides which one the exception names: discAddChip before
   * frameLayout.
   */
  @NonNull
  public static FragmentEditDiscsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.discAddChip;
      Chip discAddChip = ViewBindings.findChildViewById(rootView, id);
      if (discAddChip == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The LinearLayout cast comes after the lookups, so a wrong root type surfaces as
      // ClassCastException and not as a missing-view error.
      return new FragmentEditDiscsBinding((LinearLayout) rootView, discAddChip, frameLayout,
          recyclerView);
    }
    // Only a break reaches this line, with id still set to the view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentEditDiscsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDiscsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout root, which bind requires.
    View root = inflater.inflate(R.layout.fragment_edit_discs, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
