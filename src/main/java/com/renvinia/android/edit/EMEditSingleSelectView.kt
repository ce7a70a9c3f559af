/*
 * Wraps a single-choice selector for multi-item editing. value is the selected index, and content
 * means a choice other than defaultValue.
 */
package com.renvinia.android.edit

import android.content.Context
import android.view.View

abstract class EMEditSingleSelectView<T>(context : Context, title: String, val options: List<String>, val defaultValue: String, initialIndex: Int) : EditMultipleField<T>(title) {
    private val editSingleSelectView : EditSingleSelectView

    init {
        editSingleSelectView = EditSingleSelectView(context, title, options, defaultValue, initialIndex)
    }

    val value : Int
        get() = editSingleSelectView.selectedIndex

    override fun getViewFor(context: Context): View {
        return editSingleSelectView
    }

    override fun hasContent() : Boolean {
        val selectedIndex = editSingleSelectView.selectedIndex
        // selectedIndex must be a valid index into options. With options ["Any", "Yes"] and
        // defaultValue "Any", index 0 gives false and index 1 gives true.
        return options[selectedIndex] != defaultValue
    }

    override fun validateValue() {
        editSingleSelectView.validateValue()
    }
}
