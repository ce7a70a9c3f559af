package com.renvinia.android.entity

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.DatabaseFilterMusic
import com.renvinia.android.database.DatabaseHelperMusic
import com.renvinia.android.database.LookUpItemFilterMusic
import com.renvinia.android.database.LookUpItemFilterType
import com.renvinia.android.database.getQuickSearchResultsForString
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.sorting.SortSettings
import com.renvinia.android.util.MainTemplateXSLTransformer
import gnu.trove.list.array.TIntArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.renvinia.AppTestRunner
import java.io.File

@RunWith(AppTestRunner::class)
class DataJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    private fun album(title: String, artist: String, year: Int, month: Int = 0, day: Int = 0,
                      status: CollectionStatus = CollectionStatus.IN_COLLECTION): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        album.setArtists(listOf(artist))
        album.setReleaseYear(year)
        album.setReleaseDateMonth(month)
        album.setReleaseDateDay(day)
        album.collectionStatus = status
        // As the adding screens do: a new album goes into the current collection.
        database.ensureValidCollection()
        album.setSubCollection(database.getSubCollectionForHash(app.prefs.currentCollectionHash))
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    private fun collectionFilter(search: String = "", statuses: Set<CollectionStatus> = CollectionStatus.allStatuses(),
                                 lookUp: LookUpItemFilterMusic? = null): DatabaseFilter {
        database.ensureValidCollection()
        return DatabaseFilterMusic(statuses, search, app.prefs.currentCollectionHash, lookUp)
    }

    // Job: first start creates the database file "database" at schema version 16 with the default collection.
    @Test
    fun firstStartCreatesVersion16WithTheDefaultCollection() {
        database.ensureValidCollection()
        val db = database.helper.readableDatabase
        assertEquals(DatabaseHelperMusic.DATABASE_VERSION, db.version)
        assertEquals(16, db.version)
        assertTrue(app.getDatabasePath("database").exists())
        assertEquals(listOf("CLZ-0000"), database.subCollections.map { it.hash })
        assertEquals("CLZ-0000", app.prefs.currentCollectionHash)
    }

    // Job: an older database (version 14) is upgraded to 16: back-cover, signed-by, listen-date and matrix columns come.
    @Test
    fun upgradeFromVersion14AddsTheLaterColumnsAndTables() {
        database.ensureValidCollection()
        val db = database.helper.writableDatabase
        for (sql in listOf("DROP TABLE signedby", "DROP TABLE albumsignedby", "DROP TABLE listendate",
                           "ALTER TABLE album DROP COLUMN backCoverPath", "ALTER TABLE album DROP COLUMN hasCustomBackCover",
                           "ALTER TABLE album DROP COLUMN lastCleanedYear", "ALTER TABLE album DROP COLUMN lastCleanedMonth",
                           "ALTER TABLE album DROP COLUMN lastCleanedDay", "ALTER TABLE disc DROP COLUMN matrixa",
                           "ALTER TABLE disc DROP COLUMN matrixb")) db.execSQL(sql)
        db.version = 14
        database.helper.close()

        val upgraded = DatabaseHelperMusic(app).writableDatabase
        assertEquals(16, upgraded.version)
        fun columns(table: String) = upgraded.rawQuery("PRAGMA table_info($table)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
        }
        assertTrue(columns("album").containsAll(listOf("backCoverPath", "hasCustomBackCover", "lastCleanedYear", "lastCleanedDay")))
        assertTrue(columns("disc").containsAll(listOf("matrixa", "matrixb")))
        assertTrue(columns("signedby").isNotEmpty() && columns("albumsignedby").isNotEmpty() && columns("listendate").isNotEmpty())
    }

    // Job: an album with discs, tracks and look-up values is stored and read back.
    @Test
    fun albumWithDiscsTracksAndLookUpsIsStoredAndReadBack() {
        val album = album("Blue Train", "John Coltrane", 1957)
        album.setGenres(listOf("Jazz", "Hard Bop"))
        album.setFormat("CD")
        val disc = Disc()
        disc.setAlbum(album)
        disc.title = "Disc 1"
        disc.setIndex(0)
        database.getDaoForClass(Disc::class.java).create(disc)
        for (i in 1..2) {
            val track = Track()
            track.setDisc(disc)
            track.setPosition(i)
            database.getDaoForClass(Track::class.java).create(track)
        }
        database.saveCollectibleChanges(album, true, true)

        val read = database.getCollectible(album.id) as Album
        assertEquals("Blue Train", read.title)
        assertEquals(listOf("John Coltrane"), read.artists.map { it.displayName })
        assertEquals(setOf("Jazz", "Hard Bop"), read.genres.map { it.displayName }.toSet())
        assertEquals("CD", read.formatString)
        assertEquals("Disc 1", read.discs.single().title)
        assertEquals(2, read.discs.single().tracks.size)
        assertEquals(1, database.countCollectibles(collectionFilter()))
    }

    // Rules of the filters: collection status set, search text, look-up item (songwriter) filter.
    @Test
    fun filtersRestrictByStatusSearchAndLookUpItem() {
        val owned = album("Kind of Blue", "Miles Davis", 1959)
        album("Giant Steps", "John Coltrane", 1960, status = CollectionStatus.ON_WISH_LIST)
        owned.setSongwriters(listOf("Bill Evans"))
        database.saveCollectibleChanges(owned, true, true)
        val songwriter = database.getLookUpItem("Bill Evans", Songwriter::class.java)

        assertEquals(2, database.countCollectibles(collectionFilter()))
        assertEquals(listOf(owned.id), database.getCollectibleIdsForFilter(
            collectionFilter(statuses = CollectionStatus.getCombinedInCollectionStatuses())).toArray().toList())
        assertEquals(1, database.countCollectibles(collectionFilter(search = "giant")))
        assertEquals(listOf(owned.id), database.getCollectibleIdsForFilter(
            collectionFilter(lookUp = LookUpItemFilterMusic(LookUpItemFilterType.SONGWRITER, songwriter.id))).toArray().toList())
    }

    // Job: quick search finds albums by title and by artist, case-insensitively, within the collection.
    @Test
    fun quickSearchFindsByTitleAndArtist() {
        album("A Love Supreme", "John Coltrane", 1965)
        album("Somethin' Else", "Cannonball Adderley", 1958)
        val byTitle = runBlocking { database.getQuickSearchResultsForString(collectionFilter(), "love", 10) }
        val byArtist = runBlocking { database.getQuickSearchResultsForString(collectionFilter(), "ADDERLEY", 10) }
        assertEquals(1, byTitle.size)
        assertEquals(1, byArtist.size)
    }

    // Rules of sorting: 21 options; title sort ignores or uses the article per the sort settings; release date order.
    @Test
    fun sortOptionsOrderTheAlbums() {
        val a = album("The Zodiac", "Art Blakey", 1961)
        val b = album("Moanin'", "Art Blakey", 1958)
        val c = album("Blues Walk", "Lou Donaldson", 1958, 7)
        val provider = SortOptionProviderMusic()
        assertEquals(21, provider.sortOptions.size)
        val ids = TIntArrayList(intArrayOf(a.id, b.id, c.id))

        fun order(option: com.renvinia.android.sorting.SortOption<*>, asc: Boolean) =
            database.sortCollectiblesSync(database.getPartialResultsForCollectibleIds(ids, option, null), option, asc, SortSettings(false, false))
                .partialResults.map { it.id }

        assertEquals(listOf(c.id, b.id, a.id), order(SortOptionProviderMusic.SORT_OPTION_TITLE, true))
        assertEquals(listOf(b.id, c.id, a.id), order(SortOptionProviderMusic.SORT_OPTION_RELEASE_DATE, true))
        assertEquals(listOf(a.id, c.id, b.id), order(SortOptionProviderMusic.SORT_OPTION_RELEASE_DATE, false))
    }

    // Rules of folders: artist grouping (with the none folder) and date folders at year / month / day.
    @Test
    fun foldersGroupByArtistAndByDateMode() {
        val a = album("Speak No Evil", "Wayne Shorter", 1966, 12, 24)
        val b = album("Juju", "Wayne Shorter", 1965, 8, 3)
        val c = album("Maiden Voyage", "Herbie Hancock", 1965, 8, 17)
        val none = database.insertNewCollectible() as Album
        none.title = "Untitled"
        database.saveCollectibleChanges(none, true, true)
        val ids = TIntArrayList(intArrayOf(a.id, b.id, c.id, none.id))

        fun grouping(folder: com.renvinia.android.folder.Folder) = runBlocking {
            folder.getFolderItemDataSetForCollectibleIds(database, true, ids)
        }
        val byArtist = grouping(FolderProviderMusic.artistFolder)
        assertEquals(mapOf("Herbie Hancock" to 1, "Wayne Shorter" to 2),
                     byArtist.folderItems.associate { it.displayName to it.numberOfCollectibles() })
        assertTrue(byArtist.hasNoneFolder())

        assertEquals(listOf(2, 1), grouping(FolderProviderMusic.releaseYearFolder).folderItems.map { it.numberOfCollectibles() }.sortedDescending())
        assertEquals(listOf(2, 1), grouping(FolderProviderMusic.releaseMonthFolder).folderItems.map { it.numberOfCollectibles() }.sortedDescending())
        assertEquals(listOf(1, 1, 1), grouping(FolderProviderMusic.releaseDateFolder).folderItems.map { it.numberOfCollectibles() })
    }

    // Job: the detail page's XML renders through the shipped template (unpacked by extractTemplates).
    @Test
    fun detailXmlRendersThroughTheShippedTemplate() {
        val album = album("Mingus Ah Um", "Charles Mingus", 1959)
        app.filePathHelper.extractTemplates()
        assertTrue(File(app.filePathHelper.templatesPath + app.prefs.getTemplate().xslFileName).exists())

        val xml = XMLStringBuilder()
        xml.append("<" + app.appConstants.collectibleTemplateInfoString + "><metadata><baseurl>file://" + app.filePathHelper.templatesPath + "</baseurl></metadata>")
        xml.append(app.appConstants.localizedTemplateXML)
        xml.append("<" + app.appConstants.collectibleTemplateListString + ">")
        album.toTemplateXML(xml, app.prefs, null, app.filePathHelper, false, false, "")
        xml.append("</" + app.appConstants.collectibleTemplateListString + "></" + app.appConstants.collectibleTemplateInfoString + ">")
        assertTrue(xml.toString().contains("Mingus Ah Um"))

        val html = runBlocking {
            val transformer = MainTemplateXSLTransformer(app.prefs, app.appConstants, app.filePathHelper)
            transformer.initTransformer()
            transformer.transformXML(xml.toString())
        }
        assertTrue(html.contains("Mingus Ah Um") && html.contains("Charles Mingus"))
    }
}
