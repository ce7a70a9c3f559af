/*
 * Runs the manage-collections screen through new, rename and drag-to-reorder, checking the stored
 * collections afterwards by sort rank. Drags are fed to the screen's ItemTouchHelper callback,
 * which is read out of private fields by reflection. The order is expected to be stored when the
 * activity pauses, which is why each test pauses its controller before the final check.
 */
package com.renvinia.android.edit

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.managecollections.ManageCollectionsActivity
import com.renvinia.android.managecollections.NewOrRenameCollectionFragment
import com.renvinia.android.managecollections.ManageCollectionsActivityMusic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class ManageCollectionsScreenTest {
    private val database get() = CLZApplicationMusic.instance.database

    /**
     * Display names in sortRank order, read fresh from the database on each call, so the result
     * reflects what has been stored.
     */
    private fun names() = database.subCollections.sortedBy { it.sortRank }.map { it.displayName }

    /** Types [name] into the shown new/rename dialog and presses Done. */
    private fun enterName(activity: ManageCollectionsActivity, name: String) {
        // The settle comes before the lookup, because the dialog is opened by the click that
        // precedes each call.
        settle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<NewOrRenameCollectionFragment>().single()
        val dialog = fragment.dialog as AlertDialog
        dialog.window!!.decorView.all<EditText>().single().setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun newRenameAndReorderCollectionsThroughTheScreen() {
        val controller = Robolectric.buildActivity(ManageCollectionsActivityMusic::class.java).setup()
        val activity = controller.get()
        settle()
        val initial = names()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

        activity.findViewById<Button>(R.id.newCollectionButton).performClick()
        enterName(activity, "Loft")
        assertEquals(initial + "Loft", names())

        // button1 in the Loft row opens the rename dialog for that collection, and the name typed
        // replaces Loft.
        list.row("Loft").findViewById<android.view.View>(android.R.id.button1).performClick()
        enterName(activity, "Attic")
        assertEquals(initial + "Attic", names())

        // A drag of the last row to the top, as ItemTouchHelper reports it to the screen.
        val touchHelper = ManageCollectionsActivity::class.java.getDeclaredField("itemTouchHelper")
            .apply { isAccessible = true }.get(activity) as ItemTouchHelper
        // itemTouchHelper on the activity and mCallback inside ItemTouchHelper are private fields;
        // renaming either one makes this reflection throw.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        list.row("Attic")
        // Attic sits at position initial.size after being added, and each onMove swaps it with the
        // row above. With two earlier collections it moves from 2 to 1, then from 1 to 0.
        for (position in initial.size downTo 1) {
            callback.onMove(list, list.findViewHolderForAdapterPosition(position)!!, list.findViewHolderForAdapterPosition(position - 1)!!)
            list.row("Attic")
        }
        // The order is checked only after pause, when the screen is expected to store it.
        controller.pause()

        assertEquals(listOf("Attic") + initial, names())
    }

    @Test
    fun orderDraggedBackAfterAPauseIsStoredAgain() {
        val first = Robolectric.buildActivity(ManageCollectionsActivityMusic::class.java).setup()
        settle()
        for (name in listOf("Attic", "Loft")) {
            first.get().findViewById<Button>(R.id.newCollectionButton).performClick()
            enterName(first.get(), name)
        }
        // The first screen is closed completely, so the second one opens on what was stored.
        first.pause().stop().destroy()
        val initial = names()
        // Opened again, so both collections are in the order the screen opens with.
        val controller = Robolectric.buildActivity(ManageCollectionsActivityMusic::class.java).setup()
        val activity = controller.get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val touchHelper = ManageCollectionsActivity::class.java.getDeclaredField("itemTouchHelper")
            .apply { isAccessible = true }.get(activity) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        // Loft was added last, so it is expected at index last when the screen reopens.
        val last = initial.size - 1

        // Loft up one row, the screen paused (order stored), then Loft dragged back down.
        list.row("Loft")
        callback.onMove(list, list.findViewHolderForAdapterPosition(last)!!, list.findViewHolderForAdapterPosition(last - 1)!!)
        // The pause here stores Loft one row up. The drag back afterwards restores the first
        // order, and the second pause must store that too, even though it matches what was there
        // before.
        controller.pause().resume()
        list.row("Loft")
        callback.onMove(list, list.findViewHolderForAdapterPosition(last - 1)!!, list.findViewHolderForAdapterPosition(last)!!)
        controller.pause()

        assertEquals(initial, names())
    }
}
