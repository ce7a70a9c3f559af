/*
 * Binds a delete cell layout whose FrameLayout root is itself one of the named views. bind
 * therefore looks up only the delete button by ID and reuses the root for the other field, and
 * inflate creates the root and passes it to bind.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class CellDeleteviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both this field and rootView hold one object, so a change made through cellRemoveView shows on
   * getRoot's result too.
   */
  @NonNull
  public final FrameLayout cellRemoveView;

  @NonNull
  public final AppCompatImageButton deleteButton;

  private CellDeleteviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cellRemoveView,
      @NonNull AppCompatImageButton deleteButton) {
    this.rootView = rootView;
    this.cellRemoveView = cellRemoveView;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDeleteviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDeleteviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_deleteview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDeleteviewBinding bind(@NonNull View rootView) {
    // The root itself serves as cellRemoveView; the first missing child ID is reported.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException rather than with the missing-ID error.
      FrameLayout cellRemoveView = (FrameLayout) rootView;

      id = R.id.deleteButton;
      AppCompatImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, which gives both fields the same
      // object.
      return new CellDeleteviewBinding((FrameLayout) rootView, cellRemoveView, deleteButton);
    }
    // deleteButton is the only lookup, so this message always names its ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
