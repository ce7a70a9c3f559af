/*
 * Gives typed access to the ten child views of the fragment_edit_disc layout, whose root is a
 * FrameLayout. The inflate overloads build the layout detached, add it to the parent only when
 * asked, and then call bind. bind looks up each id in turn and throws at the first one missing,
 * naming that id in the message. A complete lookup produces an immutable holder whose fields stay
 * fixed for its lifetime.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.Chip;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

/**
 * Only bind creates instances, through the private constructor, so every public field refers to a
 * view found under the bound root.
 */
public final class FragmentEditDiscBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout editLinearLayout;

  @NonNull
  public final FloatingActionMenu floatingActionMenu;

  @NonNull
  public final Chip headerAddChip;

  @NonNull
  public final FloatingActionButton moveToHeaderFab;

  @NonNull
  public final FloatingActionButton moveToOtherDiscFab;

  @NonNull
  public final FloatingActionButton moveToRootFab;

  @NonNull
  public final FloatingActionButton removeFab;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Chip trackAddChip;

  /**
   * Typed as DragLinearLayout rather than a plain LinearLayout, so callers get that library
   * class's own methods without a cast.
   */
  @NonNull
  public final DragLinearLayout trackRootLinearLayout;

  /**
   * All arguments have already been checked non-null in bind; this only stores them.
   */
  private FragmentEditDiscBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout editLinearLayout, @NonNull FloatingActionMenu floatingActionMenu,
      @NonNull Chip headerAddChip, @NonNull FloatingActionButton moveToHeaderFab,
      @NonNull FloatingActionButton moveToOtherDiscFab,
      @NonNull FloatingActionButton moveToRootFab, @NonNull FloatingActionButton removeFab,
      @NonNull ScrollView scrollView, @NonNull Chip trackAddChip,
      @NonNull DragLinearLayout trackRootLinearLayout) {
    this.rootView = rootView;
    this.editLinearLayout = editLinearLayout;
    this.floatingActionMenu = floatingActionMenu;
    this.headerAddChip = headerAddChip;
    this.moveToHeaderFab = moveToHeaderFab;
    this.moveToOtherDiscFab = moveToOtherDiscFab;
    this.moveToRootFab = moveToRootFab;
    this.removeFab = removeFab;
    this.scrollView = scrollView;
    this.trackAddChip = trackAddChip;
    this.trackRootLinearLayout = trackRootLinearLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditDiscBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // Setting id first means a break leaves the failing id ready for the message; the first
      // missing view in this order is the one reported.
      id = R.id.editLinearLayout;
      LinearLayout editLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLinearLayout == null) {
        break missingId;
      }

      id = R.id.floatingActionMenu;
      FloatingActionMenu floatingActionMenu = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionMenu == null) {
        break missingId;
      }

      id = R.id.headerAddChip;
      Chip headerAddChip = ViewBindings.findChildViewById(rootView, id);
      if (headerAddChip == null) {
        break missingId;
      }

      id = R.id.moveToHeaderFab;
      FloatingActionButton moveToHeaderFab = ViewBindings.findChildViewById(rootView, id);
      if (moveToHeaderFab == null) {
        break missingId;
      }

      id = R.id.moveToOtherDiscFab;
      FloatingActionButton moveToOtherDiscFab = ViewBindings.findChildViewById(rootView, id);
      if (moveToOtherDiscFab == null) {
        break missingId;
      }

      id = R.id.moveToRootFab;
      FloatingActionButton moveToRootFab = ViewBindings.findChildViewById(rootView, id);
      if (moveToRootFab == null) {
        break missingId;
      }

      id = R.id.removeFab;
      FloatingActionButton removeFab = ViewBindings.findChildViewById(rootView, id);
      if (removeFab == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.trackAddChip;
      Chip trackAddChip = ViewBindings.findChildViewById(rootView, id);
      if (trackAddChip == null) {
        break missingId;
      }

      id = R.id.trackRootLinearLayout;
      DragLinearLayout trackRootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackRootLinearLayout == null) {
        break missingId;
      }

      // The cast happens only here, so a root of the wrong type is caught only after every child
      // lookup has succeeded.
      return new FragmentEditDiscBinding((FrameLayout) rootView, editLinearLayout,
          floatingActionMenu, headerAddChip, moveToHeaderFab, moveToOtherDiscFab, moveToRootFab,
          removeFab, scrollView, trackAddChip, trackRootLinearLayout);
    }
    // Converts the numeric id into its resource name so the exception names the missing entry
    // readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentEditDiscBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add the returned root to a
    // view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditDiscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is this layout's root; a non-null parent still shapes
    // its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_edit_disc, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
