/*
 * Binds the fragment_searchresults layout, a LinearLayout root wrapping one ListView, to typed
 * fields. inflate delegates to bind, which requires that ListView and throws, naming its id, if it
 * is absent.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class FragmentSearchresultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child this binding resolves; its layout id is fragment_searchresults_listview.
   */
  @NonNull
  public final ListView fragmentSearchresultsListview;

  private FragmentSearchresultsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView fragmentSearchresultsListview) {
    this.rootView = rootView;
    this.fragmentSearchresultsListview = fragmentSearchresultsListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchresultsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-specific layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchresultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_searchresults, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchresultsBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.fragment_searchresults_listview;
      ListView fragmentSearchresultsListview = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSearchresultsListview == null) {
        break missingId;
      }

      return new FragmentSearchresultsBinding((LinearLayout) rootView, fragmentSearchresultsListview);
    }
    // With a single lookup, id can only hold R.id.fragment_searchresults_listview here.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
