/*
 * Exercises the music database layer from schema creation through queries: first start, upgrades
 * from versions 14 and 11, storing albums with discs, tracks and look-up values, filters, quick
 * search, sorting, folder grouping, multi-level folder set preferences and rendering detail XML
 * through the XSL template. Each test creates its albums with the private album helper, which
 * saves them into the current sub-collection, and queries with collectionFilter, which limits
 * results to that same collection hash. Both helpers call ensureValidCollection before reading the
 * current hash, so a collection exists first. The upgrade tests alter the live database, lower its
 * version and close the helper, so the next open has to upgrade it.
 */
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
import com.renvinia.android.entity.manytomany.AlbumChorus
import com.renvinia.android.entity.manytomany.AlbumComposition
import com.renvinia.android.entity.manytomany.AlbumEngineer
import com.renvinia.android.entity.manytomany.AlbumMusician
import com.renvinia.android.entity.manytomany.AlbumProducer
import com.renvinia.android.entity.manytomany.AlbumSignedBy
import com.renvinia.android.entity.manytomany.AlbumSongwriter
import com.renvinia.android.util.MainTemplateXSLTransformer
import com.renvinia.android.util.addMultiLevelFoldersSet
import com.renvinia.android.util.getMultiLevelFolderSets
import com.renvinia.android.util.removeMultiLevelFolderSetContaining
import com.renvinia.android.util.removeMultiLevelFoldersSet
import com.j256.ormlite.table.TableUtils
import java.util.GregorianCalendar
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
    /**
     * Declared as getters, so each use reads the current CLZApplicationMusic.instance and its
     * database, not a value captured when the test object was built.
     */
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    /**
     * Saves an album with one artist and a release date whose month and day default to 0, so a
     * call without them stores a year-only date; status defaults to IN_COLLECTION.
     */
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
        // Looked up only after ensureValidCollection, the same order collectionFilter keeps before
        // it reads the hash.
        album.setSubCollection(database.getSubCollectionForHash(app.prefs.currentCollectionHash))
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /**
     * With the defaults the filter keeps every status, searches nothing and applies no look-up
     * item, so it selects every album of the current collection.
     */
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
        // Asserting both the constant and the literal pins the constant to 16, so a schema version
        // change fails here as well as in the upgrade tests below.
        assertEquals(DatabaseHelperMusic.DATABASE_VERSION, db.version)
        assertEquals(16, db.version)
        assertTrue(app.getDatabasePath("database").exists())
        // After first start the single sub-collection has hash CLZ-0000, and the prefs name the
        // same hash as the current one.
        assertEquals(listOf("CLZ-0000"), database.subCollections.map { it.hash })
        assertEquals("CLZ-0000", app.prefs.currentCollectionHash)
    }

    // Job: an older database (version 14) is upgraded to 16: back-cover, signed-by, listen-date and matrix columns come.
    @Test
    fun upgradeFromVersion14AddsTheLaterColumnsAndTables() {
        // Creates the full version-16 schema first, so the statements below strip exactly what a
        // version-14 database lacked.
        database.ensureValidCollection()
        val db = database.helper.writableDatabase
        for (sql in listOf("DROP TABLE signedby", "DROP TABLE albumsignedby", "DROP TABLE listendate",
                           "ALTER TABLE album DROP COLUMN backCoverPath", "ALTER TABLE album DROP COLUMN hasCustomBackCover",
                           "ALTER TABLE album DROP COLUMN lastCleanedYear", "ALTER TABLE album DROP COLUMN lastCleanedMonth",
                           "ALTER TABLE album DROP COLUMN lastCleanedDay", "ALTER TABLE disc DROP COLUMN matrixa",
                           "ALTER TABLE disc DROP COLUMN matrixb")) db.execSQL(sql)
        // The lowered version plus close means the next open sees an old database and has to
        // upgrade it.
        db.version = 14
        database.helper.close()

        // A new helper instance is opened directly, rather than through app.database's helper.
        val upgraded = DatabaseHelperMusic(app).writableDatabase
        assertEquals(16, upgraded.version)
        fun columns(table: String) = upgraded.rawQuery("PRAGMA table_info($table)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toSet()
        }
        assertTrue(columns("album").containsAll(listOf("backCoverPath", "hasCustomBackCover", "lastCleanedYear", "lastCleanedDay")))
        assertTrue(columns("disc").containsAll(listOf("matrixa", "matrixb")))
        // A non-empty column set is how the test tells that each of the three dropped tables was
        // created again.
        assertTrue(columns("signedby").isNotEmpty() && columns("albumsignedby").isNotEmpty() && columns("listendate").isNotEmpty())
    }

    // Job: a version-11 database is upgraded to 16 through the program's own reopen: the old price
    // strings become cents ("12,50" -> 1250, empty -> 0), box-set order 999999, small cover paths cleared.
    @Test
    fun upgradeFromVersion11ConvertsPricesAndAddsTheLaterSchema() {
        // Saved while the schema is still current, so an album row exists whose old-format price
        // columns can be filled in below.
        val priced = album("Saxophone Colossus", "Sonny Rollins", 1956)
        val db = database.helper.writableDatabase
        // Drops, through ORMLite, the tables added after version 11; the last argument false means
        // a missing table throws instead of being skipped.
        for (table in listOf(Spars::class.java, Composition::class.java, AlbumComposition::class.java, Chorus::class.java,
                             AlbumChorus::class.java, Songwriter::class.java, AlbumSongwriter::class.java, Producer::class.java,
                             AlbumProducer::class.java, Engineer::class.java, AlbumEngineer::class.java, Link::class.java,
                             Instrument::class.java, Musician::class.java, AlbumMusician::class.java, BoxSet::class.java,
                             SignedBy::class.java, AlbumSignedBy::class.java, ListenDate::class.java))
            // The unchecked cast only fits the generic signature of dropTable.
            TableUtils.dropTable<Any, Any>(database.helper.connectionSource, table as Class<Any>, false)
        // The old string columns currentValue and purchasePrice stay, so the upgrade has values to
        // convert into the cents columns.
        for (column in listOf("currentValueCents", "purchasePriceCents", "subtitle", "spars_id", "boxset_id", "boxsetOrder",
                              "backCoverPath", "hasCustomBackCover", "lastCleanedYear", "lastCleanedMonth", "lastCleanedDay"))
            db.execSQL("ALTER TABLE album DROP COLUMN $column")
        // index is quoted with backticks because it is an SQL keyword.
        for (sql in listOf("ALTER TABLE track DROP COLUMN `index`", "ALTER TABLE disc DROP COLUMN matrixa",
                           "ALTER TABLE disc DROP COLUMN matrixb")) db.execSQL(sql)
        // Writes a price with a decimal comma, an empty price and a small cover path, all bound as
        // arguments to the id of the saved album.
        db.execSQL("UPDATE album SET currentValue = ?, purchasePrice = ?, frontCoverSmallPath = ? WHERE id = ?",
                   arrayOf<Any>("12,50", "", "small.jpg", priced.id))
        db.version = 11
        database.helper.close()

        // No new helper is built; the version read below is 16 only if using the closed helper
        // again has run the upgrade.
        database.ensureValidCollection()
        val upgraded = database.helper.readableDatabase
        assertEquals(16, upgraded.version)
        upgraded.rawQuery("SELECT currentValueCents, purchasePriceCents, boxsetOrder, frontCoverSmallPath FROM album WHERE id = ?",
                          arrayOf(priced.id.toString())).use { c ->
            assertTrue(c.moveToFirst())
            // getString returns integer columns as decimal text, so all four are compared as
            // strings; the cleared path has to read back as an empty string, not null.
            assertEquals(listOf("1250", "0", "999999", ""), (0..3).map { c.getString(it) })
        }
        // The title survives the upgrade and reads back through the entity layer as well as
        // through raw SQL.
        assertEquals("Saxophone Colossus", database.getCollectible(priced.id)!!.title)
    }

    // Job: an album with discs, tracks and look-up values is stored and read back.
    @Test
    fun albumWithDiscsTracksAndLookUpsIsStoredAndReadBack() {
        val album = album("Blue Train", "John Coltrane", 1957)
        album.setGenres(listOf("Jazz", "Hard Bop"))
        album.setFormat("CD")
        val disc = Disc()
        // The disc is tied to the album before it is created through its DAO, and each track to
        // the disc, so reading the album back reaches them.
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
        // Saved again once the disc and tracks exist; the read-back goes through getCollectible,
        // not through these objects.
        database.saveCollectibleChanges(album, true, true)

        val read = database.getCollectible(album.id) as Album
        assertEquals("Blue Train", read.title)
        assertEquals(listOf("John Coltrane"), read.artists.map { it.displayName })
        assertEquals(setOf("Jazz", "Hard Bop"), read.genres.map { it.displayName }.toSet())
        assertEquals("CD", read.formatString)
        assertEquals("Disc 1", read.discs.single().title)
        assertEquals(2, read.discs.single().tracks.size)
        // A count of 1 shows the album is in the current collection under the all-status filter.
        assertEquals(1, database.countCollectibles(collectionFilter()))
    }

    // Rules of the filters: collection status set, search text, look-up item (songwriter) filter.
    @Test
    fun filtersRestrictByStatusSearchAndLookUpItem() {
        val owned = album("Kind of Blue", "Miles Davis", 1959)
        album("Giant Steps", "John Coltrane", 1960, status = CollectionStatus.ON_WISH_LIST)
        owned.setSongwriters(listOf("Bill Evans"))
        database.saveCollectibleChanges(owned, true, true)
        // The songwriter exists only after the save above; its id drives the look-up filter at the
        // end.
        val songwriter = database.getLookUpItem("Bill Evans", Songwriter::class.java)

        // All statuses: the owned album and the wish-list album, 2.
        assertEquals(2, database.countCollectibles(collectionFilter()))
        // The combined in-collection statuses leave out ON_WISH_LIST, so only the owned album
        // remains.
        assertEquals(listOf(owned.id), database.getCollectibleIdsForFilter(
            collectionFilter(statuses = CollectionStatus.getCombinedInCollectionStatuses())).toArray().toList())
        // The lower-case "giant" matches "Giant Steps" and not "Kind of Blue", so the count is 1.
        assertEquals(1, database.countCollectibles(collectionFilter(search = "giant")))
        // Only the owned album has Bill Evans as songwriter, so the songwriter filter returns just
        // its id.
        assertEquals(listOf(owned.id), database.getCollectibleIdsForFilter(
            collectionFilter(lookUp = LookUpItemFilterMusic(LookUpItemFilterType.SONGWRITER, songwriter.id))).toArray().toList())
    }

    // Job: quick search finds albums by title and by artist, case-insensitively, within the collection.
    @Test
    fun quickSearchFindsByTitleAndArtist() {
        album("A Love Supreme", "John Coltrane", 1965)
        album("Somethin' Else", "Cannonball Adderley", 1958)
        // The last argument, 10, limits the result count; "love" matches only the title "A Love
        // Supreme".
        val byTitle = runBlocking { database.getQuickSearchResultsForString(collectionFilter(), "love", 10) }
        // "ADDERLEY" appears only as the artist of "Somethin' Else", so a single result shows that
        // case is ignored and that the title "A Love Supreme" is not matched.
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
        // The ids are passed in the order a, b, c, so every expected order that differs from it
        // shows the sort did the work.
        val ids = TIntArrayList(intArrayOf(a.id, b.id, c.id))

        // Fetches partial results for the ids with the option, sorts them with
        // sortCollectiblesSync and returns their ids in sorted order.
        fun order(option: com.renvinia.android.sorting.SortOption<*>, asc: Boolean) =
            database.sortCollectiblesSync(database.getPartialResultsForCollectibleIds(ids, option, null), option, asc, SortSettings(false, false))
                .partialResults.map { it.id }

        // Blues Walk, Moanin', The Zodiac: B < M, and "The Zodiac" comes last whether it sorts
        // under T or Z.
        assertEquals(listOf(c.id, b.id, a.id), order(SortOptionProviderMusic.SORT_OPTION_TITLE, true))
        // Both 1958 albums come before 1961, and within 1958 Moanin' (month 0) comes before Blues
        // Walk (month 7).
        assertEquals(listOf(b.id, c.id, a.id), order(SortOptionProviderMusic.SORT_OPTION_RELEASE_DATE, true))
        // Descending reverses it exactly: 1961, then 1958-07, then 1958 with month 0.
        assertEquals(listOf(a.id, c.id, b.id), order(SortOptionProviderMusic.SORT_OPTION_RELEASE_DATE, false))
    }

    // Rules of folders: artist grouping (with the none folder) and date folders at year / month / day.
    @Test
    fun foldersGroupByArtistAndByDateMode() {
        val a = album("Speak No Evil", "Wayne Shorter", 1966, 12, 24)
        val b = album("Juju", "Wayne Shorter", 1965, 8, 3)
        val c = album("Maiden Voyage", "Herbie Hancock", 1965, 8, 17)
        // This album has no artist, no date and no sub-collection; it goes into the id list to
        // test the none folder.
        val none = database.insertNewCollectible() as Album
        none.title = "Untitled"
        database.saveCollectibleChanges(none, true, true)
        val ids = TIntArrayList(intArrayOf(a.id, b.id, c.id, none.id))

        fun grouping(folder: com.renvinia.android.folder.Folder) = runBlocking {
            folder.getFolderItemDataSetForCollectibleIds(database, true, ids)
        }
        // The untitled album has no artist, so the artist items count only 1 + 2 and it goes to
        // the none folder instead.
        val byArtist = grouping(FolderProviderMusic.artistFolder)
        assertEquals(mapOf("Herbie Hancock" to 1, "Wayne Shorter" to 2),
                     byArtist.folderItems.associate { it.displayName to it.numberOfCollectibles() })
        assertTrue(byArtist.hasNoneFolder())

        // Years: 1965 holds Juju and Maiden Voyage (2) and 1966 holds Speak No Evil (1); the
        // undated album gives no year item.
        assertEquals(listOf(2, 1), grouping(FolderProviderMusic.releaseYearFolder).folderItems.map { it.numberOfCollectibles() }.sortedDescending())
        // Months: 1965-08 holds 2 and 1966-12 holds 1.
        assertEquals(listOf(2, 1), grouping(FolderProviderMusic.releaseMonthFolder).folderItems.map { it.numberOfCollectibles() }.sortedDescending())
        // Days: 1965-08-03, 1965-08-17 and 1966-12-24, one album each.
        assertEquals(listOf(1, 1, 1), grouping(FolderProviderMusic.releaseDateFolder).folderItems.map { it.numberOfCollectibles() })
    }

    // Rules of multi-level folder sets: kept in the order added; removing a set matches its exact order,
    // removing by folder drops every set naming it; each level groups the albums of the level above.
    @Test
    fun multiLevelFolderSetsAreKeptAndGroupLevelByLevel() {
        val prefs = app.prefs
        prefs.addMultiLevelFoldersSet(listOf("genre", "artist"))
        prefs.addMultiLevelFoldersSet(listOf("format", "artist"))
        prefs.addMultiLevelFoldersSet(listOf("genre", "artist", "releaseyear"))
        // ["artist", "genre"] is the reverse of the stored ["genre", "artist"], so nothing is
        // removed and 3 sets remain.
        prefs.removeMultiLevelFoldersSet(listOf("artist", "genre"))
        assertEquals(3, prefs.getMultiLevelFolderSets().size)
        // Both sets naming "genre" go, the two-level one and the three-level one, leaving only
        // ["format", "artist"].
        prefs.removeMultiLevelFolderSetContaining("genre")
        assertEquals(listOf(listOf("format", "artist")), prefs.getMultiLevelFolderSets())

        val a = album("Mingus Ah Um", "Charles Mingus", 1959)
        val b = album("Blues & Roots", "Charles Mingus", 1960)
        val c = album("Time Out", "Dave Brubeck", 1959)
        val d = album("Muddy Waters at Newport", "Muddy Waters", 1960)
        // Three Jazz albums (Mingus twice, Brubeck once) and one Blues album.
        for ((album, genre) in listOf(a to "Jazz", b to "Jazz", c to "Jazz", d to "Blues")) {
            album.setGenres(listOf(genre))
            database.saveCollectibleChanges(album, true, true)
        }
        val ids = TIntArrayList(intArrayOf(a.id, b.id, c.id, d.id))
        // First level: the genre grouping of all four ids, from which the Jazz item is picked.
        val jazz = runBlocking { FolderProviderMusic.genreFolder.getFolderItemDataSetForCollectibleIds(database, true, ids) }
            .getFolderItemWithName("Jazz")!!
        // Second level: only the Jazz item's ids are grouped by artist, so Muddy Waters, filed
        // under Blues, does not appear.
        val byArtist = runBlocking { FolderProviderMusic.artistFolder.getFolderItemDataSetForCollectibleIds(database, true, jazz.collectibleIds) }
        assertEquals(mapOf("Charles Mingus" to 2, "Dave Brubeck" to 1),
                     byArtist.folderItems.associate { it.displayName to it.numberOfCollectibles() })
    }

    // Rules of the other date folders: the added date (a timestamp) at year / month / day; listen dates,
    // where an album never listened to goes to "Not listened" and two listens in one month count once.
    @Test
    fun addedAndListenedDateFoldersGroupByMode() {
        val albums = listOf(Triple(2020, 3, 5), Triple(2020, 3, 20), Triple(2020, 7, 1)).mapIndexed { i, (y, m, d) ->
            val album = album("Album $i", "Artist", 1970)
            // GregorianCalendar months start at 0, hence m - 1; the same date is also passed as
            // year, month and day.
            album.setDateAdded(GregorianCalendar(y, m - 1, d, 12, 0).time, y, m, d)
            database.saveCollectibleChanges(album, true, true)
            album
        }
        val ids = TIntArrayList(albums.map { it.id }.toIntArray())
        fun counts(folder: com.renvinia.android.folder.Folder) = runBlocking {
            folder.getFolderItemDataSetForCollectibleIds(database, true, ids)
        }.folderItems.map { it.numberOfCollectibles() }.sortedDescending()
        // All three added dates fall in 2020, so one item of 3.
        assertEquals(listOf(3), counts(FolderProviderMusic.addedYearFolder))
        // March holds the 5th and the 20th (2) and July holds the 1st (1).
        assertEquals(listOf(2, 1), counts(FolderProviderMusic.addedMonthFolder))
        assertEquals(listOf(1, 1, 1), counts(FolderProviderMusic.addedDateFolder))

        // Album 0 is listened to on 2021-06-02 and 2021-06-09, Album 1 on 2021-06-28, and Album 2
        // never.
        for ((album, day) in listOf(albums[0] to 2, albums[0] to 9, albums[1] to 28)) {
            val listen = ListenDate()
            listen.setAlbum(album)
            listen.setYear(2021); listen.setMonth(6); listen.setDay(day)
            database.getDaoForClass(ListenDate::class.java).create(listen)
        }
        val byMonth = runBlocking { FolderProviderMusic.listenedDateMonthFolder.getFolderItemDataSetForCollectibleIds(database, true, ids) }
        assertEquals(listOf(albums[2].id), byMonth.getFolderItemWithName("Not listened")!!.collectibleIds.toArray().toList())
        // June 2021 counts Album 0 once despite its two listens, plus Album 1: 2.
        assertEquals(2, byMonth.folderItems.single { it.displayName != "Not listened" }.numberOfCollectibles())
        // Three distinct listen days of one album each, plus the "Not listened" item with Album 2.
        assertEquals(listOf(1, 1, 1, 1), counts(FolderProviderMusic.listenedDateFolder))
    }

    // Job: the detail page's XML renders through the shipped template (unpacked by extractTemplates).
    @Test
    fun detailXmlRendersThroughTheShippedTemplate() {
        val album = album("Mingus Ah Um", "Charles Mingus", 1959)
        app.filePathHelper.extractTemplates()
        // The XSL file of the template chosen in prefs has to exist under templatesPath once
        // extractTemplates has unpacked it.
        assertTrue(File(app.filePathHelper.templatesPath + app.prefs.getTemplate().xslFileName).exists())

        val xml = XMLStringBuilder()
        xml.append("<" + app.appConstants.collectibleTemplateInfoString + "><metadata><baseurl>file://" + app.filePathHelper.templatesPath + "</baseurl></metadata>")
        xml.append(app.appConstants.localizedTemplateXML)
        xml.append("<" + app.appConstants.collectibleTemplateListString + ">")
        album.toTemplateXML(xml, app.prefs, null, app.filePathHelper, false, false, "")
        xml.append("</" + app.appConstants.collectibleTemplateListString + "></" + app.appConstants.collectibleTemplateInfoString + ">")
        // Checking the title in the XML first means a failure at the HTML check points at the
        // transform, not at the XML.
        assertTrue(xml.toString().contains("Mingus Ah Um"))

        val html = runBlocking {
            val transformer = MainTemplateXSLTransformer(app.prefs, app.appConstants, app.filePathHelper)
            transformer.initTransformer()
            transformer.transformXML(xml.toString())
        }
        // The artist is checked only in the HTML, so it is the output of the transform that shows
        // album fields come through.
        assertTrue(html.contains("Mingus Ah Um") && html.contains("Charles Mingus"))
    }
}
