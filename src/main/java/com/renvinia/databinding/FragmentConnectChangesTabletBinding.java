/*
 * Wraps the tablet connect-changes layout, whose MaxWidthLinearLayout root holds the same set of
 * views as the phone binding. These are an expandable list, checkbox and count-text pairs for
 * deletes, inserts and updates, a sync button and an inner LinearLayout. Inflation produces a
 * detached tree, attaches it only when asked and hands the root to bind. bind checks the same nine
 * ids in the same order, so this layout must define every one of them or binding throws.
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
 * The fields are final and set only by the private constructor, so bind is the only way to obtain
 * an instance.
 */
public final class FragmentConnectChangesTabletBinding implements ViewBinding {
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

  private FragmentConnectChangesTabletBinding(@NonNull MaxWidthLinearLayout rootView,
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
  public static FragmentConnectChangesTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not resolved into layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectChangesTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout parameters can be generated, with attachToRoot false.
    // Adding to the parent is left to the branch below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_connect_changes_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectChangesTabletBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup first stores its id, so when findChildViewById returns null the break leaves id
    // pointing at the view to report.
    missingId: {
      id = R.id.connect_changes_listview;
      ExpandableListView connectChangesListview = ViewBindings.findChildViewById(rootView, id);
      if (connectChangesListview == null) {
        break missingId;
      }

      // Order matters for the error: the list is checked first, then the deletes, inserts and
      // updates checkboxes, then their count texts, the sync button and the inner layout.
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

      // The root cast comes after every lookup, so a missing child is reported before a
      // non-MaxWidthLinearLayout root would throw ClassCastException.
      return new FragmentConnectChangesTabletBinding((MaxWidthLinearLayout) rootView,
          connectChangesListview, connectCheckboxDeletes, connectCheckboxInserts,
          connectCheckboxUpdates, connectNumberDeletes, connectNumberInserts, connectNumberUpdates,
          connectSyncbutton, linearLayout);
    }
    // The message carries the package-qualified resource name of the missing id rather than its
    // raw int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
