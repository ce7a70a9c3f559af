/*
 * Binds a numerical selection view, a FrameLayout background and a TextView, that is inflated
 * directly into a parent the caller supplies; that parent then serves as the root. The only
 * inflate offered takes a parent. It adds the layout's views to that parent and immediately binds
 * the parent, and bind can also be given an existing view that already holds both children.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class NumericalSelectionViewBinding implements ViewBinding {
  /**
   * rootView is the parent or the view passed to bind, not a view that this layout creates.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout backgroundView;

  @NonNull
  public final TextView textView;

  private NumericalSelectionViewBinding(@NonNull View rootView,
      @NonNull FrameLayout backgroundView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NumericalSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so this check makes a null parent fail at once with
    // the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the views to parent; the result it
    // returns is not needed.
    inflater.inflate(R.layout.numerical_selection_view, parent);
    return bind(parent);
  }

  @NonNull
  public static NumericalSelectionViewBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // backgroundView is searched first, so if both views are absent the exception names
    // backgroundView.
    missingId: {
      id = R.id.backgroundView;
      FrameLayout backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new NumericalSelectionViewBinding(rootView, backgroundView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
