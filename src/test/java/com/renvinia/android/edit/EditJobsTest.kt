/*
 * Tests album and collection edits at the database level, with no screens involved. The helpers
 * create sub-collections and albums and save them to the database; the tests then change, merge or
 * remove them and read the results back by ID or by collection hash. Removing a sub-collection
 * reports through a listener, so that test runs the main looper until the listener fires.
 */
package com.renvinia.android.edit

import android.os.Looper
import com.renvinia.CLZStringUtils
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.enums.CollectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class EditJobsTest {
    private val database get() = CLZApplicationMusic.instance.database

    /** As NewOrRenameCollectionFragment saves a new collection. */
    private fun newCollection(name: String): SubCollection {
        // The row is inserted first, then named and given a connect hash and written back; the
        // hash is what count and getSubCollectionForHash look collections up by.
        val collection = database.insertDBObject(SubCollection::class.java)
        collection.displayName = name
        collection.hash = CLZStringUtils.getNewConnectHash()
        database.getDaoForClass(SubCollection::class.java).update(collection)
        return collection
    }

    private fun newAlbum(title: String, collection: SubCollection? = null, country: String? = null): Album {
        // The new collectible is cast to Album, so the helpers and tests assume the music database
        // creates albums.
        val album = database.insertNewCollectible() as Album
        album.title = title
        // The collection and country are set only when given, leaving the new album's defaults
        // otherwise.
        if (collection != null) album.setSubCollection(collection)
        if (country != null) album.setCountry(country)
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /**
     * Counts across every collection status, limited to the collection's hash, so no status hides
     * an album from the count.
     */
    private fun count(collection: SubCollection) =
        database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", collection.hash, null))

    @Test
    fun editOneAlbumAndSaveKeepsTheNewValues() {
        val album = newAlbum("Before", country = "Norway")
        album.title = "After"
        album.setCountry("Iceland")
        // Saved through the one-argument overload, unlike newAlbum, which passes two extra true
        // flags.
        database.saveCollectibleChanges(album)

        // Reads the album back by ID so the check sees what was stored, not the object that was
        // just edited.
        val saved = database.getCollectible(album.id) as Album
        assertEquals("After", saved.title)
        assertEquals("Iceland", saved.countryString)
    }

    @Test
    fun musicianPickedTwiceKeepsTheInstrumentOfTheSecondEntry() {
        val album = newAlbum("Kind of Blue")
        // Both entries name the same musician; the first has no instruments and the second has
        // Trumpet. The saved album keeps one musician with the second entry's instrument.
        album.setMusicians(listOf(Album.Musician("Miles Davis", "Davis, Miles", emptyList(), 0),
            Album.Musician("Miles Davis", "Davis, Miles", listOf("Trumpet"), 0)), false)

        val saved = database.getCollectible(album.id) as Album
        assertEquals(listOf("Trumpet"), saved.musicians.single().instruments)
    }

    @Test
    fun removeCollectionWithMoveKeepsItsAlbumsInTheSurvivor() {
        val removed = newCollection("Loft")
        val survivor = newCollection("Shelf")
        newAlbum("One", removed)
        newAlbum("Two", removed)
        newAlbum("Three", survivor)

        // Merging moves Loft's two albums into Shelf, which already holds one, so Shelf's count is
        // 2 + 1 = 3.
        database.mergeSubCollections(removed, survivor)

        assertEquals(3, count(survivor))
        assertNull(database.getSubCollectionForHash(removed.hash))
    }

    @Test
    fun removeCollectionWithDeleteRemovesItsAlbumsOnly() {
        val removed = newCollection("Loft")
        val other = newCollection("Shelf")
        val gone = newAlbum("One", removed)
        val kept = newAlbum("Two", other)
        var done = false

        // Removal completes asynchronously; the test knows it has finished only when didComplete
        // sets the flag.
        database.removeSubCollection(removed, object : Database.GenericEmptyResultListener {
            override fun didComplete() { done = true }
        })
        // Waits up to 5 s, running the main looper so the completion callback can be delivered.
        val deadline = System.currentTimeMillis() + 5000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Fails here if removal did not complete in time, before the checks on what was deleted.
        assertTrue(done)
        assertNull(database.getCollectible(gone.id))
        assertEquals("Two", (database.getCollectible(kept.id) as Album).title)
        assertNull(database.getSubCollectionForHash(removed.hash))
    }
}
