/*
 * Shows the albums in the current collection as a numbered list sorted by date added, with each
 * row showing the date it was added. onCreate first takes the database, prefs, sort provider and
 * licence helper from the application, then builds a collection filter. It loads the rows once
 * through the partialResults getter and caches them in a ViewModel. The adapter reads only that
 * cache, so recreating the activity does not query the database again.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZStringUtils
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.database.PartialResultMusic
import com.renvinia.android.database.PartialResultNumber
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.sorting.SortSettings
import java.util.Date

class AlbumListStatisticsActivity : CollectibleListStatisticsActivity() {
    /**
     * Lives across activity recreation, so the list loaded in onCreate survives configuration
     * changes; null means nothing has been loaded yet.
     */
    internal class MyViewModel : ViewModel() {
        var partialResults: List<PartialResultMusic>? = null
    }

    private lateinit var viewModel: MyViewModel
    private lateinit var database: MusicDatabase
    private lateinit var prefs: MusicPrefs
    private lateinit var sortOptionProvider: SortOptionProviderMusic
    private lateinit var iapHelper: IapHelperMusic
    private lateinit var databaseFilter: DatabaseFilter

    /**
     * Queries the database on every read: it turns the filter into ids, fetches rows using the
     * date-added sort option and current licence, then sorts them synchronously. A null fetch or
     * sort result becomes an empty list. It may only be read once every lateinit field it uses has
     * been set in onCreate.
     */
    val partialResults: List<PartialResultMusic>
        get() {
            val collectionIds = database.getCollectibleIdsForFilter(databaseFilter)
            val sortOption: SortOption<*> = sortOptionProvider.dateAddedSortOption
            var partialResults = database.getPartialResultsForCollectibleIds(collectionIds, sortOption, iapHelper.getLicense())
            if (partialResults == null) {
                partialResults = emptyList()
            }
            val sortedPartialResults = database.sortCollectiblesSync(partialResults, sortOption, false, SortSettings(false, false)).partialResults as List<PartialResultMusic>?
            return sortedPartialResults ?: emptyList()
        }

    val toolbarTitle: String
        get() = "Most recent additions"

    /**
     * Built together with the activity, but it touches viewModel only inside callbacks, which
     * RecyclerView makes after onCreate has set the adapter, so the lateinit field is filled by
     * then.
     */
    private val adapter: RecyclerView.Adapter<*> =
        object : RecyclerView.Adapter<AlbumViewHolder?>() {
            override fun getItemCount(): Int {
                // Reports zero rows until the cache has been filled.
                return if (viewModel.partialResults != null) viewModel.partialResults!!.size else 0
            }

            override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
                val partialResult = viewModel.partialResults?.get(position)
                // A row that is not a PartialResultNumber has no number to read the date from, so
                // binding stops here for it.
                val partialResultMusic = if (partialResult is PartialResultNumber) partialResult else null
                if (partialResultMusic == null) {
                    return
                }

                // For this list the number holds the date added, in seconds
                val dateAdded = CLZStringUtils.localizedDate(Date(partialResultMusic.number * 1000L), true)

                val title: String? = partialResultMusic.title
                val artist: String? = partialResultMusic.artistComposerDisplayNameString

                holder.bind(
                    position, title, artist,
                    partialResultMusic.releaseYear,
                    partialResultMusic.format,
                    partialResultMusic.numTracks,
                    partialResultMusic.duration,
                    partialResultMusic.displayCoverPath,
                    dateAdded!!
                )
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
                return AlbumViewHolder.getNewViewHolder(this@AlbumListStatisticsActivity, parent)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields must be set before the filter and the partialResults getter below use them.
        val application = CLZApplicationMusic.instance
        database = application.database
        prefs = application.prefs
        sortOptionProvider = application.sortOptionProvider
        iapHelper = application.iapHelper

        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(MyViewModel::class.java)

        // Limits the query to the combined in-collection statuses within the current collection
        // hash.
        databaseFilter = DatabaseFilter(
            CollectionStatus.getCombinedInCollectionStatuses(), "",
            prefs.getCurrentCollectionHash(), null
        )

        val actionBar = supportActionBar
        actionBar?.setTitle(toolbarTitle)

        // Queries only when the ViewModel is empty, so after a rotation the earlier list is
        // reused.
        if (viewModel.partialResults == null) {
            viewModel.partialResults = partialResults
        }

        recyclerView.setAdapter(adapter)
    }
}
