/*
 * Binds a row with a drag-drop icon and two text lines under a LinearLayout root. inflate builds
 * the row and passes it to bind, which requires all three views. The icon is found by the app's
 * own id. The two texts use the platform ids android.R.id.text1 and android.R.id.text2, so the
 * layout must declare those platform ids for bind to succeed.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;

public final class MplBoxsetEditMovieViewholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView dragDropIcon;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * The constructor is private; bind creates the instance only after all three lookups have
   * succeeded.
   */
  private MplBoxsetEditMovieViewholderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView dragDropIcon, @NonNull TextView text1, @NonNull TextView text2) {
    this.rootView = rootView;
    this.dragDropIcon = dragDropIcon;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MplBoxsetEditMovieViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MplBoxsetEditMovieViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, because attachToRoot is false. The addView below
    // attaches the row when asked, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mpl_boxset_edit_movie_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MplBoxsetEditMovieViewholderBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.dragDropIcon;
      AppCompatImageView dragDropIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragDropIcon == null) {
        break missingId;
      }

      // android.R.id ids belong to the platform package. If this lookup or the next one fails,
      // getResourceName reports a name in the android package rather than in the app's package.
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

      // The cast needs the row's root element to be a LinearLayout.
      return new MplBoxsetEditMovieViewholderBinding((LinearLayout) rootView, dragDropIcon, text1,
          text2);
    }
    // The message gives the readable resource name of the first view not found, in the order
    // dragDropIcon, text1, text2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
