/*
 * Binds the trialbutton layout, whose root is a RoundedFrameLayout holding two TextViews. Those
 * TextViews carry the platform ids android.R.id.text1 and text2 rather than app ids. inflate hands
 * the view to bind, which finds text1 and then text2, and throws naming the first one it cannot
 * find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.RoundedFrameLayout;

public final class TrialbuttonBinding implements ViewBinding {
  /**
   * Typed as RoundedFrameLayout so getRoot returns that class directly to callers.
   */
  @NonNull
  private final RoundedFrameLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private TrialbuttonBinding(@NonNull RoundedFrameLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RoundedFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrialbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrialbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.trialbutton, parent, false);
    // A null parent with attachToParent true throws here, because attaching is manual.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrialbuttonBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      // Framework ids from android.R, not the app's R. The layout must therefore declare these
      // views with @android:id/ ids for the lookups to succeed.
      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The root is cast without a lookup and throws ClassCastException if it is not a
      // RoundedFrameLayout.
      return new TrialbuttonBinding((RoundedFrameLayout) rootView, text1, text2);
    }
    // Example: text1 found and text2 missing leaves id at android.R.id.text2, giving "Missing
    // required view with ID: android:id/text2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
