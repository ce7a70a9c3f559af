/*
 * Shows a Material Snackbar anchored to a view in an activity, with its message text turned white.
 * showSnackBar returns silently if the activity or the anchor view is null. Otherwise it uses
 * findTextView to find the first TextView in the snackbar's layout and recolors it. The
 * three-argument overload anchors to the coordinatorLayout view.
 */
package com.renvinia.android.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvinia.R;
import com.google.android.material.snackbar.Snackbar;

public class CLZSnackBar {
  private final static String LOG = CLZSnackBar.class.getSimpleName();

  @Nullable
  private static TextView findTextView(@NonNull View view) {
    if (view instanceof TextView) {
      return (TextView) view;
    } else if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        TextView textView = findTextView(viewGroup.getChildAt(i));
        if (textView != null) {
          return textView;
        }
      }
    }

    return null;
  }

  public static void showSnackBar(Activity activity, int viewId, CharSequence text, int duration) {
    if (activity != null) {

      View objectView = activity.findViewById(viewId);
      if (objectView != null) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(viewId), text, duration);
        View view = snackbar.getView();
        if (view != null) {
          TextView textView = findTextView(view);
          // If no TextView is found, the snackbar is still shown with its default text color.
          if (textView != null) {
            textView.setTextColor(Color.WHITE);
          }
        }
        snackbar.show();
      }
    }
  }

  public static void showSnackBar(Activity activity, CharSequence text, int duration) {
    showSnackBar(activity, R.id.coordinatorLayout, text, duration);
  }
}
