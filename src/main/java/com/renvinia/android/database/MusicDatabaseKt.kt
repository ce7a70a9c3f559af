/*
 * Extension functions that sort album ids into folders by listen date, listened state, storage
 * device or vinyl rpm, and that gather listen stats, a signed-album count, quick search hits and
 * per-album statistics. Each DatabaseHelperMusic function moves to the IO dispatcher and builds
 * its query with the DAO query builders. Folder functions split the ids into batches of 100 and
 * pass them into raw IN clauses. Each cursor row is placed into a FolderItem, and the function
 * returns a Folder.FolderDataSet. The MusicDatabase wrappers cast their helper to
 * DatabaseHelperMusic and delegate to it.
 */
package com.renvinia.android.database

import android.text.TextUtils
import com.renvinia.CLZStringUtils
import com.renvinia.android.edit.EditListenDate
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Artist
import com.renvinia.android.entity.Disc
import com.renvinia.android.entity.ListenDate
import com.renvinia.android.entity.StorageDevice
import com.renvinia.android.entity.manytomany.AlbumArtist
import com.renvinia.android.entity.manytomany.AlbumSignedBy
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.FolderItem
import com.renvinia.android.folder.NoneFolderItem
import com.renvinia.android.util.TIntListUtils
import gnu.trove.list.TIntList
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs two queries per batch. The first finds albums with no listen date at all; the second yields
 * one row per listen date. Each listen date row goes into a folder for its date at the precision
 * set by dateFolderMode. An album with several listen dates can therefore land in several folders.
 * For example, in YEAR_MONTH mode a listen on 2021-3-14 becomes month 3, day 0, with sort key
 * "20210300".
 */
suspend fun DatabaseHelperMusic.folderCollectiblesListenDate(collectibleIds: TIntList, dateFolderMode: DateFolderMode): Folder.FolderDataSet {
    return withContext(Dispatchers.IO) {
        // Ids are queried in batches of 100
        val splittedIds = TIntListUtils.splitList(collectibleIds, 100)
        // The sort key "0" is not used for ordering here, because this item is added ahead of the
        // sorted date folders.
        val notListenedFolderItem = FolderItem("Not listened", "0")
        // Keyed by the localized display name, so all dates that render to the same text share one
        // folder.
        val dateFolderItems = mutableMapOf<String, FolderItem>()
        try {
            for (list in splittedIds) {
                // Albums without any listen date
                val queryBuilder = getDaoForClass(Album::class.java).queryBuilder()
                queryBuilder.leftJoin(getDaoForClass(ListenDate::class.java).queryBuilder())
                // The NOT IN subquery leaves only albums with no listendate row, so the left join
                // adds no extra rows and each such album appears once.
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)}) AND album.id NOT IN (SELECT album_id FROM listendate)")
                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"))
                DatabaseHelper.loopCursorForQuery(getDaoForClass(Album::class.java), queryBuilder) { _, cursor -> notListenedFolderItem.addCollectible(cursor.getInt(0)) }

                // Albums with their listen dates, grouped by the date folder mode
                val queryBuilder2 = getDaoForClass(Album::class.java).queryBuilder()
                // The inner join drops albums without listen dates and repeats an album once for
                // each of its dates.
                queryBuilder2.join(getDaoForClass(ListenDate::class.java).queryBuilder())
                queryBuilder2.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)})")
                queryBuilder2.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("listendate", "year"), DatabaseHelper.compileColumns("listendate", "month"), DatabaseHelper.compileColumns("listendate", "day"))
                DatabaseHelper.loopCursorForQuery(getDaoForClass(Album::class.java), queryBuilder2) { _, cursor ->
                    val id = cursor.getInt(0)
                    val year = cursor.getInt(1)
                    val month = cursor.getInt(2)
                    val day = cursor.getInt(3)
                    val actualMonth: Int
                    val actualDay: Int
                    // Unused date parts are zeroed so that every listen in the same year (or year
                    // and month) maps to one name and one key.
                    if (dateFolderMode == DateFolderMode.YEAR) {
                        actualMonth = 0
                        actualDay = 0
                    } else {
                        actualMonth = month
                        actualDay = if (dateFolderMode == DateFolderMode.YEAR_MONTH) 0 else day
                    }
                    // A year of 0 gets the name "Unknown". Its key starts with "0000", for example
                    // "00000000" in YEAR mode.
                    var name = "Unknown"
                    if (year != 0) name = CLZStringUtils.localizedDate(year, actualMonth, actualDay, true)
                    var folderItem = dateFolderItems[name]
                    if (folderItem == null) {
                        // Zero padding to 4+2+2 digits makes string order match date order for
                        // years of up to four digits.
                        folderItem = FolderItem(name, year.toString().padStart(4, '0') + actualMonth.toString().padStart(2, '0') + actualDay.toString().padStart(2, '0'))
                        dateFolderItems.put(name, folderItem)
                    }
                    // Two listens of one album that collapse to the same folder (two listens in
                    // 2021 in YEAR mode) must not add the album twice.
                    if (!folderItem.containsCollectible(id)) {
                        folderItem.addCollectible(id)
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        val folderItems = mutableListOf<FolderItem>()
        if (notListenedFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(notListenedFolderItem)
        }
        // Descending order puts the newest dates first, after the "Not listened" item when it
        // exists.
        folderItems.addAll(dateFolderItems.values.sortedByDescending { it.normalizedSortName })
        Folder.FolderDataSet(NoneFolderItem(), Folder.FolderItemSectionSet(null, folderItems), collectibleIds)
    }
}

/**
 * Splits the ids into only two folders, "Not listened" and "Listened". The split uses whether each
 * album id appears in listendate. Empty folders are left out of the result.
 */
suspend fun DatabaseHelperMusic.folderCollectiblesListened(collectibleIds: TIntList): Folder.FolderDataSet {
    return withContext(Dispatchers.IO) {
        val splittedIds = TIntListUtils.splitList(collectibleIds, 100)
        val notListenedFolderItem = FolderItem("Not listened", "0")
        val listenedFolderItem = FolderItem("Listened", "1")
        try {
            for (list in splittedIds) {
                var queryBuilder = getDaoForClass(Album::class.java).queryBuilder()
                queryBuilder.leftJoin(getDaoForClass(ListenDate::class.java).queryBuilder())
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)}) AND album.id NOT IN (SELECT album_id FROM listendate)")
                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"))
                DatabaseHelper.loopCursorForQuery(getDaoForClass(Album::class.java), queryBuilder) { _, cursor -> notListenedFolderItem.addCollectible(cursor.getInt(0)) }

                queryBuilder = getDaoForClass(Album::class.java).queryBuilder()
                queryBuilder.leftJoin(getDaoForClass(ListenDate::class.java).queryBuilder())
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)}) AND album.id IN (SELECT album_id FROM listendate)")
                // DISTINCT is needed because the left join gives one row per listen date, and this
                // item adds ids without checking for duplicates.
                queryBuilder.selectRaw("DISTINCT ${DatabaseHelper.compileColumns("album", "id")}")
                DatabaseHelper.loopCursorForQuery(getDaoForClass(Album::class.java), queryBuilder) { _, cursor -> listenedFolderItem.addCollectible(cursor.getInt(0)) }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        val folderItems = mutableListOf<FolderItem>()
        if (notListenedFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(notListenedFolderItem)
        }
        if (listenedFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(listenedFolderItem)
        }
        Folder.FolderDataSet(NoneFolderItem(), Folder.FolderItemSectionSet(null, folderItems), collectibleIds)
    }
}

/**
 * Follows each album through its discs to their storage devices, using left joins. An album with
 * no discs, or a disc with no device, yields an empty display name. Named folders keep the order
 * in which each device name first appears, because mutableMapOf keeps insertion order. An album on
 * two devices is listed in both folders.
 */
suspend fun DatabaseHelperMusic.folderCollectiblesStorageDevice(collectibleIds: TIntList): Folder.FolderDataSet {
    return withContext(Dispatchers.IO) {
        val splittedIds = TIntListUtils.splitList(collectibleIds, 100)
        val noneIds = mutableSetOf<Int>()
        val allAssignedIds = mutableSetOf<Int>()
        val folderItems = mutableMapOf<String, FolderItem>()
        try {
            for (list in splittedIds) {
                val queryBuilder = getDaoForClass(mainCollectibleClass).queryBuilder()
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)})")

                val discQueryBuilder = getDaoForClass(Disc::class.java).queryBuilder()
                // The left joins keep albums without discs or devices in the result, so they can
                // fall into the none item.
                queryBuilder.leftJoin(discQueryBuilder)
                discQueryBuilder.leftJoin(getDaoForClass(StorageDevice::class.java).queryBuilder())

                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("storagedevice", "displayname"))
                // DISTINCT collapses several discs of one album on the same device into one row,
                // so addCollectible gets each id once per device.
                queryBuilder.distinct()
                DatabaseHelper.loopCursorForQuery(getDaoForClass(mainCollectibleClass), queryBuilder) { _, cursor ->
                    val id = cursor.getInt(0)
                    val displayName = cursor.getString(1)
                    // Both a null (no device joined) and an empty name count as having no device.
                    if (TextUtils.isEmpty(displayName)) {
                        noneIds.add(id)
                    } else {
                        var folderItem = folderItems[displayName]
                        if (folderItem == null) {
                            folderItem = FolderItem(displayName, displayName)
                            folderItems.put(displayName, folderItem)
                        }
                        folderItem.addCollectible(id)
                        allAssignedIds.add(id)
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // Albums that have at least one disc on a storage device are not listed under none
        noneIds.removeAll(allAssignedIds)
        val noneFolderItem = NoneFolderItem()
        for (idx in noneIds) {
            noneFolderItem.addCollectible(idx.toInt())
        }
        // The none item may be empty, for example when every album has a device.
        Folder.FolderDataSet(noneFolderItem, Folder.FolderItemSectionSet(null, ArrayList(folderItems.values)), collectibleIds)
    }
}

/**
 * Calls ensureValidInstance before delegating to the helper.
 */
suspend fun MusicDatabase.folderCollectiblesStorageDevice(collectibleIds: TIntList): Folder.FolderDataSet {
    ensureValidInstance()
    return (helper as DatabaseHelperMusic).folderCollectiblesStorageDevice(collectibleIds)
}

/**
 * Reads the stored vinylRpm string of each album and matches it against the names "NA", "_33",
 * "_45" and "_78". Any other value, including null, puts the album in no folder. The sort names
 * "a" to "d" fix the order of the four items. The data set passes null instead of a none item.
 */
suspend fun DatabaseHelperMusic.folderCollectiblesVinylRpm(collectibleIds: TIntList): Folder.FolderDataSet {
    return withContext(Dispatchers.IO) {
        val splittedIds = TIntListUtils.splitList(collectibleIds, 100)
        val naFolderItem = FolderItem(Album.VinylRpm.NA.getDisplayString(), "a")
        val thirtyThreeFolderItem = FolderItem(Album.VinylRpm._33.getDisplayString(), "b")
        val fortyFiveFolderItem = FolderItem(Album.VinylRpm._45.getDisplayString(), "c")
        val seventyEightFolderItem = FolderItem(Album.VinylRpm._78.getDisplayString(), "d")
        try {
            for (list in splittedIds) {
                val queryBuilder = getDaoForClass(mainCollectibleClass).queryBuilder()
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)})")

                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("album", "vinylRpm"))
                DatabaseHelper.loopCursorForQuery(getDaoForClass(mainCollectibleClass), queryBuilder) { _, cursor ->
                    val id = cursor.getInt(0)
                    val vinylRpm = cursor.getString(1)
                    if ("NA" == vinylRpm) {
                        naFolderItem.addCollectible(id)
                    } else if ("_33" == vinylRpm) {
                        thirtyThreeFolderItem.addCollectible(id)
                    } else if ("_45" == vinylRpm) {
                        fortyFiveFolderItem.addCollectible(id)
                    } else if ("_78" == vinylRpm) {
                        seventyEightFolderItem.addCollectible(id)
                    }
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        // Only non-empty items are added, in the fixed order NA, 33, 45, 78.
        val folderItems = mutableListOf<FolderItem>()
        if (naFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(naFolderItem)
        }
        if (thirtyThreeFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(thirtyThreeFolderItem)
        }
        if (fortyFiveFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(fortyFiveFolderItem)
        }
        if (seventyEightFolderItem.numberOfCollectibles() > 0) {
            folderItems.add(seventyEightFolderItem)
        }
        Folder.FolderDataSet(null, Folder.FolderItemSectionSet(null, folderItems), collectibleIds)
    }
}

/**
 * Calls ensureValidInstance before delegating to the helper.
 */
suspend fun MusicDatabase.folderCollectiblesVinylRpm(collectibleIds: TIntList): Folder.FolderDataSet {
    ensureValidInstance()
    return (helper as DatabaseHelperMusic).folderCollectiblesVinylRpm(collectibleIds)
}

/**
 * Scans every album with no id filter and no try/catch, so an SQLException reaches the caller. The
 * left join gives at least one row per album and one row for each listen date. Each row adds at
 * most one date to the entry from getAlbumWithId for that album id.
 */
suspend fun DatabaseHelperMusic.getListenStats(): ListenStats {
    return withContext(Dispatchers.IO) {
        val listenStats = ListenStats()
        val queryBuilder = getDaoForClass(mainCollectibleClass).queryBuilder()
        queryBuilder.leftJoin(getDaoForClass(ListenDate::class.java).queryBuilder())
        queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("listendate", "id"), DatabaseHelper.compileColumns("listendate", "year"), DatabaseHelper.compileColumns("listendate", "month"), DatabaseHelper.compileColumns("listendate", "day"))

        DatabaseHelper.loopCursorForQuery(getDaoForClass(mainCollectibleClass), queryBuilder) { _, cursor ->
            val album = listenStats.getAlbumWithId(cursor.getInt(0))
            val id = cursor.getInt(1)
            val year = cursor.getInt(2)
            val month = cursor.getInt(3)
            val day = cursor.getInt(4)
            // Left join yields no listen date id for albums that were never listened to
            if (id > 0) {
                album.addListenedDate(EditListenDate(year, month, day))
            }
        }
        listenStats
    }
}

/**
 * Counts the distinct albums that pass the filter and have at least one albumsignedby row. The
 * inner join drops unsigned albums. Returns 0 when the query fails, returns no row, or returns a
 * value that does not parse as an integer.
 */
suspend fun DatabaseHelperMusic.getNumberOfSignedAlbumsIn(filter: DatabaseFilter): Int {
    return withContext(Dispatchers.IO) {
        var num = 0
        try {
            val filterQueryBuilder = getFilteredCollectibleQueryBuilder(filter)
            filterQueryBuilder.queryBuilder.join(getDaoForClass(AlbumSignedBy::class.java).queryBuilder())
            filterQueryBuilder.queryBuilder.selectRaw("COUNT(DISTINCT albumsignedby.collectible_id)")
            // finishWhere must run after the join and select are set and before queryRaw, so that
            // the filter's clauses are part of the built query.
            filterQueryBuilder.finishWhere()

            val queryRaw = filterQueryBuilder.queryBuilder.queryRaw()
            // firstResult is the first row as strings, so the COUNT arrives as text and is parsed
            // below.
            val resultArray = queryRaw.firstResult
            if (resultArray != null && resultArray.size > 0) {
                try {
                    num = resultArray[0].toInt()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            queryRaw.close()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        num
    }
}

/**
 * Searches albums from the filter's collection whose normalized title or artists start with the
 * search string, or have a word that starts with it. An empty search string skips the query and
 * returns an empty list. The left join to the artists gives one row per album artist. Rows are
 * merged by album id, and each row's artist name is added to its result, so one result collects
 * all of its artists.
 */
suspend fun DatabaseHelperMusic.getQuickSearchResultsForString(databaseFilter: DatabaseFilter, quickSearchString: String, numResults: Int): List<QuickSearchResultMusic> {
    return withContext(Dispatchers.IO) {
        val arrayList = mutableListOf<QuickSearchResultMusic>()
        val map = mutableMapOf<Int, QuickSearchResultMusic>()
        if (!TextUtils.isEmpty(quickSearchString)) {
            val normalizeForSearching = CLZStringUtils.normalizeForSearching(quickSearchString)!!
            try {
                val artistQueryBuilder = getDaoForClass(Artist::class.java).queryBuilder()
                val albumArtistQueryBuilder = getDaoForClass(AlbumArtist::class.java).queryBuilder()
                albumArtistQueryBuilder.orderBy("sortorder", true)
                albumArtistQueryBuilder.leftJoin(artistQueryBuilder)
                // Only the collection hash of the filter is kept, so the search ignores the
                // filter's other conditions.
                val filterQueryBuilder = getFilteredCollectibleQueryBuilder(DatabaseFilter.justCollectionHash(databaseFilter))
                val queryBuilder = filterQueryBuilder.queryBuilder
                queryBuilder.leftJoin(albumArtistQueryBuilder)
                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("album", "title"), DatabaseHelper.compileColumns("album", "releaseyear"), DatabaseHelper.compileColumns("artist", "displayname"), DatabaseHelper.compileColumns("album", "frontCoverLargePath"))
                // Rows come in descending index order. The map keeps insertion order, so results
                // follow the order in which each album first appears.
                queryBuilder.orderBy("index", false)
                var where = filterQueryBuilder.where
                if (where == null) {
                    where = queryBuilder.where()
                }
                // The count of clauses the filter has already put on the where is read before the
                // search clauses are added.
                val numClauses = filterQueryBuilder.numClauses
                val where2 = where!!
                // Match the search string at the start of the title or artists, or at the start of any word in them
                where2.like("quickSearchTitle", normalizeForSearching.replace("'", "''") + "%")
                where2.like("quickSearchTitle", "% " + normalizeForSearching.replace("'", "''") + "%")
                where2.like("quickSearchArtists", normalizeForSearching.replace("'", "''") + "%")
                where2.like("quickSearchArtists", "% " + normalizeForSearching.replace("'", "''") + "%")
                // trimIndent drops the blank first and last lines and the common five-space
                // indent. This leaves the pattern "%", then a newline, then the search term and
                // "%". It matches the term at the start of any line of quickSearchArtists after
                // the first.
                where2.like("quickSearchArtists", ("\n     %\n     " + normalizeForSearching.replace("'", "''") + "%\n     ").trimIndent())
                // Merges the five LIKE clauses just added into one OR group.
                where2.or(5)
                // The count passed is that one OR group plus the filter's own clauses, so
                // finishWhere can combine all of them.
                filterQueryBuilder.finishWhere(1 + numClauses)
                // The limit counts joined rows, not albums. An album with several artists uses
                // several rows, so fewer than numResults albums can come back.
                queryBuilder.limit(numResults.toLong())
                DatabaseHelper.loopCursorForQuery(getDaoForClass(Album::class.java), queryBuilder) { _, cursor ->
                    val id = cursor.getInt(0)
                    val title = cursor.getString(1)
                    val releaseYear = cursor.getString(2)
                    val artistName = cursor.getString(3)
                    val frontCoverImagePath = cursor.getString(4)
                    var searchResult = map[id]
                    if (searchResult == null) {
                        searchResult = QuickSearchResultMusic(id, title, releaseYear, frontCoverImagePath)
                        map.put(id, searchResult)
                    }
                    searchResult.addArtist(artistName)
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
        arrayList.addAll(map.values)
        arrayList
    }
}

suspend fun MusicDatabase.getQuickSearchResultsForString(databaseFilter: DatabaseFilter, quickSearchString: String, numResults: Int): List<QuickSearchResultMusic> {
    ensureValidInstance()
    return (helper as DatabaseHelperMusic).getQuickSearchResultsForString(databaseFilter, quickSearchString, numResults)
}

/**
 * Reads quantity, track count, total duration and the two cent amounts of each album, one
 * AlbumStats per row. Results come batch by batch. A failure stops the remaining batches and
 * returns what was read so far.
 */
suspend fun DatabaseHelperMusic.getStatisticsInfo(collectibleIds: TIntList): List<AlbumStats> {
    return withContext(Dispatchers.IO) {
        val listenStats = mutableListOf<AlbumStats>()
        val splittedIds = TIntListUtils.splitList(collectibleIds, 100)
        try {
            for (list in splittedIds) {
                val queryBuilder = getDaoForClass(mainCollectibleClass).queryBuilder()
                queryBuilder.where().raw("${DatabaseHelper.compileColumns(collectibleTableName, "id")} in (${TIntListUtils.commaSeparatedString(list)})")

                queryBuilder.selectRaw(DatabaseHelper.compileColumns("album", "id"), DatabaseHelper.compileColumns("album", "quantity"), DatabaseHelper.compileColumns("album", "numberOfTracks"), DatabaseHelper.compileColumns("album", "totalDuration"), DatabaseHelper.compileColumns("album", "purchasePriceCents"), DatabaseHelper.compileColumns("album", "currentValueCents"))
                DatabaseHelper.loopCursorForQuery(getDaoForClass(mainCollectibleClass), queryBuilder) { _, cursor ->
                    listenStats.add(AlbumStats(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5)))
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        listenStats
    }
}

/**
 * Delegates straight to the helper.
 */
suspend fun MusicDatabase.getStatisticsInfo(collectibleIds: TIntList): List<AlbumStats> {
    return (helper as DatabaseHelperMusic).getStatisticsInfo(collectibleIds)
}
