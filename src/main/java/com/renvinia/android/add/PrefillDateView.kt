/*
 * Wraps an EditDateView as a prefill field, passing year, month and day straight through to it and
 * restyling it whenever its value changes. A change listener registered in init calls
 * updateHighlight, so a date that holds content shows the prefill highlight and an empty one falls
 * back to the default border and text color.
 */
package com.renvinia.android.add

import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.edit.EditDateView
import com.renvinia.android.edit.OnValueChangedListener

class PrefillDateView(val editDateView: EditDateView) : PrefillField() {
    var dateYear: Int
        get() = editDateView.dateYear
        set(dateYear) { editDateView.dateYear = dateYear }

    var dateMonth:Int
        get() = editDateView.dateMonth
        set(dateMonth) { editDateView.dateMonth = dateMonth }

    var dateDay: Int
        get() = editDateView.dateDay
        set(dateDay) { editDateView.dateDay = dateDay }

    init {
        editDateView.setOnValueChangedListener(object: OnValueChangedListener<EditDateView> {
            override fun onValueChanged(field: EditDateView) {
                updateHighlight()
            }
        })
        // The listener only reacts to later changes, so this call styles a view that already holds
        // a date when it is wrapped.
        updateHighlight()
    }

    /**
     * Chooses between two styles using hasContent: the highlight border plus highlight color on
     * all three parts, or the plain border plus the theme's primary text color.
     */
    private fun updateHighlight() {
        val theme = editDateView.context.theme

        if(editDateView.hasContent()) {
            editDateView.setBackgroundResource(R.drawable.edit_border_prefill_highlight);

            val color = ResourcesCompat.getColor(editDateView.resources, R.color.prefillHighlightColor, theme)
            editDateView.yearEditText.setTextColor(color)
            editDateView.monthEditText.setTextColor(color)
            editDateView.dayEditText.setTextColor(color)
        } else {
            editDateView.setBackgroundResource(R.drawable.edit_border);

            // Uses the resolved attribute's data directly as the color, without the resourceId
            // branch found in PrefillField.textColorPrimary.
            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            val color = typedValue.data
            editDateView.yearEditText.setTextColor(color)
            editDateView.monthEditText.setTextColor(color)
            editDateView.dayEditText.setTextColor(color)
        }
    }

    fun setDate(year:Int, month:Int, day:Int) {
        editDateView.setDate(year, month, day)
    }

    override fun getView(): EditDateView {
        return editDateView
    }
}
