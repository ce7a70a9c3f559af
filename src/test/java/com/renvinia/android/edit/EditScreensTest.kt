package com.renvinia.android.edit

import android.content.Intent
import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class EditScreensTest {
    private val database get() = CLZApplicationMusic.instance.database

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun newAlbum(title: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    private fun editIntent(vararg ids: Int) = Intent(CLZApplicationMusic.instance, EditActivityMusic::class.java)
        .putExtra(EditActivity.EXTRA_COLLECTIBLE_INDEX, 0)
        .putExtra(EditActivity.EXTRA_COLLECTIBLEID_ARRAY, ids)
        .putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.EDIT)

    @Test
    fun editScreenOpensOnAnAlbumWithEveryTabInflated() {
        val album = newAlbum("Blue Train")
        val activity = Robolectric.buildActivity(EditActivityMusic::class.java, editIntent(album.id)).setup().get()
        settle()

        val tabs = activity.getAllEditFragments()
        assertEquals(8, tabs.size)
        for (tab in tabs) assertNotNull(tab.javaClass.simpleName, tab.view)
    }
}
