package com.renvinia.android.edit

import com.renvinia.android.fragment.DatePickerFragment

class EditMultipleFragmentMusicDateListener5(private val dateView: EditMultipleFragmentMusicDateView5,
											 private val music: EditMultipleFragmentMusic) : EditDateView.EditDateViewListener
{
	// Opens a date picker preset to the view's current year, month and day, and writes the picked
	// values back into the view.
	override fun pickDateButtonPushed()
	{
		val year = dateView.getYear()
		val month = dateView.getMonth()
		val day = dateView.getDay()
		val datePickerDialogFragment = DatePickerFragment.newInstance(year, month, day) { _, newYear, newMonth, newDay ->
			dateView.setYear(newYear)
			dateView.setMonth(newMonth)
			dateView.setDay(newDay)
		}
		datePickerDialogFragment.show(music.getChildFragmentManager(), "fragment_tag_edit_date")
	}
}
