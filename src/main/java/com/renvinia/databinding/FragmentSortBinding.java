/*
 * Keeps typed references into the R.layout.fragment_sort tree: a LinearLayout root holding a
 * button, a RecyclerView and two text views. inflate builds the tree and delegates to bind. bind
 * finds each child by id in a fixed order and throws a NullPointerException naming the first one
 * that is absent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSortBinding implements ViewBinding {
  /**
   * Root LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton button1;

  @NonNull
  public final RecyclerView recyclerview;

  /**
   * Found by the app's own R.id.text1, unlike the platform text1 used in
   * FragmentSubscriptionInfoBinding.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private FragmentSortBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton button1,
      @NonNull RecyclerView recyclerview, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.button1 = button1;
    this.recyclerview = recyclerview;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true;
   * true requires a non-null parent.
   */
  @NonNull
  public static FragmentSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order button1, recyclerview, text1, text2. If several are missing,
   * only the first in that order is reported.
   */
  @NonNull
  public static FragmentSortBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = android.R.id.button1;
      AppCompatButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      return new FragmentSortBinding((LinearLayout) rootView, button1, recyclerview, text1, text2);
    }
    // id still holds the value from the failed lookup; its resource name is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
