/*
 * Adapts an EditCollectionStatusView into an EditMultipleField row. The status view is created
 * once, returned as the row's view, and its status is exposed as value. The row counts as having
 * content only when the status differs from IN_COLLECTION.
 */
package com.renvinia.android.edit

import android.content.Context
import android.view.View

import com.renvinia.android.enums.CollectionStatus

abstract class EMEditCollectionStatusView<T>(context: Context, title: String) : EditMultipleField<T>(title) {

    private val editCollectionStatusView: EditCollectionStatusView

    val value: CollectionStatus
        get() = editCollectionStatusView.value

    init {
        editCollectionStatusView = EditCollectionStatusView(context, title)
    }

    override fun getViewFor(context: Context): View {
        return editCollectionStatusView
    }

    override fun hasContent(): Boolean {
        return editCollectionStatusView.value != CollectionStatus.IN_COLLECTION
    }

    override fun validateValue() {
        editCollectionStatusView.validateValue()
    }
}
