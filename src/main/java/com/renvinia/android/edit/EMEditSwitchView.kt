/*
 * Wraps an on/off switch for multi-item editing and exposes its state as value.
 */
package com.renvinia.android.edit

import android.content.Context
import android.view.View

abstract class EMEditSwitchView<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    private val editSwitchView : EditSwitchView

    init {
        editSwitchView = EditSwitchView(context, title)
    }

    val value: Boolean
        get() = editSwitchView.value

    override fun getViewFor(context: Context): View {
        return editSwitchView
    }

    override fun hasContent(): Boolean {
        // Only a switched-on state counts as content, so off is treated the same as untouched.
        return editSwitchView.value
    }

    override fun validateValue() {
        editSwitchView.validateValue()
    }
}
