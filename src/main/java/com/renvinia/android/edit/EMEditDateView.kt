/*
 * Wraps an EditDateView as an EditMultipleField row, stacked in a vertical LinearLayout with an
 * optional description below it. day, month and year pass straight through to the date view. A
 * value-change listener re-runs updateBackground, which shows the theme's
 * themedEditMultipleBackground colour while all three parts are zero and makes the row transparent
 * once any part is set. hasContent applies the same all-zero test, and validity and validation are
 * both delegated to the date view.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.renvinia.CLZUtils
import com.renvinia.R

abstract class EMEditDateView<T>(context: Context, title: String, desc: CharSequence? = null) : EditMultipleField<T>(title) {

    /**
     * Both are initialized in declaration order before the init block runs, so init and
     * updateBackground can use them.
     */
    private val editDateView = EditDateView(context, title)
    private val linearLayout = LinearLayout(context)

    var day: Int
        get() = editDateView.dateDay
        set(dateDay) {
            editDateView.dateDay = dateDay
        }

    var month: Int
        get() = editDateView.dateMonth
        set(dateMonth) {
            editDateView.dateMonth = dateMonth
        }

    var year: Int
        get() = editDateView.dateYear
        set(dateYear) {
            editDateView.dateYear = dateYear
        }

    init {
        editDateView.setOnValueChangedListener(object : OnValueChangedListener<EditDateView> {
            override fun onValueChanged(field: EditDateView) {
                updateBackground()
            }
        })

        // Sets the colour for whatever date the view holds at construction, since the listener
        // fires only on later changes.
        updateBackground()

        linearLayout.orientation = LinearLayout.VERTICAL

        var topParams: FrameLayout.LayoutParams
        topParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Adds a 4dp top margin above the date view.
        topParams.setMargins(0, CLZUtils.convertDpToPixel(4), 0, 0)
        linearLayout.addView(editDateView, topParams)

        // The description row is added only when desc is given; with null, the layout holds just
        // the date view.
        if (desc != null) {
            val descTextView = TextView(context)
            descTextView.text = desc

            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                this.setMarginsDp(0, 0, 0, 8)
            }
            linearLayout.addView(descTextView, params)
        }
    }

    private fun updateBackground() {
        // Only all three parts at zero count as empty, so a year with month 0 and day 0 already
        // clears the tint.
        if (editDateView.dateYear == 0 && editDateView.dateMonth == 0 && editDateView.dateDay == 0) {
            val outValue = TypedValue()
            // Passing true resolves theme references, so outValue.data holds the final colour
            // value.
            linearLayout.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, outValue, true)
            linearLayout.setBackgroundColor(outValue.data)
        } else {
            linearLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun valueIsValid(): Boolean {
        return editDateView.enteredDateIsValid()
    }

    override fun getViewFor(context: Context): View {
        return linearLayout
    }

    override fun hasContent(): Boolean {
        return editDateView.dateYear != 0 || editDateView.dateMonth != 0 || editDateView.dateDay != 0
    }

    /**
     * Passing null detaches any listener from the date view.
     */
    fun setListener(listener: EditDateView.EditDateViewListener?) {
        editDateView.editDateViewListener = listener
    }

    override fun validateValue() {
        editDateView.validateValue()
    }
}
