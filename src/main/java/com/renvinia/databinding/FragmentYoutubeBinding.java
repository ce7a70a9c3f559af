/*
 * Wraps R.layout.fragment_youtube, a layout with no child views bound by id. The binding holds the
 * FrameLayout root twice: once for getRoot and once as youtubefragmentRootview. bind only checks
 * for null and casts.
 */
package com.renvinia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvinia.R;

public final class FragmentYoutubeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root; bind assigns the cast root view here.
   */
  @NonNull
  public final FrameLayout youtubefragmentRootview;

  private FragmentYoutubeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout youtubefragmentRootview) {
    this.rootView = rootView;
    this.youtubefragmentRootview = youtubefragmentRootview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is attached to parent only when attachToParent is true, which then needs a non-null
   * parent.
   */
  @NonNull
  public static FragmentYoutubeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_youtube, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYoutubeBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail here, so a null root is the only case that throws a
    // NullPointerException, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout youtubefragmentRootview = (FrameLayout) rootView;

    return new FragmentYoutubeBinding((FrameLayout) rootView, youtubefragmentRootview);
  }
}
