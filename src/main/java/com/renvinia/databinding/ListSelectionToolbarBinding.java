/*
 * Binds a selection toolbar layout whose LinearLayout root holds a count text view and two
 * buttons. The root is exposed twice: through getRoot and as selectionBottomBar. bind resolves
 * numSelectedTextView and selectAllButton, takes the root as the bottom bar without a lookup, and
 * then resolves selectionMenuButton. A missing child throws with its resource name, so id must be
 * set before each lookup for the message to be right.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ListSelectionToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView numSelectedTextView;

  @NonNull
  public final Button selectAllButton;

  /**
   * The same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout selectionBottomBar;

  @NonNull
  public final Button selectionMenuButton;

  private ListSelectionToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView numSelectedTextView, @NonNull Button selectAllButton,
      @NonNull LinearLayout selectionBottomBar, @NonNull Button selectionMenuButton) {
    this.rootView = rootView;
    this.numSelectedTextView = numSelectedTextView;
    this.selectAllButton = selectAllButton;
    this.selectionBottomBar = selectionBottomBar;
    this.selectionMenuButton = selectionMenuButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSelectionToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSelectionToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below instead of here, so bind is handed the toolbar root and not parent.
    View root = inflater.inflate(R.layout.list_selection_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSelectionToolbarBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.numSelectedTextView;
      TextView numSelectedTextView = ViewBindings.findChildViewById(rootView, id);
      if (numSelectedTextView == null) {
        break missingId;
      }

      id = R.id.selectAllButton;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      // No id is assigned before this step because no lookup happens. The root is the bar, so only
      // its type matters: a root that is not a LinearLayout throws ClassCastException here, before
      // selectionMenuButton is checked.
      LinearLayout selectionBottomBar = (LinearLayout) rootView;

      id = R.id.selectionMenuButton;
      Button selectionMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (selectionMenuButton == null) {
        break missingId;
      }

      // Both the first argument and selectionBottomBar refer to rootView.
      return new ListSelectionToolbarBinding((LinearLayout) rootView, numSelectedTextView,
          selectAllButton, selectionBottomBar, selectionMenuButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
