/*
 * Shows a confirmation dialog for a search result whose item is already in the collection, and
 * reports the user's choice to searchResultsService. Each button first sets the inherited
 * mDidProcessUserInput flag. Yes and No pass an Answer, which becomes the "to all" variant when
 * the checkbox is ticked. Cancel skips the Answer and calls onCancelClicked instead.
 */
package com.renvinia.android.add

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.renvinia.android.CoreSearchResult

class AddAnywayDialogFragment : QueryFragment() {
    override val title: String?
        get() = "Already in collection"

    override fun getMessage(result: CoreSearchResult?): String {
        // The item's addAutoProgressString goes before a fixed question, and the line break puts
        // the question on its own line.
        return result?.addAutoProgressString + " already exists in your collection.\nWould you like to add it anyway?"
    }

    override fun configureButtons(builder: AlertDialog.Builder) {
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, id ->
            mDidProcessUserInput = true
            // A missing checkbox is read as unticked, so the answer applies to this item alone.
            val applyToAll: Boolean = mCheckBox?.isChecked ?: false
            searchResultsService?.onAddAnywayDialogClicked(
                this,
                if (applyToAll) Answer.YES_TO_ALL else Answer.YES
            )
        })
        builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, id ->
            mDidProcessUserInput = true
            val applyToAll: Boolean = mCheckBox?.isChecked ?: false
            searchResultsService?.onAddAnywayDialogClicked(
                this,
                if (applyToAll) Answer.NO_TO_ALL else Answer.NO
            )
        })
        builder.setNeutralButton("Cancel", DialogInterface.OnClickListener { dialog, id ->
            mDidProcessUserInput = true
            searchResultsService?.onCancelClicked()
        })
    }
}
