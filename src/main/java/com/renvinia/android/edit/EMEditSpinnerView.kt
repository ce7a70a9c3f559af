/*
 * Wraps a spinner for multi-item editing, with value as the selected index.
 */
package com.renvinia.android.edit

import android.content.Context
import android.view.View
import android.widget.SpinnerAdapter

abstract class EMEditSpinnerView<T>(context: Context, title: String, spinnerAdapter: SpinnerAdapter) : EditMultipleField<T>(title) {

    private val editSpinnerView = EditSpinnerView(context, title, spinnerAdapter)

    val value: Int
        get() = editSpinnerView.index

    override fun getViewFor(context: Context): View {
        return editSpinnerView
    }

    override fun hasContent(): Boolean {
        // Any selection counts as content, including the first entry, and validateValue has
        // nothing to check.
        return true
    }

    override fun validateValue() {
        // do nothing
    }
}
