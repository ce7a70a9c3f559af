package com.renvinia.android.edit

import com.renvinia.android.fragment.DatePickerFragment

/**
 * Opens a date picker for the original release date field and writes the picked date back into
 * that field.
 */
class OriginalReleaseDateListener(
    private val dateView: OriginalReleaseDateField,
    private val music: EditMultipleFragmentMusic
) : EditDateView.EditDateViewListener {
    override fun pickDateButtonPushed() {
        // The picker starts at the field's current date; its callback sets year, month and day on
        // the field, which reaches the album only on save.
        val datePicker = DatePickerFragment.newInstance(dateView.year, dateView.month, dateView.day
        ) { _, year, month, day ->
            dateView.year = year
            dateView.month = month
            dateView.day = day
        }
        // Shown under a fixed tag in the music fragment's child fragment manager.
        datePicker.show(music.childFragmentManager, "fragment_tag_edit_date")
    }
}
