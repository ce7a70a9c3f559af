/*
 * Binds the addauto_confirmsheet_trackview layout, inflated directly into a given parent, to four
 * text views for artist, duration, title and track number. inflate attaches the views to parent
 * and binds parent, so the binding's root is the caller's view group. bind accepts any View and
 * needs no cast.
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

public final class AddautoConfirmsheetTrackviewBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, not a view from
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView artistTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView trackNumberTextView;

  private AddautoConfirmsheetTrackviewBinding(@NonNull View rootView,
      @NonNull TextView artistTextView, @NonNull TextView durationTextView,
      @NonNull TextView titleTextView, @NonNull TextView trackNumberTextView) {
    this.rootView = rootView;
    this.artistTextView = artistTextView;
    this.durationTextView = durationTextView;
    this.titleTextView = titleTextView;
    this.trackNumberTextView = trackNumberTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddautoConfirmsheetTrackviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.addauto_confirmsheet_trackview, parent);
    // The lookups run over the whole parent, so they can match any view in it carrying these ids,
    // not only the ones just inflated.
    return bind(parent);
  }

  @NonNull
  public static AddautoConfirmsheetTrackviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.artistTextView;
      TextView artistTextView = ViewBindings.findChildViewById(rootView, id);
      if (artistTextView == null) {
        break missingId;
      }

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

      id = R.id.trackNumberTextView;
      TextView trackNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (trackNumberTextView == null) {
        // With artist, duration and title found but trackNumberTextView absent, id is
        // R.id.trackNumberTextView here and the message ends with id/trackNumberTextView.
        break missingId;
      }

      return new AddautoConfirmsheetTrackviewBinding(rootView, artistTextView, durationTextView,
          titleTextView, trackNumberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
