/*
 * Wraps a layout whose only bound view is its root, a TextView, so the binding holds that single
 * view under two fields. Both inflate overloads build the view and pass it to bind, which checks
 * for null and casts. Callers reach the widget through getRoot or onboardingEmptyDatabase.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvinia.R;

public final class MainOnboardingEmptyDatabaseTextviewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView onboardingEmptyDatabase;

  private MainOnboardingEmptyDatabaseTextviewBinding(@NonNull TextView rootView,
      @NonNull TextView onboardingEmptyDatabase) {
    this.rootView = rootView;
    this.onboardingEmptyDatabase = onboardingEmptyDatabase;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainOnboardingEmptyDatabaseTextviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainOnboardingEmptyDatabaseTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters; attaching happens in
    // the next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.main_onboarding_empty_database_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainOnboardingEmptyDatabaseTextviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and onboardingEmptyDatabase are the same object; a root that is not a TextView
    // makes this cast throw ClassCastException.
    TextView onboardingEmptyDatabase = (TextView) rootView;

    return new MainOnboardingEmptyDatabaseTextviewBinding((TextView) rootView,
        onboardingEmptyDatabase);
  }
}
