/*
 * Pairs a fragment class with the title of its edit tab.
 */
package com.renvinia.android.edit

data class EditTabInfo(
    val fragmentClass: Class<out EditBaseFragment>,
    val tabTitle: String
)
