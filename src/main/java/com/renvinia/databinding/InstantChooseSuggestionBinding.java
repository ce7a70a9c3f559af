/*
 * Keeps a typed reference to the single TextView inside R.layout.instant_choose_suggestion, under
 * a FrameLayout root. inflate builds the tree and passes it to bind. bind finds the text view by
 * id and throws a NullPointerException with its resource name if it is absent.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class InstantChooseSuggestionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * TextView found under R.id.textView.
   */
  @NonNull
  public final TextView textView;

  private InstantChooseSuggestionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstantChooseSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the root is added to parent only when attachToParent is true,
   * which needs a non-null parent.
   */
  @NonNull
  public static InstantChooseSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.instant_choose_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is one lookup, so a failure always names textView; the root must be a FrameLayout for
   * the cast.
   */
  @NonNull
  public static InstantChooseSuggestionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new InstantChooseSuggestionBinding((FrameLayout) rootView, textView);
    }
    // Reached only when the textView lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
