/*
 * Wraps the connect_change_sublistviewitem layout, a LinearLayout holding three text views named
 * cloud, fieldname and local. The one-argument inflate delegates to the three-argument form, which
 * inflates detached, adds to the parent only on request and then calls bind. bind finds the three
 * children in that order and throws NullPointerException naming the first absent id, so any
 * binding it returns holds all three views.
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

public final class ConnectChangeSublistviewitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectChangeSublistviewitemCloud;

  @NonNull
  public final TextView connectChangeSublistviewitemFieldname;

  @NonNull
  public final TextView connectChangeSublistviewitemLocal;

  private ConnectChangeSublistviewitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectChangeSublistviewitemCloud,
      @NonNull TextView connectChangeSublistviewitemFieldname,
      @NonNull TextView connectChangeSublistviewitemLocal) {
    this.rootView = rootView;
    this.connectChangeSublistviewitemCloud = connectChangeSublistviewitemCloud;
    this.connectChangeSublistviewitemFieldname = connectChangeSublistviewitemFieldname;
    this.connectChangeSublistviewitemLocal = connectChangeSublistviewitemLocal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectChangeSublistviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the view stays detached and no parent supplies layout params
    // for its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectChangeSublistviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the inflated view stays the returned
    // root. Inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.connect_change_sublistviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectChangeSublistviewitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before every lookup, so after a break it still identifies which view was
    // missing.
    missingId: {
      id = R.id.connect_change_sublistviewitem_cloud;
      TextView connectChangeSublistviewitemCloud = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeSublistviewitemCloud == null) {
        break missingId;
      }

      id = R.id.connect_change_sublistviewitem_fieldname;
      TextView connectChangeSublistviewitemFieldname = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeSublistviewitemFieldname == null) {
        break missingId;
      }

      id = R.id.connect_change_sublistviewitem_local;
      TextView connectChangeSublistviewitemLocal = ViewBindings.findChildViewById(rootView, id);
      if (connectChangeSublistviewitemLocal == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new ConnectChangeSublistviewitemBinding((LinearLayout) rootView,
          connectChangeSublistviewitemCloud, connectChangeSublistviewitemFieldname,
          connectChangeSublistviewitemLocal);
    }
    // Turns the numeric id into its resource name, so the failure message names the view rather
    // than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
