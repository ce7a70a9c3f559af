/*
 * Keeps typed references into R.layout.fragment_subscription_info: a LinearLayout root with one
 * button and one text view. Both children are found by platform ids from android.R rather than the
 * app's R. bind returns a binding only if both are present; otherwise it throws, naming the
 * missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSubscriptionInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button1;

  /**
   * Found by the platform id android.R.id.text1, not an app id.
   */
  @NonNull
  public final TextView text1;

  private FragmentSubscriptionInfoBinding(@NonNull LinearLayout rootView, @NonNull Button button1,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches to parent only when attachToParent is true; a null parent
   * with true fails at addView.
   */
  @NonNull
  public static FragmentSubscriptionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subscription_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * button1 is checked before text1, so a layout missing both reports button1.
   */
  @NonNull
  public static FragmentSubscriptionInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = android.R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new FragmentSubscriptionInfoBinding((LinearLayout) rootView, button1, text1);
    }
    // The name comes from the platform's resources here, so the message shows the android package
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
