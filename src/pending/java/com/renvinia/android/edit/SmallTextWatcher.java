package com.renvinia.android.edit;

import android.text.TextWatcher;

public interface SmallTextWatcher extends TextWatcher {
  @Override
  default void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  default void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  /**
   * Empty bodies that implementers can delegate to for the two callbacks they must still declare.
   */
  final class DefaultImpls {
    public static void beforeTextChanged(SmallTextWatcher watcher, CharSequence charSequence, int i, int i1, int i2) {
    }

    public static void onTextChanged(SmallTextWatcher watcher, CharSequence charSequence, int i, int i1, int i2) {
    }
  }
}
