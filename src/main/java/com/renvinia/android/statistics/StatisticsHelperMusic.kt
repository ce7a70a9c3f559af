/*
 * Builds music collection statistics for the collection filter in effect when the helper is built.
 * initialize() loads per-album stats for the filtered ids, indexes them by id, groups them into
 * artist, format, genre and year buckets, and loads listen history. The lazy totals and chart
 * lists read those lateinit fields, so initialize must finish before any of them is first read.
 * Each lazy value is computed once and cached, so a later initialize call does not refresh values
 * already read.
 */
package com.renvinia.android.statistics

import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.AlbumStats
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.ListenStats
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.database.getListenStats
import com.renvinia.android.database.getNumberOfSignedAlbumsIn
import com.renvinia.android.database.getStatisticsInfo
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.folder.Folder
import com.renvinia.android.view.HorizontalBarGraphicValue
import com.github.mikephil.charting.data.PieEntry
import kotlinx.coroutines.runBlocking

class StatisticsHelperMusic(val database: MusicDatabase, val prefs: MusicPrefs) {
    /**
     * The collection hash is read once here, so a later change of collection needs a new helper.
     */
    val databaseFilter = DatabaseFilter(CollectionStatus.getCombinedInCollectionStatuses(), "", prefs.getCurrentCollectionHash(), null)

    /**
     * Filled by initialize from albums; getFolderStats looks ids up here and skips any id not
     * present.
     */
    var albumsMap = HashMap<Int, AlbumStats>()

    lateinit var albums: List<AlbumStats>
    lateinit var artists: List<FolderStats>
    lateinit var genres: List<FolderStats>
    lateinit var formats: List<FolderStats>
    lateinit var originalReleaseYear: List<FolderStats>
    lateinit var releaseYear: List<FolderStats>
    lateinit var listenStats: ListenStats

    /**
     * Sums quantity, so two albums owned once and three times give 4.
     */
    val totalAlbums: Int by lazy {
        var total = 0
        albums.forEach {
            total += it.quantity
        }
        total
    }
    val totalArtists: Int by lazy {
       // Counts bar entries, so artists with no albums and the "[None]" bucket are left out.
       albumsByArtist.size

    }
    /**
     * Weighted by quantity: a 12-track album owned twice adds 24.
     */
    val totalTracks: Int by lazy {
        var total = 0
        albums.forEach {
            total += it.nrTracks * it.quantity
        }
        total
    }
    val totalDiscs: Int by lazy {
        // Queried from the database rather than derived from the loaded albums.
        database.getNumberOfDiscs(databaseFilter)

    }
    val totalDuration: Int by lazy {
        var total = 0
        albums.forEach {
            total += it.duration * it.quantity
        }
        total
    }
    val recentPurchases: List<Album> by lazy {
        database.getRecentPurchases(databaseFilter, 5) as List<Album>

    }
    /**
     * Example: counts 10, 8, 5, 3, 2, 1, 1 give slices 10, 8, 5, 3, 2 and an "Other" slice of 2.
     * "[None]" is removed before the top five are picked, so it takes no slot and adds nothing to
     * Other.
     */
    val albumsByFormat: List<PieEntry> by lazy {
        val sortedBy = formats.filter { it.numAlbums > 0 }.sortedByDescending { it.numAlbums }
        val filtered = sortedBy.filter { it.name != "[None]" }

        val top5 = filtered.take(5)

        val entryList = mutableListOf<PieEntry>()
        top5.forEach {
            entryList.add(PieEntry(it.numAlbums.toFloat(), it.name))
        }

        // Everything beyond the top five is merged into a single slice
        if (filtered.size > 5) {
            var otherValue = 0
            // These are the entries after the first five in descending order.
            val rest = filtered.takeLast(filtered.size - 5)
            rest.forEach { otherValue += it.numAlbums }
            entryList.add(PieEntry(otherValue.toFloat(), "Other"))
        }
        entryList
    }
    val albumsByArtist: List<HorizontalBarGraphicValue> by lazy {
        val list = mutableListOf<HorizontalBarGraphicValue>()
        artists.forEach {
            if (it.numAlbums > 0) {
                list.add(HorizontalBarGraphicValue(it.numAlbums, "" + it.numAlbums, it.name))
            }
        }

        // Sorted by album count, so the biggest bars come first.
        val sortedBy = list.sortedByDescending { it.value }
        sortedBy.filter { it.title != "[None]" }
    }

    val albumsByGenre: List<HorizontalBarGraphicValue> by lazy {
        val list = mutableListOf<HorizontalBarGraphicValue>()
        genres.forEach {
            if (it.numAlbums > 0) {
                list.add(HorizontalBarGraphicValue(it.numAlbums, "" + it.numAlbums, it.name))
            }
        }

        val sortedBy = list.sortedByDescending { it.value }
        sortedBy.filter { it.title != "[None]" }
    }

    /**
     * Bars are ordered by album count, not by year.
     */
    val albumsByReleaseYear: List<HorizontalBarGraphicValue> by lazy {
        val list = mutableListOf<HorizontalBarGraphicValue>()
        releaseYear.forEach {
            if (it.numAlbums > 0) {
                list.add(HorizontalBarGraphicValue(it.numAlbums, "" + it.numAlbums, it.name))
            }
        }

        val sortedBy = list.sortedByDescending { it.value }
        sortedBy.filter { it.title != "[None]" }
    }

    val albumsByOriginalReleaseYear: List<HorizontalBarGraphicValue> by lazy {
        val list = mutableListOf<HorizontalBarGraphicValue>()
        originalReleaseYear.forEach {
            if (it.numAlbums > 0) {
                list.add(HorizontalBarGraphicValue(it.numAlbums, "" + it.numAlbums, it.name))
            }
        }

        val sortedBy = list.sortedByDescending { it.value }
        sortedBy.filter { it.title != "[None]" }
    }
    /**
     * Only albums with a positive price count; count is the number of priced copies. A price of 20
     * with quantity 2 plus an unpriced album gives total 40 and count 2.
     */
    val totalPurchasePrice: TotalValue by lazy {
        var total = 0
        var count = 0
        albums.forEach {
            if (it.purchasePrice > 0) {
                total += it.purchasePrice * it.quantity
                count += it.quantity
            }
        }
        TotalValue(total, count)
    }
    /**
     * Same weighting as the purchase price, but using each album's current value.
     */
    val totalValue: TotalValue by lazy {
        var total = 0
        var count = 0
        albums.forEach {
            if (it.currentValue > 0) {
                total += it.currentValue * it.quantity
                count += it.quantity
            }
        }
        TotalValue(total, count)
    }

    val numberOfSignedAlbums by lazy {
        var result = 0
        // runBlocking blocks the calling thread until the suspend query returns, so the first read
        // of this value waits on the database.
        runBlocking { result = database.helper.getNumberOfSignedAlbumsIn(databaseFilter).toInt() }
        result
    }

    private val lastListenedAlbums : List<ListenStats.Album> by lazy {
        // The filter keeps only albums with a last listened date, so the non-null assertion holds
        // for every item; the newest come first.
        listenStats.albums.filter { it.lastListenedDate != null }.sortedByDescending { it.lastListenedDate!!.sortKey }
    }

    private val mostListenedAlbums : List<ListenStats.Album> by lazy {
        // Ranked by how many listen dates each album has.
        listenStats.albums.filter { a -> a.listenDates.isNotEmpty() }.sortedByDescending { it.listenDates.count() }
    }

    fun getLastListenedAlbums(limit: Int? = null): List<Album> {
        // A null limit keeps every id. The limit is applied before lookup, and ids that do not
        // resolve to an Album are dropped, so the result can be shorter than the limit.
        val albumIds =  lastListenedAlbums.map { it.id }.let { if (limit != null) it.take(limit) else it }
        return albumIds.mapNotNull { database.getCollectible(it) as? Album }
    }

    fun getMostListenedAlbums(limit: Int? = null): List<Album> {
        val albumIds =  mostListenedAlbums.map { it.id }.let { if (limit != null) it.take(limit) else it }
        return albumIds.mapNotNull { database.getCollectible(it) as? Album }
    }

    /**
     * Builds one FolderStats per folder item, listing the AlbumStats found for its ids and summing
     * their quantities. It depends on albumsMap being filled first. A missing display name becomes
     * an empty string.
     */
    private fun getFolderStats(folderDataSet: Folder.FolderDataSet): List<FolderStats> {
        val list = mutableListOf<FolderStats>()
        folderDataSet.folderItems.forEach { folderItem ->
            val albumStats = mutableListOf<AlbumStats>()
            var numberOfAlbums = 0
            val iterator = folderItem.collectibleIds.iterator()
            while (iterator.hasNext()) {
                val v = albumsMap[iterator.next()]
                if (v != null) {
                    albumStats.add(v)
                    numberOfAlbums += v.quantity
                }
            }

            list.add(FolderStats(folderItem.displayName ?: "", albumStats, numberOfAlbums))
        }
        return list
    }

    suspend fun initialize() {
        val collectionIds = database.getCollectibleIdsForFilter(databaseFilter)
        // albums and albumsMap must be set before the folder stats below are built.
        albums = database.getStatisticsInfo(collectionIds)
        albums.forEach {
            albumsMap[it.id] = it
        }
        artists = getFolderStats(FolderProviderMusic.artistFolder.getFolderItemDataSetForCollectibleIds(database, false, collectionIds))
        formats = getFolderStats(FolderProviderMusic.formatFolder.getFolderItemDataSetForCollectibleIds(database, false, collectionIds))
        genres = getFolderStats(FolderProviderMusic.genreFolder.getFolderItemDataSetForCollectibleIds(database, false, collectionIds))
        releaseYear = getFolderStats(FolderProviderMusic.releaseYearFolder.getFolderItemDataSetForCollectibleIds(database, false, collectionIds))
        originalReleaseYear = getFolderStats(FolderProviderMusic.originalReleaseYearFolder.getFolderItemDataSetForCollectibleIds(database, false, collectionIds))
        // Unlike the queries above, this call is made without databaseFilter.
        listenStats = database.helper.getListenStats()
   }
}
