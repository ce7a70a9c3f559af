/*
 * Tests build real albums in the application's database and check three things: merging albums,
 * duplicating them through the background work fragment, and the statistics helper's totals and
 * chart buckets. The statistics tests give the helper rows assigned directly rather than rows read
 * from stored albums.
 */
package com.renvinia.android.selection

import android.os.Looper
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.AlbumStats
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Disc
import com.renvinia.android.main.DuplicateWorkFragment
import com.renvinia.android.main.DuplicateWorkFragmentMusic
import com.renvinia.android.statistics.FolderStats
import com.renvinia.android.statistics.StatisticsHelperMusic
import gnu.trove.list.array.TIntArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SelectionJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    /**
     * Discs are created straight through their DAO with indexes 0, 1, and so on. The album is then
     * saved and read back, so the returned object carries the stored discs.
     */
    private fun newAlbum(title: String, discTitles: List<String>): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        val discDao = database.getDaoForClass(Disc::class.java)
        discTitles.forEachIndexed { i, discTitle ->
            val disc = Disc()
            disc.setAlbum(album)
            disc.title = discTitle
            disc.setIndex(i)
            discDao.create(disc)
        }
        database.saveCollectibleChanges(album, true, true)
        return database.getCollectible(album.id) as Album
    }

    @Test
    fun mergeKeepsTargetDiscsFirstThenEachAlbumInTheChosenOrder() {
        val target = newAlbum("Target", listOf("T1", "T2"))
        val second = newAlbum("Second", listOf("S1"))
        val third = newAlbum("Third", listOf("U1", "U2"))

        // Arranged order: third before second.
        target.mergeAlbums(listOf(third, second))

        val merged = database.getCollectible(target.id) as Album
        // Expected order is the target's T1 and T2, then third's U1 and U2, then second's S1. This
        // follows the list passed to mergeAlbums, not the order the albums were created in.
        assertEquals(listOf("T1", "T2", "U1", "U2", "S1"), merged.discs.sortedBy { it.index }.map { it.title })
        // The five merged discs must be renumbered 0 to 4, with no gaps or repeats.
        assertEquals(listOf(0, 1, 2, 3, 4), merged.discs.map { it.index }.sorted())
        assertNull(database.getCollectible(second.id))
        assertNull(database.getCollectible(third.id))
    }

    @Test
    fun duplicateCopiesEachSelectedAlbumAfterTheHighestIndex() {
        val original = newAlbum("Original", listOf("D1"))
        val highestBefore = database.getHighestIndexNumberInDatabase()
        var done = false
        val fragment = DuplicateWorkFragmentMusic(database, object : DuplicateWorkFragment.Listener {
            override fun workFragmentWillDuplicate(workFragment: DuplicateWorkFragment) {}
            override fun workFragmentDidDuplicate(workFragment: DuplicateWorkFragment) { done = true }
        })

        // Duplication finishes asynchronously. The loop waits up to five seconds for
        // workFragmentDidDuplicate, idling the main looper so that callback can run.
        fragment.duplicate(TIntArrayList(intArrayOf(original.id)))
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // One selected album gives one copy, which takes the next index: the highest index before,
        // plus 1.
        assertEquals(highestBefore + 1, database.getHighestIndexNumberInDatabase())
        val copies = database.getDaoForClass(Album::class.java).queryForAll().filter { it.title == "Original" }
        // The original and its copy share the title, so exactly two rows match.
        assertEquals(2, copies.size)
        assertEquals(listOf("D1", "D1"), copies.map { (database.getCollectible(it.id) as Album).discs.single().title })
    }

    @Test
    fun statisticsTotalsCountCopiesAndOnlyPositivePrices() {
        val helper = StatisticsHelperMusic(database, app.prefs)
        helper.albums = listOf(
            AlbumStats(1, 2, 10, 600, 1000, 0),
            AlbumStats(2, 1, 5, 300, 0, 1500),
        )

        // Traced against the assertions, the second argument counts copies. That gives 2+1 = 3
        // albums, 2×10 + 1×5 = 25 tracks and 2×600 + 1×300 = 1500 duration.
        assertEquals(3, helper.totalAlbums)
        assertEquals(25, helper.totalTracks)
        assertEquals(1500, helper.totalDuration)
        // Only the first row has a positive purchase price, giving 1000×2 = 2000 over 2 copies.
        // Only the second has a positive value, giving 1500×1 over 1 copy. A zero price counts in
        // neither total.
        assertEquals(2000, helper.totalPurchasePrice.totalValue)
        assertEquals(2, helper.totalPurchasePrice.totalAlbums)
        assertEquals(1500, helper.totalValue.totalValue)
        assertEquals(1, helper.totalValue.totalAlbums)
    }

    @Test
    fun formatPieKeepsFiveBiggestAndSumsTheRestIntoOtherWithoutNone() {
        val helper = StatisticsHelperMusic(database, app.prefs)
        helper.formats = listOf(
            FolderStats("[None]", emptyList(), 50),
            FolderStats("CD", emptyList(), 9), FolderStats("Vinyl", emptyList(), 8),
            FolderStats("Cassette", emptyList(), 7), FolderStats("SACD", emptyList(), 6),
            FolderStats("DVD", emptyList(), 5), FolderStats("MiniDisc", emptyList(), 2),
            FolderStats("8-Track", emptyList(), 1), FolderStats("Empty", emptyList(), 0),
        )

        val slices = helper.albumsByFormat
        // "[None]" is left out although it is the biggest bucket. CD through DVD are the five
        // biggest of the rest.
        assertEquals(listOf("CD", "Vinyl", "Cassette", "SACD", "DVD", "Other"), slices.map { it.label })
        // Other is the sum of MiniDisc 2, 8-Track 1 and Empty 0, which is 3.
        assertEquals(3f, slices.last().value)
    }

    @Test
    fun barBucketsDropEmptyAndNoneAndSortByCount() {
        val helper = StatisticsHelperMusic(database, app.prefs)
        helper.releaseYear = listOf(
            FolderStats("1999", emptyList(), 1), FolderStats("[None]", emptyList(), 9),
            FolderStats("2001", emptyList(), 4), FolderStats("1970", emptyList(), 0),
        )

        // "[None]" and the zero-count 1970 are dropped. The rest sort by count descending, so 2001
        // (4) comes before 1999 (1).
        assertEquals(listOf("2001", "1999"), helper.albumsByReleaseYear.map { it.title })
    }
}
