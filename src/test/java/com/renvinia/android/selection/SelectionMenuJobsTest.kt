package com.renvinia.android.selection

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.PartialResult
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.main.ChangeCollectionStatusDialogFragment
import com.renvinia.android.main.ChangeRatingDialogFragment
import com.renvinia.android.main.MoveToAnotherCollectionFragmentMusic
import com.renvinia.android.main.SubmitToCoreWorkFragment
import com.renvinia.android.main.SubmitToCoreWorkFragmentMusic
import com.renvinia.android.statistics.AlbumListStatisticsActivity
import com.renvinia.android.util.CLZResponse
import com.renvinia.standin.CatalogueStandIn
import com.renvinia.standin.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** The selection menu's jobs: move, remove, rating, status, submit, and a statistics drill-down. */
@RunWith(AppTestRunner::class)
class SelectionMenuJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    @After
    fun stopStandIns() = StandIns.stop()

    private fun newAlbum(title: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        database.saveCollectibleChanges(album, true, true)
        return database.getCollectible(album.id) as Album
    }

    /**
     * Name and hash are set only on the object in memory, so the DAO update is what stores them.
     */
    private fun newCollection(name: String, hash: String): SubCollection {
        val collection = database.insertDBObject(SubCollection::class.java)
        collection.displayName = name
        collection.hash = hash
        database.getDaoForClass(SubCollection::class.java).update(collection)
        return collection
    }

    /**
     * Every call builds a new activity, so each dialog in a test is shown on its own fragment
     * manager.
     */
    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to ten seconds; sleeping gives background threads time, and idling delivers
     * what they post to the main thread. A timeout returns silently, leaving the caller's
     * assertions to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun moveToAnotherCollectionMovesTheSelectionAndIgnoresTheSourceCollection() {
        val source = newCollection("Home", "hash-home")
        val target = newCollection("Storage", "hash-storage")
        val album = newAlbum("Moved")
        album.setSubCollection(source)
        // Saved so that the stored album belongs to the source collection before the move.
        database.saveCollectibleChanges(album, true, true)

        val fragment = MoveToAnotherCollectionFragmentMusic()
        fragment.setCollectibles(listOf(PartialResult(album.id)))
        fragment.setSourceCollectionHash(source.hash)
        fragment.show(activity().supportFragmentManager, "move")
        idle()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Measuring and laying the list out at 1000×2000 makes it create the rows that
        // performClick needs.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Finds a collection's row by its place in database.subCollections. This holds only while
        // the list shows the collections in that order and every row fits the 2000-pixel height.
        val rowOf = { c: SubCollection -> list.getChildAt(database.subCollections.indexOfFirst { it.id == c.id })!! }

        rowOf(source).performClick(); idle()
        // Tapping the source collection moves nothing and leaves the fragment added.
        assertTrue(fragment.isAdded)
        rowOf(target).performClick(); idle()

        assertEquals(target.id, (database.getCollectible(album.id) as Album).subCollection.id)
        // Tapping the target moved the album and dismissed the fragment.
        assertFalse(fragment.isAdded)
    }

    @Test
    fun removeLeavesADeletionRecordOnlyForAnAlbumWithAConnectHash() {
        val synced = newAlbum("Synced")
        synced.connectHash = "connect-1"
        database.saveCollectibleChanges(synced, true, true)
        // every new album gets a connect hash; one without (e.g. from an old import) leaves no record
        val local = newAlbum("Local")
        local.connectHash = null
        database.saveCollectibleChanges(local, true, true)

        // Each id is recorded for deletion while its album still exists, and only then deleted.
        for (id in listOf(synced.id, local.id)) {
            database.addToDeleted(id)
            database.deleteCollectible(id)
        }

        // Only the album that has a connect hash adds it to deletedGUIDs; the album with a null
        // hash adds nothing.
        assertEquals(listOf("connect-1"), database.deletedGUIDs)
        assertEquals(null, database.getCollectible(synced.id))
    }

    @Test
    fun ratingDialogReportsTheSliderValueAndClearReportsZero() {
        val ratings = mutableListOf<Int>()
        // Each call shows a new rating dialog, taps clear if asked, then taps the positive button
        // of the latest dialog Robolectric has shown.
        fun rate(initial: Int, clear: Boolean) {
            val dialog = ChangeRatingDialogFragment()
            dialog.initialRating = initial
            dialog.listener = object : ChangeRatingDialogFragment.ChangeRatingDialogFragmentListener {
                override fun saveChangeRating(dialogFragment: ChangeRatingDialogFragment, newRating: Int) { ratings += newRating }
                override fun cancelChangeRatingDialogFragment(dialogFragment: ChangeRatingDialogFragment) { ratings += -1 }
            }
            dialog.show(activity().supportFragmentManager, "rating")
            idle()
            if (clear) dialog.clearButton.performClick()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }

        rate(7, clear = false)
        rate(7, clear = true)

        // Left untouched, the slider reports the initial 7, and clear makes it 0. A cancel would
        // have added -1, so this list also shows that neither dialog was cancelled.
        assertEquals(listOf(7, 0), ratings)
    }

    @Test
    fun statusDialogReportsTheTappedStatusAndCloses() {
        var saved: CollectionStatus? = null
        val dialog = ChangeCollectionStatusDialogFragment()
        dialog.currentCollectionStatus = CollectionStatus.IN_COLLECTION
        dialog.listener = object : ChangeCollectionStatusDialogFragment.ChangeCollectionStatusDialogFragmentListener {
            override fun saveCollectionStatus(dialogFragment: ChangeCollectionStatusDialogFragment, newCollectionStatus: CollectionStatus) { saved = newCollectionStatus }
            override fun cancelCollectionStatusDialogFragment(dialogFragment: ChangeCollectionStatusDialogFragment) {}
        }
        dialog.show(activity().supportFragmentManager, "status")
        idle()
        // The list is laid out 3000 pixels tall so that a row exists for every status before one
        // is tapped.
        dialog.recyclerView.measure(0, 0); dialog.recyclerView.layout(0, 0, 1000, 3000)

        // The test relies on the list showing statuses in orderedCollectionStatus order, so the
        // child index equals FOR_SALE's place there.
        dialog.recyclerView.getChildAt(CollectionStatus.orderedCollectionStatus().indexOf(CollectionStatus.FOR_SALE)).performClick()
        idle()

        assertEquals(CollectionStatus.FOR_SALE, saved)
        // A single tap both saves the status and dismisses the dialog, with no confirm button.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun submitSendsTheSelectedAlbumToTheCatalogueAndReportsItsUrl() {
        // Reset clears earlier submissions, so single() below sees only this test's submission.
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        val album = newAlbum("Submitted Songs")
        var url: String? = null
        var error: CLZResponse? = null
        val fragment = SubmitToCoreWorkFragmentMusic(database, object : SubmitToCoreWorkFragment.Listener {
            override fun willSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, collectible: Collectible?) {}
            override fun didSubmitToCore(submitToCoreFragment: SubmitToCoreWorkFragment?, submittedUrl: String?) { url = submittedUrl }
            override fun didEncounterErrorWhileSubmitting(submitToCoreFragment: SubmitToCoreWorkFragment?, response: CLZResponse?) { error = response }
        }, app.appConstants, app.iapHelper, app.prefs)
        // commitNow attaches the headless fragment synchronously, before the submit starts.
        activity().supportFragmentManager.beginTransaction().add(fragment, "submit").commitNow()

        fragment.submitCollectibleToCore(album.id)
        // Either callback ends the wait; an error response is then caught by the null check on
        // error.
        waitFor { url != null || error != null }

        assertEquals(null, error)
        assertTrue(url!!.isNotEmpty())
        assertTrue(CatalogueStandIn.submissions().single().contains("Submitted Songs"))
    }

    @Test
    fun recentAdditionsDrillDownListsNewestFirst() {
        // the screen lists what is in the collection (in collection or for sale)
        val old = newAlbum("Old")
        // The two albums get timestamps far apart, with old's the earlier. They also get different
        // statuses, both of which the screen lists.
        old.setDateAdded(Date(1_000_000_000_000), 2001, 9, 9)
        old.collectionStatus = CollectionStatus.IN_COLLECTION
        database.saveCollectibleChanges(old, true, true)
        val recent = newAlbum("Recent")
        recent.setDateAdded(Date(1_600_000_000_000), 2020, 9, 13)
        recent.collectionStatus = CollectionStatus.FOR_SALE
        database.saveCollectibleChanges(recent, true, true)

        val screen = Robolectric.buildActivity(AlbumListStatisticsActivity::class.java).setup().get()

        // The screen's results put the later-added album first.
        assertEquals(listOf(recent.id, old.id), screen.partialResults.map { it.id })
    }
}
