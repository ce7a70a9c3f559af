/*
 * Shows a date entry beside a "Fill with today" switch in one bordered horizontal row. The date
 * entry sits inside a frame that takes a tinted background while the switch is on. Turning the
 * switch on disables the date entry and writes today's year, month and day into it. Turning it off
 * enables the date entry again. After each switch or date change, updateHighlight recolours the
 * border and the digits, so a filled or prefilled date stands out. The date properties read and
 * write the inner date view directly.
 */
package com.renvinia.android.add

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.edit.EditDateView
import com.renvinia.android.edit.EditSwitchView
import com.renvinia.android.edit.OnValueChangedListener
import com.renvinia.android.edit.setMarginsDp

class PrefillPersonalDateView : LinearLayout {

    private lateinit var editSwitchView: EditSwitchView
    private lateinit var editDateView: EditDateView
    private lateinit var disabledFrameLayout: FrameLayout

    /**
     * This value and editDateViewListener are read only in init, when the date view is built. The
     * two XML constructors run init before either can be assigned, so those instances get an empty
     * title and no listener, and assigning them later has no effect.
     */
    var dateTitle = ""

    var editDateViewListener: EditDateView.EditDateViewListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * This is the only constructor that sets the title and listener before init builds the date
     * view from them.
     */
    constructor(context: Context, dateTitle: String, editDateViewListener: EditDateView.EditDateViewListener?) : super(context) {
        this.dateTitle = dateTitle
        this.editDateViewListener = editDateViewListener
        init()
    }

    private fun init() {
        disabledFrameLayout = FrameLayout(context)
        orientation = HORIZONTAL

        editDateView = EditDateView(context, dateTitle, editDateViewListener)
        editSwitchView = EditSwitchView(context, "Fill with today")
        // The inner backgrounds are cleared so that only this row's border drawable shows, which
        // updateHighlight swaps later.
        editDateView.setBackgroundResource(0)
        editSwitchView.setBackgroundResource(0)
        setBackgroundResource(R.drawable.edit_border)

        // updateUi runs first, so the date view is already disabled when today's date is written
        // into it. updateHighlight runs last, so the colours match the new date. Unchecking leaves
        // the date as it was, and the highlight then depends on whether any date part is positive.
        editSwitchView.onCheckedChangeListener = android.widget.CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            updateUi()
            if (isChecked) {
                editDateView.dateYear = CLZUtils.todayYear()
                editDateView.dateMonth = CLZUtils.todayMonth()
                editDateView.dateDay = CLZUtils.todayDayOfMonth()
            }
            updateHighlight()
        }

        editDateView.setOnValueChangedListener(object : OnValueChangedListener<EditDateView> {
            override fun onValueChanged(field: EditDateView) {
                updateHighlight()
            }
        })

        // The frame and the switch each get zero width and weight 1, so they split the row width
        // equally, and both are 54dp tall.
        var layoutParams = LinearLayout.LayoutParams(0, CLZUtils.convertDpToPixel(54), 1f)
        layoutParams.setMarginsDp(1, 1, 1, 1)
        disabledFrameLayout.layoutParams = layoutParams
        addView(disabledFrameLayout)

        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(54), 0f)
        layoutParams.setMarginsDp(0, 0, 0, 0)
        editDateView.layoutParams = layoutParams
        disabledFrameLayout.addView(editDateView)

        layoutParams = LinearLayout.LayoutParams(0, CLZUtils.convertDpToPixel(54), 1f)
        layoutParams.setMarginsDp(0, 0, 0, 0)
        editSwitchView.layoutParams = layoutParams
        addView(editSwitchView)

        editSwitchView.switch.thumbTintList = ContextCompat.getColorStateList(editSwitchView.switch.context, R.color.switch_prefill_thumb_color)
        editSwitchView.switch.trackTintList = ContextCompat.getColorStateList(editSwitchView.switch.context, R.color.switch_prefill_track_color)

        // Sets the starting border and text colours from the date values the new date view starts
        // with.
        updateHighlight()
    }

    private fun updateHighlight() {

        val theme = editSwitchView.context.theme
        val value = editSwitchView.value
        // Any positive part counts as a filled date, so year 0, month 3, day 0 still counts.
        val hasPF = (dateYear > 0) || (dateMonth > 0) || (dateDay > 0)

        // The plain border and primary text colour are used only when the switch is off and no
        // date part is set. Every other case gets the highlight.
        if (!value && !hasPF) {
            setBackgroundResource(R.drawable.edit_border)

            val textColorPrimaryTypedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.textColorPrimary, textColorPrimaryTypedValue, true)
            // textColorPrimary can resolve to a resource reference or to a direct colour. A
            // non-zero resourceId means a reference, which is read through the resources.
            // Otherwise the data field holds the colour itself.
            val textColor = if (textColorPrimaryTypedValue.resourceId != 0) ResourcesCompat.getColor(editSwitchView.resources, textColorPrimaryTypedValue.resourceId, theme) else textColorPrimaryTypedValue.data

            editDateView.yearEditText.setTextColor(textColor)
            editDateView.monthEditText.setTextColor(textColor)
            editDateView.dayEditText.setTextColor(textColor)
        } else {
            setBackgroundResource(R.drawable.edit_border_prefill_highlight)

            val color = ResourcesCompat.getColor(editSwitchView.resources, R.color.prefillHighlightColor, theme)
            editDateView.yearEditText.setTextColor(color)
            editDateView.monthEditText.setTextColor(color)
            editDateView.dayEditText.setTextColor(color)
        }
    }

    private fun updateUi() {

        if (editSwitchView.value) {
            editDateView.setUiEnabled(false)

            val typedValue = TypedValue()
            disabledFrameLayout.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)

            // The resolved attribute's data is used as a colour as it is, so the attribute has to
            // resolve to a direct colour value.
            val color = typedValue.data
            disabledFrameLayout.setBackgroundColor(color)
        } else {
            editDateView.setUiEnabled(true)
            disabledFrameLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * The setter updates the enabled state and the frame tint, but it does not call
     * updateHighlight itself.
     */
    var switchValue: Boolean
        get() = editSwitchView.value
        set(value) {
            editSwitchView.value = value
            updateUi()
        }

    /**
     * These setters, and setDate below, do not call updateHighlight directly. The colours follow
     * only if the date view reports the change through its value-changed listener.
     */
    var dateYear: Int
        get() = editDateView.dateYear
        set(value) {
            editDateView.dateYear = value
        }

    var dateMonth: Int
        get() = editDateView.dateMonth
        set(value) {
            editDateView.dateMonth = value
        }

    var dateDay: Int
        get() = editDateView.dateDay
        set(value) {
            editDateView.dateDay = value
        }

    fun setDate(year: Int, month: Int, day: Int) {
        editDateView.setDate(year, month, day)
    }
}
