/*
 * Wraps the data_at_risk_bar layout, a FrameLayout bar with a top and a bottom text view. inflate
 * builds it detached, attaches it only on request and calls bind. bind finds the two text views by
 * id and throws NullPointerException with the missing one's name. dataAtRiskView is not looked up
 * at all: it is the root itself, so the binding holds that FrameLayout under two fields.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class DataAtRiskBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dataAtRiskBottomTextView;

  @NonNull
  public final TextView dataAtRiskTopTextView;

  /**
   * The same object as rootView; bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final FrameLayout dataAtRiskView;

  private DataAtRiskBarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dataAtRiskBottomTextView, @NonNull TextView dataAtRiskTopTextView,
      @NonNull FrameLayout dataAtRiskView) {
    this.rootView = rootView;
    this.dataAtRiskBottomTextView = dataAtRiskBottomTextView;
    this.dataAtRiskTopTextView = dataAtRiskTopTextView;
    this.dataAtRiskView = dataAtRiskView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DataAtRiskBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataAtRiskBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, so the binding is always built on the inflated
    // bar, never on parent.
    View root = inflater.inflate(R.layout.data_at_risk_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataAtRiskBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.dataAtRiskBottomTextView;
      TextView dataAtRiskBottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (dataAtRiskBottomTextView == null) {
        break missingId;
      }

      id = R.id.dataAtRiskTopTextView;
      TextView dataAtRiskTopTextView = ViewBindings.findChildViewById(rootView, id);
      if (dataAtRiskTopTextView == null) {
        break missingId;
      }

      // The root is this view, so it is cast rather than searched for; a root that is not a
      // FrameLayout throws ClassCastException.
      FrameLayout dataAtRiskView = (FrameLayout) rootView;

      return new DataAtRiskBarBinding((FrameLayout) rootView, dataAtRiskBottomTextView,
          dataAtRiskTopTextView, dataAtRiskView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
