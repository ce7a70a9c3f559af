/*
 * Binds a dialog list row: a LinearLayout root holding a RadioButton under the platform checkbox
 * id and two text views under the platform text1 and text2 ids. Both inflate overloads lead to
 * bind, which looks these up in the order checkbox, text1, text2. It returns a binding only when
 * all three are present, and otherwise throws with the name of the first missing id.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ListitemDialogMergeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RadioButton while its id is the platform checkbox id; a child with that id of another
   * type fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RadioButton checkbox;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  private ListitemDialogMergeBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton checkbox, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDialogMergeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDialogMergeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; the row is added to it below when asked, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.listitem_dialog_merge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDialogMergeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = android.R.id.checkbox;
      RadioButton checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = android.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = android.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // have succeeded.
      return new ListitemDialogMergeBinding((LinearLayout) rootView, checkbox, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
