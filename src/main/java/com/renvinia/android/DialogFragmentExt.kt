/*
 * Shows the dialog only if the manager has not saved its state; otherwise it quietly skips
 * showing.
 */
package com.renvinia.android

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showSafely(fragmentManager: FragmentManager, tag: String? = null) {
    if (fragmentManager.isStateSaved) return
    show(fragmentManager, tag);
}
