/*
 * Shows a title above a Spinner in a bordered vertical layout and exposes the selected position as
 * index. Only the programmatic constructor supplies an adapter, which init attaches to the
 * spinner. Every selection event, including the spinner reporting that nothing is selected, is
 * passed on to onValueChangedListener with this view.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.renvinia.R

class EditSpinnerView : LinearLayout, Clearable, Validatable {

    var onValueChangedListener: OnValueChangedListener<EditSpinnerView>? = null
    var fieldTitle: String = ""
    private lateinit var spinnerAdapter: SpinnerAdapter

    private lateinit var titleTextView: TextView
    private lateinit var spinner: Spinner

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        fieldTitle = ""
        init()
    }

    constructor(context: Context, fieldTitle: String, spinnerAdapter: SpinnerAdapter) : super(context) {
        this.fieldTitle = fieldTitle
        this.spinnerAdapter = spinnerAdapter
        init()
    }

    override fun validateValue() {

    }

    /**
     * Goes back to the first item; with an empty adapter the index setter drops the write, so the
     * selection stays as it was.
     */
    override fun clearValue() {
        index = 0
    }

    /**
     * Reads the spinner's current position; a write takes effect only when 0 <= i <
     * spinnerAdapter.count, so with 4 items a write of 4 is ignored.
     */
    var index: Int
        get() = spinner.selectedItemPosition
        set(i) {
            if (i in 0 until spinnerAdapter.count) {
                spinner.setSelection(i)
            }
        }

    fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_collection_status, this, true)
        setBackgroundResource(R.drawable.edit_border)
        orientation = VERTICAL

        spinner = findViewById(R.id.spinner)
        // The XML constructors never set spinnerAdapter, so this check avoids reading an
        // uninitialized lateinit property.
        if (::spinnerAdapter.isInitialized) {
            spinner.adapter = spinnerAdapter
        }

        titleTextView = findViewById(R.id.titleTextView)
        titleTextView.text = fieldTitle

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                onValueChangedListener?.onValueChanged(this@EditSpinnerView)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                onValueChangedListener?.onValueChanged(this@EditSpinnerView)
            }
        }
    }
}
