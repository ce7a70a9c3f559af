/*
 * Binds a layout made of a single FrameLayout, with no child lookups. bind casts the root and
 * stores the same object in both the private root field and the public fragmentRoot field. getRoot
 * and fragmentRoot therefore always return one and the same view. The inflate overloads build the
 * layout and pass the result to bind, attaching it to the parent only on request.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvinia.R;

public final class FragmentManagepicklistNavBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentRoot;

  private FragmentManagepicklistNavBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentRoot) {
    this.rootView = rootView;
    this.fragmentRoot = fragmentRoot;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagepicklistNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagepicklistNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true with a null parent, the addView call below has no parent to use,
    // so callers must pass one in that case.
    View root = inflater.inflate(R.layout.fragment_managepicklist_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManagepicklistNavBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would yield a binding whose
    // fields are both null. The explicit throw stops that before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is also the fragment container.
    FrameLayout rootview = (FrameLayout) rootView;

    // The same reference is passed twice, once as rootView and once as fragmentRoot.
    return new FragmentManagepicklistNavBinding((FrameLayout) rootView, rootview);
  }
}
