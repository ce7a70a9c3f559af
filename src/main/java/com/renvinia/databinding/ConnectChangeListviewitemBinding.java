/*
 * Wraps the connect_change_listviewitem layout, a LinearLayout row holding an image button, a
 * checkbox and two text views, and exposes each through a final field. inflate builds the row
 * detached, optionally adds it to a parent, and then calls bind. bind resolves the four ids in the
 * order button, checkbox, detail, title and stops at the first missing one. A returned binding
 * therefore has all four references set, and nothing else is stored.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class ConnectChangeListviewitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton listitemConnectChangesbuton;

  @NonNull
  public final CheckBox listitemConnectCheckbox;

  @NonNull
  public final TextView listitemConnectDetail;

  @NonNull
  public final TextView listitemConnectTitle;

  private ConnectChangeListviewitemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton listitemConnectChangesbuton,
      @NonNull CheckBox listitemConnectCheckbox, @NonNull TextView listitemConnectDetail,
      @NonNull TextView listitemConnectTitle) {
    this.rootView = rootView;
    this.listitemConnectChangesbuton = listitemConnectChangesbuton;
    this.listitemConnectCheckbox = listitemConnectCheckbox;
    this.listitemConnectDetail = listitemConnectDetail;
    this.listitemConnectTitle = listitemConnectTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectChangeListviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectChangeListviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never allowed to attach. When attachToParent is true the row is added with
    // addView afterwards, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.connect_change_listviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectChangeListviewitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: a null lookup jumps past the return to the exception code, with id left at
    // the failing view.
    missingId: {
      id = R.id.listitem_connect_changesbuton;
      ImageButton listitemConnectChangesbuton = ViewBindings.findChildViewById(rootView, id);
      if (listitemConnectChangesbuton == null) {
        break missingId;
      }

      id = R.id.listitem_connect_checkbox;
      CheckBox listitemConnectCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (listitemConnectCheckbox == null) {
        break missingId;
      }

      id = R.id.listitem_connect_detail;
      TextView listitemConnectDetail = ViewBindings.findChildViewById(rootView, id);
      if (listitemConnectDetail == null) {
        break missingId;
      }

      id = R.id.listitem_connect_title;
      TextView listitemConnectTitle = ViewBindings.findChildViewById(rootView, id);
      if (listitemConnectTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ConnectChangeListviewitemBinding((LinearLayout) rootView,
          listitemConnectChangesbuton, listitemConnectCheckbox, listitemConnectDetail,
          listitemConnectTitle);
    }
    // If the checkbox is absent, for instance, id is R.id.listitem_connect_checkbox here, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
