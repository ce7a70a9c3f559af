/*
 * Binds the example fragment layout, a RelativeLayout holding a button, an edit field and two text
 * views, to typed fields. inflate creates the layout, optionally adds it to a parent, and passes
 * the root to bind. bind looks up the four children by ID and only then builds the binding, so
 * every field is non-null once construction returns.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class PlExampleFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final EditText editText1;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private PlExampleFragmentBinding(@NonNull RelativeLayout rootView, @NonNull Button add,
      @NonNull EditText editText1, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.add = add;
    this.editText1 = editText1;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlExampleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlExampleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards lets parent give layout
    // parameters even when the caller does not want it attached. A null parent with attachToParent
    // true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.pl_example_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlExampleFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view, keeping its ID for the error.
    int id;
    // Children are checked in the order add, editText1, text1, text2, so when several are missing
    // the error names the earliest in that order.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.editText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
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

      // The cast throws ClassCastException if the root is not a RelativeLayout, and it runs only
      // after all four children were found.
      return new PlExampleFragmentBinding((RelativeLayout) rootView, add, editText1, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
