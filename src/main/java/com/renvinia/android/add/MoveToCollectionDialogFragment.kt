/*
 * Shows a dialog for a search result that is already on the wish list, offering to change its
 * status or add it as a new item. Every button sets mDidProcessUserInput before handing off to
 * searchResultsService. The two choices map to YES or NO, and ticking the checkbox widens them to
 * YES_TO_ALL or NO_TO_ALL. Cancel calls onCancelClicked with no Answer.
 */
package com.renvinia.android.add

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.renvinia.android.CoreSearchResult

class MoveToCollectionDialogFragment : QueryFragment() {
    override val title: String?
        get() = "Already on wish list"

    override fun getMessage(result: CoreSearchResult?): String {
        return result?.addAutoProgressString + " is on your wish list.\nWhat would you like to do?"
    }

    override fun configureButtons(builder: AlertDialog.Builder) {
        // YES keeps the existing wish-list entry and changes its status, while NO adds a separate
        // entry.
        builder.setPositiveButton(
            "Change status to \"In Collection\"",
            DialogInterface.OnClickListener { dialog, id ->
                mDidProcessUserInput = true
                val applyToAll: Boolean = mCheckBox?.isChecked ?: false
                searchResultsService?.onMoveToCollectionDialogClicked(
                    this,
                    if (applyToAll) Answer.YES_TO_ALL else Answer.YES
                )
            })
        builder.setNegativeButton(
            "Add as new " + mAppConstants?.collNameLowerCaseForCount(1),
            DialogInterface.OnClickListener { dialog, id ->
                mDidProcessUserInput = true
                val applyToAll: Boolean = mCheckBox?.isChecked ?: false
                searchResultsService?.onMoveToCollectionDialogClicked(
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
