package com.renvinia.android.edit

import com.renvinia.android.fragment.DatePickerFragment

/**
 * Opens a date picker for the release date field and writes the picked date back into that field.
 */
class ReleaseDateListener(private val dateView: ReleaseDateField,
											 private val music: EditMultipleFragmentMusic) : EditDateView.EditDateViewListener
{
	override fun pickDateButtonPushed()
	{
		val year = dateView.year
		val month = dateView.month
		val day = dateView.day
		// The picker starts at the field's current year, month and day; its callback sets all
		// three on the field, so the album gets them only when ReleaseDateField saves.
		val datePickerDialogFragment = DatePickerFragment.newInstance(year, month, day) { _, newYear, newMonth, newDay ->
			dateView.year = newYear
			dateView.month = newMonth
			dateView.day = newDay
		}
		// Shown through the music fragment's child fragment manager under a fixed tag.
		datePickerDialogFragment.show(music.getChildFragmentManager(), "fragment_tag_edit_date")
	}
}
