/*
 * Binds the thumbview_scroller layout so callers can reach its slider, layout toggle button and
 * totals text without doing their own lookups. Both inflate overloads end in bind. bind resolves
 * the three children by id in a fixed order and builds an instance only once all of them are
 * found. The root must be a LinearLayout, and because the fields are final, each binding stays
 * tied to the views it was built from.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.google.android.material.slider.Slider;

public final class ThumbviewScrollerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout rather
   * than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Slider slider;

  @NonNull
  public final ImageButton toggleThumbLayoutImageButton;

  @NonNull
  public final TextView totalsTextView;

  private ThumbviewScrollerBinding(@NonNull LinearLayout rootView, @NonNull Slider slider,
      @NonNull ImageButton toggleThumbLayoutImageButton, @NonNull TextView totalsTextView) {
    this.rootView = rootView;
    this.slider = slider;
    this.toggleThumbLayoutImageButton = toggleThumbLayoutImageButton;
    this.totalsTextView = totalsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbviewScrollerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbviewScrollerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater take layout params from parent
    // without attaching the view. Attaching is then done by hand, so parent must be non-null
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.thumbview_scroller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbviewScrollerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report the id that was looked up last.
    int id;
    missingId: {
      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.toggleThumbLayoutImageButton;
      ImageButton toggleThumbLayoutImageButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleThumbLayoutImageButton == null) {
        break missingId;
      }

      id = R.id.totalsTextView;
      TextView totalsTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalsTextView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout, even when all
      // three children were found.
      return new ThumbviewScrollerBinding((LinearLayout) rootView, slider,
          toggleThumbLayoutImageButton, totalsTextView);
    }
    // Example: if slider and the toggle button are found but totalsTextView is not, id still holds
    // R.id.totalsTextView, and its full resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
