/*
 * Keeps typed references into R.layout.fragment_statistics_root: a LinearLayout root containing a
 * ScrollView and a StatisticsLayoutView. inflate builds the tree and hands it to bind. bind finds
 * both children by id and constructs the binding only when both are present; otherwise it throws,
 * naming the missing one.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.statistics.StatisticsLayoutView;

public final class FragmentStatisticsRootBinding implements ViewBinding {
  /**
   * Root LinearLayout returned by getRoot; bind casts the given view to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed as the app's StatisticsLayoutView, so the view inflated under this id must be that class
   * for the assignment to succeed.
   */
  @NonNull
  public final StatisticsLayoutView statisticsLayoutView;

  private FragmentStatisticsRootBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView scrollView, @NonNull StatisticsLayoutView statisticsLayoutView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.statisticsLayoutView = statisticsLayoutView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticsRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach; the root is added to parent afterwards when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static FragmentStatisticsRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_statistics_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * scrollView is checked first, so if both views are absent the exception names scrollView.
   */
  @NonNull
  public static FragmentStatisticsRootBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.statisticsLayoutView;
      StatisticsLayoutView statisticsLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (statisticsLayoutView == null) {
        break missingId;
      }

      return new FragmentStatisticsRootBinding((LinearLayout) rootView, scrollView,
          statisticsLayoutView);
    }
    // Only reachable by a break, with id set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
