/*
 * Shows a titled, bordered group of chips, one per string value, followed by an add chip that
 * always stays last. Setting values rebuilds the chip group from scratch and keeps valueChips in
 * the same order as the chips on screen; the values getter reads that list back. Taps go out
 * through MultipleLookUpItemFieldListener: the add chip asks the host to add a value, and in
 * editable mode each value chip reports its position so the host can call replaceValueAt. Setting
 * values, replacing one, or closing a chip notifies the value-change listener.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.renvinia.CLZUtils
import com.renvinia.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class EditMultipleLookUpItem : LinearLayout, Clearable,
    Validatable {
    private lateinit var addChip: Chip
    /**
     * When init runs from a constructor this is still null, so the chip starts as "Add". Setting
     * it later relabels that chip, and the isInitialized check stops an assignment made before
     * init from touching it.
     */
    var addChipTitle: String? = null
        set(value) {
            field = value
            if (this::addChip.isInitialized) addChip.text = field
        }
    private lateinit var chipGroup: ChipGroup
    private var onValueChangedListener: OnValueChangedListener<EditMultipleLookUpItem>? = null

    fun setOnValueChangedListener(listener: OnValueChangedListener<EditMultipleLookUpItem>?) {
        onValueChangedListener = listener
    }
    private lateinit var titleTextView: TextView
    var fieldName = ""
    /**
     * Holds the value chips in display order. Its indices are the positions passed to
     * onEditRowClick and replaceValueAt.
     */
    val valueChips = mutableListOf<Chip>()
    var listener: MultipleLookUpItemFieldListener? = null
    /**
     * This is read only when values are set or a chip is closed, so changing it does not restyle
     * chips already shown.
     */
    var isEditable = false

    interface MultipleLookUpItemFieldListener {
        fun onAddChipClicked(item: EditMultipleLookUpItem)

        fun onEditRowClick(item: EditMultipleLookUpItem, position: Int)
    }

    constructor(context: Context, attributeSet: AttributeSet?)
            : super(context, attributeSet, R.attr.materialTextViewStyleOutlinedBox) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, attr: Int)
            : super(context, attributeSet, attr) {
        init()
    }

    constructor(context: Context, fieldName: String, isEditable: Boolean, listener: MultipleLookUpItemFieldListener?) : super(
        context,
        null,
        R.attr.materialTextViewStyleOutlinedBox
    ) {
        this.fieldName = fieldName
        this.listener = listener
        this.isEditable = isEditable
        init()
    }

    private fun init() {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.edit_multiple_lookupitem, this, true)

        setBackgroundResource(R.drawable.edit_border)

        chipGroup = findViewById(R.id.chip_group)
        titleTextView = findViewById(R.id.fieldTitleTextView)
        // fieldName is "" for the XML constructors. The programmatic constructor assigns it before
        // init, so the title shows it.
        titleTextView.text = fieldName

        addChip = Chip(context).apply {
            id = ViewCompat.generateViewId()
            if (addChipTitle != null) {
                text = addChipTitle
            } else {
                text = "Add"
            }
            chipIcon = ContextCompat.getDrawable(context, R.drawable.ic_add16)
            chipIconSize = CLZUtils.convertDpToPixel(16f)
            chipIconTint =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent))

            // The themed text colour also replaces the accent tint set just above, so the icon
            // matches the label.
            val typedValue = TypedValue()
            val theme = context.theme
            theme.resolveAttribute(R.attr.themedAddChipTextColor, typedValue, true)
            setTextColor(typedValue.data)
            chipIconTint = ColorStateList.valueOf(typedValue.data);

            val typedValue2 = TypedValue()
            theme.resolveAttribute(R.attr.themedAddChipColor, typedValue2, true)
            chipBackgroundColor = ColorStateList.valueOf(typedValue2.data);
            setOnClickListener { listener?.onAddChipClicked(this@EditMultipleLookUpItem) }
        }

        chipGroup.addView(addChip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun validateValue() {}

    override fun clearValue() {
        // Setting values already notifies listeners, so a clear reaches them twice.
        values = emptyList()
        onValueChangedListener?.onValueChanged(this)
    }

    /**
     * The getter is built from each chip's current text, so edits made through replaceValueAt
     * appear here.
     */
    var values: List<String>
        get() {
            val returnValue = mutableListOf<String>()
            valueChips.forEach { returnValue.add(it.text.toString()) }

            return returnValue
        }
        set(strings) {
            // This also detaches addChip, which is added back after the value chips so that it
            // stays last.
            chipGroup.removeAllViews()
            valueChips.clear()

            for (i in strings.indices) {
                val value: String = strings.elementAt(i);
                val chip = Chip(context)
                chip.ellipsize = TextUtils.TruncateAt.END
                chip.id = ViewCompat.generateViewId()
                valueChips.add(chip)

                // Close passes the chip itself rather than its index, so removal stays correct
                // after earlier chips are gone.
                chip.setOnCloseIconClickListener { closeClicked(chip) }
                chip.isCloseIconVisible = true
                chip.text = value

                val typedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.themedEditChipColor, typedValue, true)
                chip.chipBackgroundColor = ColorStateList.valueOf(typedValue.data);

                chipGroup.addView(chip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                if (this.isEditable) {
                    chip.apply {
                        chipIcon = ContextCompat.getDrawable(context, R.drawable.ic_edit16)
                        chipIconSize = CLZUtils.convertDpToPixel(16f)
                        chipIconTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.textColorSecondary))
                        // i is fixed when the chip is created, and closeClicked rebinds these
                        // handlers so the reported position keeps matching the chip's index. For
                        // example, with chips A, B and C, closing A makes B report 0 and C report
                        // 1.
                        setOnClickListener { listener?.onEditRowClick(this@EditMultipleLookUpItem, i)}
                    }
                }
            }

            chipGroup.addView(addChip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            onValueChangedListener?.onValueChanged(this)
        }

    fun replaceValueAt(pos: Int, newValue: String) {
        // A position outside the list changes nothing, but the listener is still notified.
        valueChips.getOrNull(pos)?.apply {text = newValue}

        onValueChangedListener?.onValueChanged(this)
    }

    private fun closeClicked(chip: Chip) {
        chipGroup.removeView(chip)
        valueChips.remove(chip)
        // Value chips only got click handlers in editable mode, so only then do they need
        // rebinding.
        if (isEditable) {
            for (i in valueChips.indices) {
                valueChips.elementAt(i).setOnClickListener { listener?.onEditRowClick(this, i) }
            }
        }
        onValueChangedListener?.onValueChanged(this)
    }
}
