/*
 * Shows a title above a SwitchCompat in a bordered vertical layout, exposes the checked state as
 * value and passes the switch's check changes on to onCheckedChangeListener.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.renvinia.R

class EditSwitchView : LinearLayout, Clearable, Validatable {

    /**
     * This is read at each change, not captured in init, so it can be assigned after construction.
     */
    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    var fieldTitle: String = ""

    lateinit var switch: SwitchCompat

    /**
     * Reads and writes the switch directly, so setting this also notifies onCheckedChangeListener
     * whenever the state actually changes.
     */
    var value: Boolean
        get() = switch.isChecked
        set(b) {
            switch.isChecked = b;
        }

    private lateinit var titleTextView: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, fieldTitle: String) : super(context) {
        this.fieldTitle = fieldTitle
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_switch, this, true)
        setBackgroundResource(R.drawable.edit_border)
        orientation = VERTICAL

        switch = findViewById(R.id.switchWidget)

        titleTextView = findViewById(R.id.titleTextView)
        titleTextView.text = fieldTitle

        switch.setOnCheckedChangeListener { buttonView, isChecked -> onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked) }
    }

    override fun validateValue() {

    }

    /**
     * This goes through the same relay, so a listener also hears a clear that turns the switch
     * off.
     */
    override fun clearValue() {
        switch.isChecked = false
    }

    /**
     * Changes only the text that is shown; fieldTitle keeps its earlier value.
     */
    fun setTitle(title: String) {
        titleTextView.text = title
    }
}
