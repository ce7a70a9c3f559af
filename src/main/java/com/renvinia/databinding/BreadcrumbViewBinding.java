/*
 * Binds a breadcrumb layout whose views are inflated straight into a parent the caller supplies,
 * so that parent itself becomes the binding's root. The single inflate overload requires that
 * parent. bind then finds the three level text views and the second- and third-level containers by
 * ID beneath whatever root it is given.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class BreadcrumbViewBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is the caller's parent, whose class this layout does not
   * fix; bind does no cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView firstLevelTextView;

  @NonNull
  public final LinearLayout secondLevelContainer;

  @NonNull
  public final TextView secondLevelTextView;

  @NonNull
  public final LinearLayout thirdLevelContainer;

  @NonNull
  public final TextView thirdLevelTextView;

  private BreadcrumbViewBinding(@NonNull View rootView, @NonNull TextView firstLevelTextView,
      @NonNull LinearLayout secondLevelContainer, @NonNull TextView secondLevelTextView,
      @NonNull LinearLayout thirdLevelContainer, @NonNull TextView thirdLevelTextView) {
    this.rootView = rootView;
    this.firstLevelTextView = firstLevelTextView;
    this.secondLevelContainer = secondLevelContainer;
    this.secondLevelTextView = secondLevelTextView;
    this.thirdLevelContainer = thirdLevelContainer;
    this.thirdLevelTextView = thirdLevelTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BreadcrumbViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the views are added into it and it is the view that gets bound; a
    // null fails fast with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so the layout's views end up inside
    // parent.
    inflater.inflate(R.layout.breadcrumb_view, parent);
    // Binds parent itself, so getRoot later returns the caller's own ViewGroup.
    return bind(parent);
  }

  @NonNull
  public static BreadcrumbViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.firstLevelTextView;
      TextView firstLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstLevelTextView == null) {
        break missingId;
      }

      id = R.id.secondLevelContainer;
      LinearLayout secondLevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondLevelContainer == null) {
        break missingId;
      }

      id = R.id.secondLevelTextView;
      TextView secondLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondLevelTextView == null) {
        break missingId;
      }

      id = R.id.thirdLevelContainer;
      LinearLayout thirdLevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdLevelContainer == null) {
        break missingId;
      }

      id = R.id.thirdLevelTextView;
      TextView thirdLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdLevelTextView == null) {
        break missingId;
      }

      // rootView is passed through uncast, so bind accepts any View that has these five IDs
      // beneath it.
      return new BreadcrumbViewBinding(rootView, firstLevelTextView, secondLevelContainer,
          secondLevelTextView, thirdLevelContainer, thirdLevelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
