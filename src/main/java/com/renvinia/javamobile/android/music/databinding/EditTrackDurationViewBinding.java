/*
 * Wraps a view that holds a minutes field, a seconds field and a text view, and gives typed access
 * to each. inflate adds the layout's views directly into a required parent and then passes that
 * parent to bind. bind finds the three children by ID and stops at the first one that is absent.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class EditTrackDurationViewBinding {
  /**
   * After inflate, this is the caller's parent itself, not a separate view created by the binding.
   */
  private final View rootView;

  public final EditText minutesEditText;

  public final EditText secondsEditText;

  public final TextView text1;

  /**
   * Private, so bind is the only caller, and it passes a non-null view for every field.
   */
  private EditTrackDurationViewBinding(View rootView, EditText minutesEditText,
      EditText secondsEditText, TextView text1) {
    this.rootView = rootView;
    this.minutesEditText = minutesEditText;
    this.secondsEditText = secondsEditText;
    this.text1 = text1;
  }

  public View getRoot() {
    return rootView;
  }

  public static EditTrackDurationViewBinding bind(View rootView) {
    // A missing view breaks out of the block; the error below names its ID.
    int id;
    missingId: {
      id = R.id.minutesEditText;
      EditText minutesEditText = ViewBindings.findChildViewById(rootView, id);
      if (minutesEditText == null) {
        break missingId;
      }

      id = R.id.secondsEditText;
      EditText secondsEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondsEditText == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      return new EditTrackDurationViewBinding(rootView, minutesEditText, secondsEditText, text1);
    }
    // id still holds the last ID tried. For example, if both edit texts are found but text1 is
    // not, the message names text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static EditTrackDurationViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Two-argument inflate with a non-null root attaches the inflated views to parent, and bind
    // then searches that same parent.
    inflater.inflate(R.layout.edit_track_duration_view, parent);
    return bind(parent);
  }
}
