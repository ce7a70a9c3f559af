package com.renvinia.android.edit

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Lets the main looper and the database's worker threads finish, up to [until] or 2 s. */
fun settle(until: () -> Boolean = { false }) {
    val deadline = System.currentTimeMillis() + 2000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (!until() && System.currentTimeMillis() < deadline)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The edit screen opened on the stored [album], as the main screen's Edit opens it. */
fun openEditScreen(album: Album): EditActivityMusic {
    val intent = Intent(CLZApplicationMusic.instance, EditActivityMusic::class.java)
        .putExtra(EditActivity.EXTRA_COLLECTIBLE_INDEX, 0)
        .putExtra(EditActivity.EXTRA_COLLECTIBLEID_ARRAY, intArrayOf(album.id))
        .putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.EDIT)
    val activity = Robolectric.buildActivity(EditActivityMusic::class.java, intent).setup().get()
    settle()
    return activity
}

fun View.descendants(): Sequence<View> = sequence {
    yield(this@descendants)
    if (this@descendants is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).descendants())
}

inline fun <reified V : View> View.all(): List<V> = descendants().filterIsInstance<V>().toList()

/** Lays the list out (Robolectric draws nothing by itself) and returns the row showing [text]. */
fun RecyclerView.row(text: String): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { getChildAt(it) }
        .first { row -> row.all<android.widget.TextView>().any { it.text.toString() == text } }
}

/** The shown ThreeButtonDialogFragment of [fragmentManager], pressed on [button] (AlertDialog.BUTTON_*). */
fun pressDialogButton(fragmentManager: FragmentManager, button: Int): ThreeButtonDialogFragment {
    val dialog = fragmentManager.fragments.filterIsInstance<ThreeButtonDialogFragment>().last()
    (dialog.dialog as AlertDialog).getButton(button).performClick()
    settle()
    return dialog
}
