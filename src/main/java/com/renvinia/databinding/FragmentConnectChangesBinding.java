/*
 * Binds a layout with no captured child views whose root is the caller's own container. inflate
 * adds the layout's contents straight into parent, and bind wraps that same parent as the root.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class FragmentConnectChangesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentConnectChangesBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectChangesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, which is why parent itself, not the
    // inflated result, is passed to bind.
    inflater.inflate(R.layout.fragment_connect_changes, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentConnectChangesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentConnectChangesBinding(rootView);
  }
}
