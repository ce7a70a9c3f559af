/*
 * Keeps a typed reference to the ViewPager inside R.layout.fullcoverscrollfragment, under a
 * FrameLayout root. inflate builds the tree and hands it to bind. bind looks up the pager by id
 * and returns a binding only if it is found; otherwise it throws a NullPointerException with the
 * pager's resource name.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.renvinia.R;

public final class FullcoverscrollfragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * ViewPager found under R.id.fullcoverscrollviewpager.
   */
  @NonNull
  public final ViewPager fullcoverscrollviewpager;

  private FullcoverscrollfragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager fullcoverscrollviewpager) {
    this.rootView = rootView;
    this.fullcoverscrollviewpager = fullcoverscrollviewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullcoverscrollfragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach; it adds the root to parent only when attachToParent is true,
   * which requires a non-null parent.
   */
  @NonNull
  public static FullcoverscrollfragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fullcoverscrollfragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is one lookup, so a failure here always names fullcoverscrollviewpager. The root must be
   * a FrameLayout for the cast.
   */
  @NonNull
  public static FullcoverscrollfragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fullcoverscrollviewpager;
      ViewPager fullcoverscrollviewpager = ViewBindings.findChildViewById(rootView, id);
      if (fullcoverscrollviewpager == null) {
        break missingId;
      }

      return new FullcoverscrollfragmentBinding((FrameLayout) rootView, fullcoverscrollviewpager);
    }
    // Reached only when the pager lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
