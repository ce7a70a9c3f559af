/*
 * Wraps a titled Spinner inflated from a layout and forwards each selection change to one optional
 * listener with the new position. Callers supply the adapter, read or set the selected index
 * through spinnerIndex, and set the title text.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.renvinia.R

class BoxedSpinnerField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface Listener {
        fun boxedSpinnerDidChangeSelection(boxedSpinnerField: BoxedSpinnerField, index: Int)
    }
    var listener: Listener? = null
    protected val titleTextView: TextView
    private val spinner: Spinner

    init {
        // The layout is attached to this frame, so the two lookups below must find titleTextView
        // and spinner inside custom_edit_spinnable or initialization fails.
        LayoutInflater.from(context).inflate(R.layout.custom_edit_spinnable, this, true)
        titleTextView = findViewById(R.id.titleTextView)
        spinner = findViewById(R.id.spinner)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                listener?.boxedSpinnerDidChangeSelection(this@BoxedSpinnerField, pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Reads -1 (AdapterView.INVALID_POSITION) while nothing is selected, for example before an
     * adapter is set.
     */
    var spinnerIndex: Int
        get() = spinner.selectedItemPosition
        set(index) {
            // Spinner also reports selection changes made in code, so setting a new index here can
            // reach listener.
            spinner.setSelection(index)
        }

    fun setSpinnerAdapter(spinnderAdapter: SpinnerAdapter) {
        spinner.adapter = spinnderAdapter
    }

    fun setTitle(title: String) {
        titleTextView.text = title
    }
}
