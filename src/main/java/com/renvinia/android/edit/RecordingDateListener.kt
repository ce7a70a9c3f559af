package com.renvinia.android.edit

import com.renvinia.android.fragment.DatePickerFragment

/**
 * Opens a date picker for the recording date field and writes the picked date back into that
 * field.
 */
class RecordingDateListener(private val dateView: RecordingDateField, private val music: EditMultipleFragmentMusic) : EditDateView.EditDateViewListener {
    override fun pickDateButtonPushed() {
        val year = dateView.year
        val month = dateView.month
        val day = dateView.day
        // The picker starts at the field's current year, month and day; the callback updates only
        // the field, so the album's recording date changes when RecordingDateField saves.
        val fragment = DatePickerFragment.newInstance(year, month, day) { _, pickedYear, pickedMonth, pickedDay ->
            dateView.year = pickedYear
            dateView.month = pickedMonth
            dateView.day = pickedDay
        }
        // Shown through the music fragment's child fragment manager under a fixed tag.
        fragment.show(music.childFragmentManager, "fragment_tag_edit_date")
    }
}
