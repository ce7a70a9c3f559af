package com.renvinia.android.selection

import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.NetworkResult
import com.renvinia.android.activity.MainMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.findcover.FoundCoverFragment
import com.renvinia.android.findcover.SearchCoverFragment
import com.renvinia.android.main.UpdateFromCoreFragment
import com.renvinia.android.main.UpdateFromCoreFragmentMusic
import com.renvinia.android.view.DraggableSplitView
import com.renvinia.standin.CatalogueStandIn
import com.renvinia.standin.EbayLinkStandIn
import com.renvinia.standin.StandIns
import gnu.trove.list.array.TIntArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The selection menu's update from the catalogue, eBay search, and the find-cover screen. */
@RunWith(AppTestRunner::class)
class SelectionMoreJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    @After
    fun stopStandIns() = StandIns.stop()

    /**
     * The barcode is set only when one is given. Every album is marked as in the collection, then
     * read back from the database.
     */
    private fun newAlbum(title: String, clzId: String, barcode: String? = null): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        album.clzID = clzId
        barcode?.let { album.barcode = it }
        album.collectionStatus = CollectionStatus.IN_COLLECTION
        database.saveCollectibleChanges(album, true, true)
        return database.getCollectible(album.id) as Album
    }

    @Test
    fun updateFromTheCatalogueFillsTheLinkedAlbumsEmptyCatalogueNumber() {
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        val linked = newAlbum("Harbour Lights", "1001")
        // An empty catalogue id leaves this album unlinked.
        val unlinked = newAlbum("Home Tape", "")
        var result: UpdateFromCoreFragment.UpdateResult? = null

        UpdateFromCoreFragmentMusic().start(TIntArrayList(intArrayOf(linked.id, unlinked.id)),
            object : UpdateFromCoreFragment.UpdateAutoWorkFragmentListener {
                override fun onUpdateAutoWorkFragmentStart(collectibleCount: Int) {}
                override fun onUpdateAutoWorkFragmentProgress(progress: Int, progressString: String) {}
                override fun onUpdateAutoWorkFragmentDone(updateResult: UpdateFromCoreFragment.UpdateResult) { result = updateResult }
            }, app)
        // The update runs in the background. The loop waits up to ten seconds for the done
        // callback, idling the main looper so it can arrive.
        val deadline = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(false, result!!.isError)
        // Of the two albums, one is updated and the one without an id is counted as unlinked, not
        // as an error.
        assertEquals(1, result!!.updatedCollectibles)
        assertEquals(1, result!!.unlinkedCollectibles)
        // The linked album's catalogue number now holds the value from the catalogue.
        assertEquals("LAN 001", (database.getCollectible(linked.id) as Album).catalogNumber)
    }

    @Test
    fun ebaySearchFromTheSelectionGivesTheAlbumsSoldListingsUrl() {
        EbayLinkStandIn.start()
        val album = newAlbum("Harbour Lights", "1001", "0724349691528")
        val main = Robolectric.buildActivity(MainMusic::class.java).setup().get()

        // getEbayUrlForCollectibleId is a suspend function, so the test blocks on it with
        // runBlocking.
        val result = runBlocking { main.getEbayUrlForCollectibleId(album.id) }

        // If the result is not a Success, the cast throws and fails the test.
        val url = (result as NetworkResult.Success<String>).data
        // The URL doubles as the failure message. It must search for the album's barcode and ask
        // for sold listings.
        assertTrue(url, url.contains("_nkw=0724349691528") && url.contains("LH_Sold=1"))
    }

    @Test
    fun findCoverOpensWithTheSearchAndFoundPanesInItsSplitView() {
        // The main activity only supplies the find-cover activity class; Robolectric then builds
        // that class.
        val screen = Robolectric.buildActivity(MainMusic::class.java).setup().get().findCoverActivityClass!!
            .let { Robolectric.buildActivity(it).setup().get() }

        val split = screen.findViewById<DraggableSplitView>(R.id.splitView)
        assertTrue(split.firstController is SearchCoverFragment)
        assertTrue(split.secondController is FoundCoverFragment)
        // the panes' views, made after the split view got its controllers, are in it once it is laid out
        split.measure(0, 0)
        assertEquals(split, split.firstController!!.resizableView!!.parent)
        assertEquals(split, split.secondController!!.resizableView!!.parent)
    }
}
