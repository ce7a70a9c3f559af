/*
 * Binds the fragment_loggedin layout, a LinearLayout root holding two text views and a logout
 * button, to typed final fields. inflate inflates the layout and passes the root to bind, which
 * checks the three ids in order and either builds the binding or throws naming the first missing
 * one.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentLoggedinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeEmailTextView;

  @NonNull
  public final AppCompatButton logoutButton;

  @NonNull
  public final TextView userNameTextView;

  private FragmentLoggedinBinding(@NonNull LinearLayout rootView,
      @NonNull TextView changeEmailTextView, @NonNull AppCompatButton logoutButton,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.changeEmailTextView = changeEmailTextView;
    this.logoutButton = logoutButton;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoggedinBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoggedinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the step below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_loggedin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoggedinBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out with id holding that view's id, skipping the constructor.
    missingId: {
      id = R.id.changeEmailTextView;
      TextView changeEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeEmailTextView == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      AppCompatButton logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout root is not a LinearLayout.
      return new FragmentLoggedinBinding((LinearLayout) rootView, changeEmailTextView, logoutButton,
          userNameTextView);
    }
    // For example, a layout without logoutButton ends here with id equal to R.id.logoutButton and
    // a message ending in id/logoutButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
