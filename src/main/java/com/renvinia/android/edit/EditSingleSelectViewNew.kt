/*
 * Shows a title above a SegmentedGroup with one text button per option string, inside a bordered
 * vertical layout, and lets callers read or set the chosen option. The constructors set their
 * fields and then call init, which inflates the layout, adds the buttons, checks the default and
 * refreshes the group's background. Both selectedIndex and setValue treat a button's position in
 * the group as an index into options.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.util.addButtonWithText
import com.renvinia.android.util.getSelectedIndex
import com.renvinia.android.util.setSelectedIndex
import info.hoang8f.android.segmented.SegmentedGroup

class EditSingleSelectViewNew : LinearLayout, Clearable, Validatable {
    var fieldTitle: String = ""
    /**
     * The XML constructors leave this empty, so those views get no buttons and every selectedIndex
     * write is out of range.
     */
    private var options: MutableList<String> = mutableListOf()
    private var defaultOption: String = ""

    private var fixedWidthDp = 0

    private lateinit var titleTextView: TextView
    private lateinit var segmentedControl: SegmentedGroup

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, fieldTitle: String, options: MutableList<String>, defaultOption: String) : super(context) {
        this.fieldTitle = fieldTitle
        this.options = options
        this.defaultOption = defaultOption
        init()
    }

    constructor(context: Context, fieldTitle: String, options: MutableList<String>, defaultOption: String, fixedWidthDp: Int) : super(context) {
        this.fieldTitle = fieldTitle
        this.options = options
        this.defaultOption = defaultOption
        this.fixedWidthDp = fixedWidthDp
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_singleselect_segmentedgroup, this, true)
        setBackgroundResource(R.drawable.edit_border)
        orientation = VERTICAL

        segmentedControl = findViewById(R.id.segmentedGroup)
        val value = TypedValue()
        val attr = intArrayOf(androidx.appcompat.R.attr.colorPrimary)
        val typedArray = context.obtainStyledAttributes(value.data, attr)
        typedArray.getColor(0, Color.TRANSPARENT)
        typedArray.recycle()

        titleTextView = findViewById(R.id.titleTextView)
        titleTextView.text = fieldTitle

        // Buttons are appended in list order, which lets a position in the group stand for an
        // index into options.
        for (option in options) {
            segmentedControl.addButtonWithText(option)
        }

        // A default that is not in options gives -1, which the setter ignores; updateBackground
        // runs only once the buttons and the default are in place.
        selectedIndex = options.indexOf(defaultOption)
        segmentedControl.updateBackground()
    }

    override fun clearValue() {
    }

    /**
     * Writes outside 0 until options.size, such as -1 or options.size, are dropped without effect.
     */
    var selectedIndex: Int
        get() = segmentedControl.getSelectedIndex()
        set(i) {
            if (i in 0 until options.size) {
                segmentedControl.setSelectedIndex(i)
            }
        }

    /**
     * Needs an exact string match; the first of any repeated strings wins, and an unknown value
     * leaves the selection as it is.
     */
    fun setValue(value: String) {
        val index = options.indexOf(value)
        if (index >= 0) {
            segmentedControl.setSelectedIndex(index)
        }
    }

    override fun validateValue() {}
}
