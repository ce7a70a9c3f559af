/*
 * Binds a dialog layout with a LinearLayout root and two required text views. Both inflate
 * overloads end in bind, which looks up licensefail_txt1 and then licensefail_txt2. Because the
 * first failure breaks out, the error names the earliest missing id in that order. Only a root
 * holding both views yields a binding.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class LicensefaileddialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView licensefailTxt1;

  @NonNull
  public final TextView licensefailTxt2;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each view exists.
   */
  private LicensefaileddialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView licensefailTxt1, @NonNull TextView licensefailTxt2) {
    this.rootView = rootView;
    this.licensefailTxt1 = licensefailTxt1;
    this.licensefailTxt2 = licensefailTxt2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicensefaileddialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicensefaileddialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the inflated layout rather than parent, so bind
    // receives the dialog's own root.
    View root = inflater.inflate(R.layout.licensefaileddialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicensefaileddialogBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.licensefail_txt1;
      TextView licensefailTxt1 = ViewBindings.findChildViewById(rootView, id);
      if (licensefailTxt1 == null) {
        break missingId;
      }

      id = R.id.licensefail_txt2;
      TextView licensefailTxt2 = ViewBindings.findChildViewById(rootView, id);
      if (licensefailTxt2 == null) {
        break missingId;
      }

      return new LicensefaileddialogBinding((LinearLayout) rootView, licensefailTxt1,
          licensefailTxt2);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
