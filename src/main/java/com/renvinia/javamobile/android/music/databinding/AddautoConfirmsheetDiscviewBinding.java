/*
 * Binds the addauto_confirmsheet_discview layout, whose views are added straight into a
 * caller-supplied parent instead of under a root of their own. inflate attaches them to parent and
 * then binds parent itself, so getRoot returns that parent and bind looks up the duration and
 * title text views beneath it.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class AddautoConfirmsheetDiscviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView titleTextView;

  private AddautoConfirmsheetDiscviewBinding(@NonNull View rootView,
      @NonNull TextView durationTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.durationTextView = durationTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddautoConfirmsheetDiscviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so this explicit check makes a null
    // parent fail at once with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. That is why no separate root
    // is kept and bind receives parent.
    inflater.inflate(R.layout.addauto_confirmsheet_discview, parent);
    return bind(parent);
  }

  @NonNull
  public static AddautoConfirmsheetDiscviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new AddautoConfirmsheetDiscviewBinding(rootView, durationTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
