/*
 * Shows a title above a SegmentedControl of image-and-text options, inside a bordered vertical
 * layout, and exposes the chosen option by index or by text. Each constructor sets its fields
 * first and then calls init, which builds the views, styles the control, loads the options and
 * applies the default. Taps in the control are passed on to valueChangedListener, with this view
 * as the argument.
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
import com.renvinia.android.view.SegmentedControl

class EditSingleSelectViewImageText : LinearLayout, Clearable, Validatable {

    var valueChangedListener: OnValueChangedListener<EditSingleSelectViewImageText>? = null
    var fieldTitle: String = ""
    /**
     * The XML constructors set this to an empty list, so those views show no segments and ignore
     * every selectedIndex write.
     */
    private lateinit var options: MutableList<SegmentedControl.ImageText>
    /**
     * Only the programmatic constructors assign this, so init checks isInitialized before reading
     * it.
     */
    private lateinit var defaultOption: SegmentedControl.ImageText

    private var fixedWidthDp = 0

    private lateinit var titleTextView: TextView
    private lateinit var segmentedControl: SegmentedControl

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fieldTitle = ""
        options = mutableListOf()
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        fieldTitle = ""
        options = mutableListOf()
        init()
    }

    constructor(
        context: Context,
        fieldTitle: String,
        options: MutableList<SegmentedControl.ImageText>,
        defaultOption: SegmentedControl.ImageText
    ) : super(context) {
        this.fieldTitle = fieldTitle
        this.options = options
        this.defaultOption = defaultOption
        init()
    }

    constructor(
        context: Context,
        fieldTitle: String,
        options: MutableList<SegmentedControl.ImageText>,
        defaultOption: SegmentedControl.ImageText,
        fixedWidthDp: Int
    ) : super(context) {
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

        segmentedControl = findViewById(R.id.segmentedControl)
        segmentedControl.fixedWidthDp = fixedWidthDp
        segmentedControl.textSizeDp = 10.0f
        // Reads colorPrimary from the theme; getColor gives Color.TRANSPARENT when the attribute
        // cannot be resolved, and the TypedArray is recycled only after the color has been read.
        val value = TypedValue()
        val attr = intArrayOf(androidx.appcompat.R.attr.colorPrimary)
        val typedArray = context.obtainStyledAttributes(value.data, attr)
        val colorPrimary = typedArray.getColor(0, Color.TRANSPARENT)
        typedArray.recycle()

        segmentedControl.setTintColors(Color.WHITE, colorPrimary, colorPrimary)

        titleTextView = findViewById(R.id.titleTextView)
        titleTextView.text = fieldTitle

        segmentedControl.setOptionImageTexts(options)

        // This must run after setOptionImageTexts, because the selectedIndex setter checks against
        // options.size; a default that is not in options gives -1, which the setter drops.
        selectedIndex = if (::defaultOption.isInitialized) options.indexOf(defaultOption) else -1

        segmentedControl.onSegmentSelectedListener = object :
            SegmentedControl.OnSegmentSelectedListener {
            override fun onSegmentSelected(index: Int) {
                valueChangedListener?.onValueChanged(this@EditSingleSelectViewImageText)
            }
        }
    }

    override fun clearValue() {
    }

    /**
     * Reads come straight from the control; with 3 options, writes of -1 or 3 fall outside 0 until
     * 3 and leave the selection unchanged.
     */
    var selectedIndex: Int
        get() = segmentedControl.selectedIndex
        set(i) {
            if (i in 0 until options.size) {
                segmentedControl.selectedIndex = i
            }
        }

    /**
     * Matches on the option's text and takes the first match when texts repeat; an unknown value
     * changes nothing.
     */
    fun setValue(value: String) {
        val index = options.indexOfFirst { it.text == value }
        if (index >= 0) {
            segmentedControl.selectedIndex = index
        }
    }

    override fun validateValue() {}
}
