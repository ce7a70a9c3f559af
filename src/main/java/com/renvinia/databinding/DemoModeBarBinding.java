/*
 * Wraps the demo_mode_bar layout, a FrameLayout bar with a collectibles-left label, a dismiss
 * button, a need-more label and a nested start view. inflate makes it detached, attaches it only
 * when asked and calls bind. bind looks up the four children in that order and throws
 * NullPointerException naming the first missing id. freeModeView is not searched for; it is the
 * root itself, so the field and getRoot return one object.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.R;

public final class DemoModeBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView freeModeCollectiblesLeftTextView;

  @NonNull
  public final ImageButton freeModeDismissButton;

  @NonNull
  public final TextView freeModeNeedMoreTextView;

  @NonNull
  public final FrameLayout freeModeStartFreeModeView;

  /**
   * Holds the root FrameLayout again, set from the cast in bind.
   */
  @NonNull
  public final FrameLayout freeModeView;

  private DemoModeBarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView freeModeCollectiblesLeftTextView,
      @NonNull ImageButton freeModeDismissButton, @NonNull TextView freeModeNeedMoreTextView,
      @NonNull FrameLayout freeModeStartFreeModeView, @NonNull FrameLayout freeModeView) {
    this.rootView = rootView;
    this.freeModeCollectiblesLeftTextView = freeModeCollectiblesLeftTextView;
    this.freeModeDismissButton = freeModeDismissButton;
    this.freeModeNeedMoreTextView = freeModeNeedMoreTextView;
    this.freeModeStartFreeModeView = freeModeStartFreeModeView;
    this.freeModeView = freeModeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoModeBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the bar is inflated without a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoModeBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is wanted, so root stays the inflated bar for bind.
    // Inflating with attach true would return the parent instead.
    View root = inflater.inflate(R.layout.demo_mode_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoModeBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Any null lookup breaks out with id set to that view, skipping the remaining lookups.
    missingId: {
      id = R.id.freeModeCollectiblesLeftTextView;
      TextView freeModeCollectiblesLeftTextView = ViewBindings.findChildViewById(rootView, id);
      if (freeModeCollectiblesLeftTextView == null) {
        break missingId;
      }

      id = R.id.freeModeDismissButton;
      ImageButton freeModeDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (freeModeDismissButton == null) {
        break missingId;
      }

      id = R.id.freeModeNeedMoreTextView;
      TextView freeModeNeedMoreTextView = ViewBindings.findChildViewById(rootView, id);
      if (freeModeNeedMoreTextView == null) {
        break missingId;
      }

      id = R.id.freeModeStartFreeModeView;
      FrameLayout freeModeStartFreeModeView = ViewBindings.findChildViewById(rootView, id);
      if (freeModeStartFreeModeView == null) {
        break missingId;
      }

      // There is no lookup for the root's own view. It is cast straight from rootView and throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout freeModeView = (FrameLayout) rootView;

      return new DemoModeBarBinding((FrameLayout) rootView, freeModeCollectiblesLeftTextView,
          freeModeDismissButton, freeModeNeedMoreTextView, freeModeStartFreeModeView, freeModeView);
    }
    // For example, a missing dismiss button leaves id at R.id.freeModeDismissButton, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
