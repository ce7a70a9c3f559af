/*
 * Tests open two screens and check what each shows once laid out. The statistics screen is built
 * from two stored albums, and the merge screen from an intent naming two albums.
 */
package com.renvinia.android.selection

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.main.MergeActivity
import com.renvinia.android.statistics.StatisticsActivityMusic
import com.renvinia.android.statistics.StatisticsLayoutView
import com.renvinia.javamobile.android.music.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The statistics and merge screens open from the program's own activities. */
@RunWith(AppTestRunner::class)
class SelectionScreensTest {
    private val database get() = CLZApplicationMusic.instance.database

    private fun newAlbum(title: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        album.collectionStatus = CollectionStatus.IN_COLLECTION
        database.saveCollectibleChanges(album, true, true)
        return database.getCollectible(album.id) as Album
    }

    @Test
    fun statisticsScreenOpensWithTheTotals() {
        for (title in listOf("One", "Two")) {
            val album = newAlbum(title)
            // Quantity 1 on each of the two albums gives the expected total of 2.
            album.quantity = 1
            database.saveCollectibleChanges(album, true, true)
        }

        val screen = Robolectric.buildActivity(StatisticsActivityMusic::class.java).setup().get()
        // This layout id comes from the shared R, while the other ids below come from the music
        // module's R.
        val layout = screen.findViewById<StatisticsLayoutView>(com.renvinia.R.id.statisticsLayoutView)
        val deadline = System.currentTimeMillis() + 10000
        // Statistics load asynchronously, and contentViews stays null until they arrive, so the
        // loop waits up to ten seconds.
        while (layout.contentViews == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val totals = screen.findViewById<TextView>(R.id.albumsArtistsTextView)
        // The text is passed as the failure message.
        assertTrue(totals.text.toString(), totals.text.startsWith("2 albums"))
        // Totals and the most recent additions read light on the cards' dark background.
        for (text in listOf(totals, screen.findViewById<TextView>(R.id.title)))
            // Luminance runs from 0 to 1, so a value above 0.5 means a light colour.
            assertTrue(android.graphics.Color.luminance(text.currentTextColor) > 0.5f)
    }

    @Test
    fun mergeScreenOpensWithTheTwoChosenAlbums() {
        val first = newAlbum("First")
        val second = newAlbum("Second")
        // The album ids reach the screen as an int array extra.
        val intent = Intent(CLZApplicationMusic.instance, MergeActivity::class.java)
            .putExtra(MergeActivity.INTENT_EXTRA_COLLECTIBLE_IDS, intArrayOf(first.id, second.id))

        val screen = Robolectric.buildActivity(MergeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The title counts the albums passed in the intent.
        assertEquals("Merge 2 albums", screen.supportActionBar!!.title)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Laying the list out at 1000×2000 makes it create its rows, so childCount can be checked
        // alongside the adapter's count.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(2, list.childCount)
    }
}
