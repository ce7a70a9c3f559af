/*
 * A bordered single-choice editor: a title above a SegmentedControl whose segments are the given
 * option strings. The constructors store the options, the default option and an optional fixed
 * width before init inflates edit_singleselect, tints the control with the theme's primary color
 * and selects the default. Selection works by index through selectedIndex or by label through
 * setValue, and each ignores values that match no option. Selections reported by the control reach
 * the optional OnValueChangedListener.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.R.attr
import com.renvinia.R
import com.renvinia.android.view.SegmentedControl

class EditSingleSelectView : LinearLayout, Clearable, Validatable {
    lateinit var segmentedControl: SegmentedControl
    private lateinit var titleTextView: TextView

    private var options: List<String> = emptyList()
    private var defaultOption: String = ""
    /**
     * Passed to the SegmentedControl unchanged; it stays 0 unless the five-argument constructor
     * supplies it.
     */
    private var fixedWidthDp: Int = 0

    private var onValueChangedListener: OnValueChangedListener<EditSingleSelectView>? = null


    fun setOnValueChangedListener(listener: OnValueChangedListener<EditSingleSelectView>?) {

        onValueChangedListener = listener

    }

    var fieldTitle: String = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, fieldTitle: String, options: List<String>, defaultOption: String) : super(context) {
        this.fieldTitle = fieldTitle
        this.options = options
        this.defaultOption = defaultOption

        init()
    }

    constructor(context: Context, fieldTitle: String, options: List<String>, defaultOption: String, fixedWidthDp: Int) : super(context) {
        this.fieldTitle = fieldTitle
        this.options = options
        this.defaultOption = defaultOption
        this.fixedWidthDp = fixedWidthDp

        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_singleselect, this, true)

        setBackgroundResource(R.drawable.edit_border)

        orientation = VERTICAL

        segmentedControl = this.findViewById<SegmentedControl>(R.id.segmentedControl).apply {
            fixedWidthDp = this@EditSingleSelectView.fixedWidthDp
            textSizeDp = 10f

            // Reads colorPrimary into a TypedArray, falls back to transparent when it is absent,
            // and recycles the array right after.
            val typedArray = context.obtainStyledAttributes(TypedValue().data, intArrayOf(attr.colorPrimary))
            val primaryColor = typedArray.getColor(0, Color.TRANSPARENT)
            typedArray.recycle()

            setTintColors(Color.WHITE, primaryColor, primaryColor)
        }

        titleTextView = this.findViewById<TextView>(R.id.titleTextView).apply {
            text = fieldTitle
        }

        // Options go in before the selection because the selectedIndex setter checks bounds
        // against options; a defaultOption not in the list gives indexOf -1, which is ignored.
        segmentedControl.setOptionStrings(options)
        selectedIndex = options.indexOf(defaultOption)

        // Attached after the initial selection, so the default choice is not reported to this
        // listener.
        segmentedControl.onSegmentSelectedListener = object : SegmentedControl.OnSegmentSelectedListener {
            override fun onSegmentSelected(index: Int) {
                onValueChangedListener?.onValueChanged(this@EditSingleSelectView)
            }
        }
    }

    var selectedIndex: Int
        get() {
            return segmentedControl.selectedIndex
        }

        set(value) {
            // Out-of-range indices are ignored, e.g. with three options only 0..2 take effect.
            // XML-built instances have no options, so for them this setter changes nothing.
            if (value >= 0 && value < options.size) {
                segmentedControl.selectedIndex = value
            }
        }

    override fun clearValue() {
        // do nothing
    }

    override fun validateValue() {
        // do nothing
    }

    fun setValue(value: String) {
        // Selects by label; a label not in options leaves the current selection.
        val index = options.indexOf(value)
        if (index >= 0) {
            segmentedControl.selectedIndex = index
        }
    }
}
