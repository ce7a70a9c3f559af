package com.renvinia.android.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/**
 * The date-picker dialog behind the "pick date" button of the date fields. Months are 1-12 on
 * both sides, as the date fields keep them; a part given as 0 (not set) opens on today's part.
 */
class DatePickerFragment : DialogFragment() {

    fun interface Listener {
        fun onDateSet(dialogFragment: DatePickerFragment, year: Int, month: Int, dayOfMonth: Int)
    }

    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val today = Calendar.getInstance()
        val args = arguments
        var year = args?.getInt(ARG_YEAR) ?: 0
        var month = args?.getInt(ARG_MONTH) ?: 0
        var day = args?.getInt(ARG_DAY) ?: 0
        if (year <= 0) year = today.get(Calendar.YEAR)
        if (month !in 1..12) month = today.get(Calendar.MONTH) + 1
        if (day <= 0) day = today.get(Calendar.DAY_OF_MONTH)

        return DatePickerDialog(requireContext(), { _, pickedYear, pickedMonth, pickedDay ->
            listener?.onDateSet(this, pickedYear, pickedMonth + 1, pickedDay)
        }, year, month - 1, day)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is not kept over a re-creation; a picker without one has nobody to tell.
        if (savedInstanceState != null && listener == null) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_YEAR = "year"
        private const val ARG_MONTH = "month"
        private const val ARG_DAY = "day"

        /** The listener form that QuickFill names. */
        fun interface OnDateSetListener : Listener

        @JvmStatic
        fun newInstance(year: Int, month: Int, day: Int, listener: Listener): DatePickerFragment {
            val fragment = DatePickerFragment()
            fragment.arguments = Bundle().apply {
                putInt(ARG_YEAR, year)
                putInt(ARG_MONTH, month)
                putInt(ARG_DAY, day)
            }
            fragment.listener = listener
            return fragment
        }
    }
}
