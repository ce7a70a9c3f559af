/*
 * Binds the view_multiplevalue_valuerow layout: a LinearLayout root with three button-like views
 * and a TextView, all under platform ids from android.R. inflate passes the view to bind. bind
 * looks up button1, button2, button3 and text1 in that order and throws naming the first id it
 * cannot find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ViewMultiplevalueValuerowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Despite its id, this is typed ImageView. The view under android.R.id.button1 must be an
   * ImageView or subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView button1;

  /**
   * A Button, unlike its neighbours typed ImageView and ImageButton; each field's type must match
   * the class used in the layout.
   */
  @NonNull
  public final Button button2;

  @NonNull
  public final ImageButton button3;

  @NonNull
  public final TextView text1;

  private ViewMultiplevalueValuerowBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView button1, @NonNull Button button2, @NonNull ImageButton button3,
      @NonNull TextView text1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMultiplevalueValuerowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMultiplevalueValuerowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_multiplevalue_valuerow, parent, false);
    // A null parent throws here when attachToParent is true, since the inflater never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMultiplevalueValuerowBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      // Four lookups in a fixed order. Once one returns null, the rest are skipped and id names
      // the one that failed.
      id = android.R.id.button1;
      ImageView button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = android.R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = android.R.id.button3;
      ImageButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // The root is cast, not looked up, and throws ClassCastException if it is not a
      // LinearLayout.
      return new ViewMultiplevalueValuerowBinding((LinearLayout) rootView, button1, button2,
          button3, text1);
    }
    // Example: button1 and button2 found and button3 missing leaves id at android.R.id.button3, so
    // the message ends in "android:id/button3".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
