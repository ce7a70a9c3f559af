package com.renvinia.android.edit

import com.renvinia.android.fragment.RoboORMSherlockDialogFragment

/**
 * The screen that hosts look-up fields: shows a picker or detail dialog for them.
 */
interface LookUpItemPickerListener {
    fun popUpFragment(fragment: RoboORMSherlockDialogFragment, tag: String)
}
