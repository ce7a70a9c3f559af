/*
 * Binds the edit_disc_move_to_other_disc layout: a LinearLayout root holding a TextView and a
 * RecyclerView. inflate creates the tree and calls bind. bind finds both children and builds the
 * binding, or throws naming the first id not found.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class EditDiscMoveToOtherDiscBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView moveToTextView;

  /**
   * Only the reference is held; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private EditDiscMoveToOtherDiscBinding(@NonNull LinearLayout rootView,
      @NonNull TextView moveToTextView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.moveToTextView = moveToTextView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditDiscMoveToOtherDiscBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditDiscMoveToOtherDiscBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; when the flag is true the root is added to parent below, which
    // must not be null.
    View root = inflater.inflate(R.layout.edit_disc_move_to_other_disc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditDiscMoveToOtherDiscBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The text view is looked up before the list, so if both are missing the message names
    // moveToTextView.
    missingId: {
      id = R.id.moveToTextView;
      TextView moveToTextView = ViewBindings.findChildViewById(rootView, id);
      if (moveToTextView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new EditDiscMoveToOtherDiscBinding((LinearLayout) rootView, moveToTextView,
          recyclerView);
    }
    // Turns the numeric id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
