package com.renvinia.android.edit

/**
 * Layout margins in dp, converted to pixels by LinearLayout.LayoutParams.setMarginsDp.
 */
data class MarginsDp(val left: Int, val top: Int, val right: Int, val bottom: Int)
