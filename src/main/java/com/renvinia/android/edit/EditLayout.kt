/*
 * Picks a phone or tablet edit layout from screen width.
 */
package com.renvinia.android.edit

enum class EditLayout {
  PHONE,
  TABLET;

  companion object {

    fun editLayoutForWidthDp(widthDp: Int): EditLayout {
      // 599 dp gives PHONE; 600 gives TABLET.
      return if (widthDp >= tabletWidthDp) {
        TABLET
      } else {
        PHONE
      }
    }

    const val tabletWidthDp = 600
  }

}
