/*
 * Wraps a connect-changes screen with a MaxWidthLinearLayout root. The root holds an expandable
 * list, checkbox and count-text pairs for deletes, inserts and updates, a sync button and an inner
 * LinearLayout. The no-parent inflate delegates to the three-argument one, which inflates
 * detached, attaches only on request and passes the root to bind. bind resolves all nine children
 * in a fixed order and throws naming the first missing id, so a returned binding never holds a
 * null field.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.MaxWidthLinearLayout;

/**
 * Every field is final and assigned once in the private constructor, so instances can only come
 * from bind.
 */
public final class FragmentConnectChangesPhoneBinding implements ViewBinding {
  @NonNull
  private final MaxWidthLinearLayout rootView;

  @NonNull
  public final ExpandableListView connectChangesListview;

  @NonNull
  public final CheckBox connectCheckboxDeletes;

  @NonNull
  public final CheckBox connectCheckboxInserts;

  @NonNull
  public final CheckBox connectCheckboxUpdates;

  @NonNull
  public final TextView connectNumberDeletes;

  @NonNull
  public final TextView connectNumberInserts;

  @NonNull
  public final TextView connectNumberUpdates;

  @NonNull
  public final Button connectSyncbutton;

  @NonNull
  public final LinearLayout linearLayout;

  private FragmentConnectChangesPhoneBinding(@NonNull MaxWidthLinearLayout rootView,
      @NonNull ExpandableListView connectChangesListview,
      @NonNull CheckBox connectCheckboxDeletes, @NonNull CheckBox connectCheckboxInserts,
      @NonNull CheckBox connectCheckboxUpdates, @NonNull TextView connectNumberDeletes,
      @NonNull TextView connectNumberInserts, @NonNull TextView connectNumberUpdates,
      @NonNull Button connectSyncbutton, @NonNull LinearLayout linearLayout) {
    this.rootView = rootView;
    this.connectChangesListview = connectChangesListview;
    this.connectCheckboxDeletes = connectCheckboxDeletes;
    this.connectCheckboxInserts = connectCheckboxInserts;
    this.connectCheckboxUpdates = connectCheckboxUpdates;
    this.connectNumberDeletes = connectNumberDeletes;
    this.connectNumberInserts = connectNumberInserts;
    this.connectNumberUpdates = connectNumberUpdates;
    this.connectSyncbutton = connectSyncbutton;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public MaxWidthLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectChangesPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the inflated root are not turned into layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectChangesPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes the layout
    // parameters. The explicit addView below does the attaching, and it throws if attachToParent
    // is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_connect_changes_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectChangesPhoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // All nine lookups follow one pattern: id is set before each lookup, so a null result breaks
    // out with id naming that view for the message below.
    missingId: {
      id = R.id.connect_changes_listview;
      ExpandableListView connectChangesListview = ViewBindings.findChildViewById(rootView, id);
      if (connectChangesListview == null) {
        break missingId;
      }

      // The checkboxes come before the count texts, in deletes, inserts, updates order. The first
      // view missing in this sequence is the one reported.
      id = R.id.connect_checkbox_deletes;
      CheckBox connectCheckboxDeletes = ViewBindings.findChildViewById(rootView, id);
      if (connectCheckboxDeletes == null) {
        break missingId;
      }

      id = R.id.connect_checkbox_inserts;
      CheckBox connectCheckboxInserts = ViewBindings.findChildViewById(rootView, id);
      if (connectCheckboxInserts == null) {
        break missingId;
      }

      id = R.id.connect_checkbox_updates;
      CheckBox connectCheckboxUpdates = ViewBindings.findChildViewById(rootView, id);
      if (connectCheckboxUpdates == null) {
        break missingId;
      }

      id = R.id.connect_number_deletes;
      TextView connectNumberDeletes = ViewBindings.findChildViewById(rootView, id);
      if (connectNumberDeletes == null) {
        break missingId;
      }

      id = R.id.connect_number_inserts;
      TextView connectNumberInserts = ViewBindings.findChildViewById(rootView, id);
      if (connectNumberInserts == null) {
        break missingId;
      }

      id = R.id.connect_number_updates;
      TextView connectNumberUpdates = ViewBindings.findChildViewById(rootView, id);
      if (connectNumberUpdates == null) {
        break missingId;
      }

      id = R.id.connect_syncbutton;
      Button connectSyncbutton = ViewBindings.findChildViewById(rootView, id);
      if (connectSyncbutton == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // The root is cast here, after all lookups, so a missing child is reported before a wrong
      // root type would raise ClassCastException.
      return new FragmentConnectChangesPhoneBinding((MaxWidthLinearLayout) rootView,
          connectChangesListview, connectCheckboxDeletes, connectCheckboxInserts,
          connectCheckboxUpdates, connectNumberDeletes, connectNumberInserts, connectNumberUpdates,
          connectSyncbutton, linearLayout);
    }
    // getResourceName turns the int id back into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
