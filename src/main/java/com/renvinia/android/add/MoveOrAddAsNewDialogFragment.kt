/*
 * Dialog driven by an old and a new collection status that offers to change the item's status or
 * add it as new. Both statuses should be set before the dialog is built, because the title,
 * message and button labels all come from them, and a null status yields empty text. Each button
 * marks the input as processed and forwards the choice to searchResultsService. A checked checkbox
 * turns a single answer into its apply-to-all form.
 */
package com.renvinia.android.add

import androidx.appcompat.app.AlertDialog

import com.renvinia.android.CoreSearchResult
import com.renvinia.android.enums.CollectionStatus

class MoveOrAddAsNewDialogFragment : QueryFragment() {

   var oldStatus: CollectionStatus? = null
   var newStatus: CollectionStatus? = null

   override fun configureButtons(builder: AlertDialog.Builder) {
      // This quoted label appears only in the positive button, so FOR_SALE gives Change status to
      // "For Sale".
      val newStatusText = when (newStatus) {
         CollectionStatus.IN_COLLECTION -> "\"In Collection\""
         CollectionStatus.FOR_SALE -> "\"For Sale\""
         CollectionStatus.ON_WISH_LIST -> "\"On Wish List\""
         CollectionStatus.ON_ORDER -> "\"On Order\""
         CollectionStatus.NOT_IN_COLLECTION -> "\"Not in Collection\""
         CollectionStatus.SOLD -> "\"Sold\""
         else -> ""
      }

      // When the statuses are equal, including both null, no positive button is added, which
      // leaves only Add as new and Cancel.
      if (oldStatus != newStatus) {
         builder.setPositiveButton("Change status to $newStatusText") { _, _ ->
            mDidProcessUserInput = true
            // A missing checkbox counts as unchecked, so the answer falls back to the single YES.
            val moveAll = mCheckBox?.isChecked ?: false
            searchResultsService?.onMoveToStatusDialogClicked(
               this,
               if (moveAll) Answer.YES_TO_ALL else Answer.YES
            )
         }
      }

      builder.setNegativeButton("Add as new") { _, _ ->
         mDidProcessUserInput = true
         val addAll = mCheckBox?.isChecked ?: false
         searchResultsService?.onMoveToStatusDialogClicked(
            this,
            if (addAll) Answer.NO_TO_ALL else Answer.NO
         )
      }

      builder.setNeutralButton("Cancel") { _, _ ->
         mDidProcessUserInput = true
         searchResultsService?.onCancelClicked()
      }

   }

   /**
    * Joins the result's addAutoProgressString with a phrase for oldStatus, so ON_ORDER gives "...
    * is on order." followed by the question line.
    */
   override fun getMessage(result: CoreSearchResult?): String {
      var msg = ""

      msg += result?.addAutoProgressString

      msg += " is "

      msg += when (oldStatus) {
         CollectionStatus.IN_COLLECTION -> "in your collection"
         CollectionStatus.NOT_IN_COLLECTION -> "marked as not in collection"
         CollectionStatus.ON_ORDER -> "on order"
         CollectionStatus.ON_WISH_LIST -> "on your wish list"
         CollectionStatus.FOR_SALE -> "for sale"
         CollectionStatus.SOLD -> "sold"
         else -> ""
      }

      msg += ".\nWhat would you like to do?"
      return msg
   }

   /**
    * Chosen from oldStatus alone, so SOLD gives Already sold whatever newStatus is.
    */
   override val title: String
      get() {
         return when (oldStatus) {
            CollectionStatus.IN_COLLECTION -> "Already in collection"
            CollectionStatus.FOR_SALE -> "Already for sale"
            CollectionStatus.ON_WISH_LIST -> "Already on wish list"
            CollectionStatus.ON_ORDER -> "Already on order"
            CollectionStatus.NOT_IN_COLLECTION -> "Already not in collection"
            CollectionStatus.SOLD -> "Already sold"
            else -> ""
         }
      }
}
