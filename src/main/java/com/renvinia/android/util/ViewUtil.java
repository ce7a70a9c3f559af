/*
 * Computes a view's edges in the coordinate space of an ancestor by walking the parent chain, and
 * null-tolerant helpers read or set widget text.
 */
package com.renvinia.android.util;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtil {

  /**
   * Adds the descendant's bottom to its parent's top offset within the ancestor. For example,
   * bottom 50 inside a parent whose top is 30 within the ancestor gives 80; ancestor must lie on
   * the parent chain.
   */
  public static int getRelativeBottom(View ancestor, View descendant) {
    if (ancestor == null || descendant == null) {
      return 0;
    }
    if (descendant.getParent() == ancestor) {
      return descendant.getBottom();
    } else {
      return descendant.getBottom() + getRelativeTop(ancestor, (View) descendant.getParent());
    }
  }

  /**
   * Sums left offsets up the parent chain until the ancestor is reached: left 10 in a parent at
   * left 20 gives 30.
   */
  public static int getRelativeLeft(View ancestor, View descendant) {
    if (ancestor == null || descendant == null) {
      return 0;
    }
    if (descendant.getParent() == ancestor) {
      return descendant.getLeft();
    } else {
      return descendant.getLeft() + getRelativeLeft(ancestor, (View) descendant.getParent());
    }
  }

  /**
   * The descendant's right edge plus the parent's left offset within the ancestor, mirroring
   * getRelativeBottom.
   */
  public static int getRelativeRight(View ancestor, View descendant) {
    if (ancestor == null || descendant == null) {
      return 0;
    }
    if (descendant.getParent() == ancestor) {
      return descendant.getRight();
    } else {
      return descendant.getRight() + getRelativeLeft(ancestor, (View) descendant.getParent());
    }
  }

  /**
   * Recursion stops at the direct child of ancestor, whose top is already in ancestor coordinates.
   */
  public static int getRelativeTop(View ancestor, View descendant) {
    if (ancestor == null || descendant == null) {
      return 0;
    }
    if (descendant.getParent() == ancestor) {
      return descendant.getTop();
    } else {
      return descendant.getTop() + getRelativeTop(ancestor, (View) descendant.getParent());
    }
  }

  /**
   * Returns null when either the widget or its text is null, instead of throwing.
   */
  public static String getString(EditText editText) {
    if (editText == null || editText.getText() == null) {
      return null;
    }

    return editText.getText().toString();
  }
  
  /**
   * Skips the call when the view is null; str is passed through unchanged, including null.
   */
  public static void safeSet(TextView textView, String str) {
    if (null == textView) {
      return;
    }
    
    textView.setText(str);
  }
}
