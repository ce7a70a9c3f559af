/*
 * Serves as the base for one field of the bulk-edit form. A subclass builds its view, validates
 * its input, reports whether it has content, and writes its value into a single collectible.
 */
package com.renvinia.android.edit

import android.content.Context
import android.view.View

abstract class EditMultipleField<T>(val title: String) : Validatable {

    abstract fun getViewFor(context: Context): View

    abstract override fun validateValue()

    open fun valueIsValid() = true

    abstract fun hasContent(): Boolean

    abstract fun saveToCollectible(collectible: T)

    /**
     * This calls saveToCollectible once per item in list order; an empty list writes nothing.
     */
    fun saveToCollectibles(collectibles: List<T>) {
        collectibles.forEach { collectible ->
            saveToCollectible(collectible)
        }
    }
}
