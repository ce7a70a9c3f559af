/*
 * Music version of the field defaults activity, which supplies the music field defaults fragment.
 */
package com.renvinia.android.main

class FieldDefaultsActivityMusic : FieldDefaultsActivity() {
    override fun getFieldDefaultsFragment(): FieldDefaultsFragment {
        return FieldDefaultsFragmentMusic()
    }
}
