/*
 * Keeps typed references into R.layout.fragment_template_rating_picker: a FrameLayout root
 * containing a clear button and a NewRatingSliderView. inflate builds the tree and passes it to
 * bind. bind finds both children by id and throws a NullPointerException naming the first one it
 * cannot find.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;
import com.renvinia.android.view.NewRatingSliderView;

public final class FragmentTemplateRatingPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Button found under R.id.clearButton.
   */
  @NonNull
  public final Button clearButton;

  /**
   * Typed as the app's NewRatingSliderView; the view found under R.id.ratingSliderView must be of
   * that class.
   */
  @NonNull
  public final NewRatingSliderView ratingSliderView;

  private FragmentTemplateRatingPickerBinding(@NonNull FrameLayout rootView,
      @NonNull Button clearButton, @NonNull NewRatingSliderView ratingSliderView) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.ratingSliderView = ratingSliderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplateRatingPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the root is added to parent only when attachToParent is true, so
   * true requires a non-null parent.
   */
  @NonNull
  public static FragmentTemplateRatingPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_template_rating_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * clearButton is looked up first, then ratingSliderView; the root must be a FrameLayout for the
   * final cast.
   */
  @NonNull
  public static FragmentTemplateRatingPickerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.clearButton;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.ratingSliderView;
      NewRatingSliderView ratingSliderView = ViewBindings.findChildViewById(rootView, id);
      if (ratingSliderView == null) {
        break missingId;
      }

      return new FragmentTemplateRatingPickerBinding((FrameLayout) rootView, clearButton,
          ratingSliderView);
    }
    // id holds whichever lookup failed; its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
