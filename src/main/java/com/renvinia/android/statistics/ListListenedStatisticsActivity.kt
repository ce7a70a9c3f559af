/*
 * Lists the most recently listened albums in a RecyclerView, using album rows like those in the
 * statistics cell. The album list is pulled once from the static STATS_HACK helper into a
 * ViewModel, so it survives configuration changes. The adapter reads straight from that ViewModel,
 * and finish clears STATS_HACK. A caller must set STATS_HACK before starting the activity.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZStringUtils
import com.renvinia.android.edit.EditListenDate
import com.renvinia.android.entity.Album

class ListListenedStatisticsActivity : CollectibleListStatisticsActivity() {

    /**
     * Keeps the albums across recreation, so a rotated activity does not read STATS_HACK again.
     */
    class MyViewModel : ViewModel() {
        var albums: List<Album>? = null
    }

    private lateinit var viewModel: MyViewModel

    /**
     * Created when the activity is constructed, but its methods touch viewModel only after
     * onCreate has assigned it. Before that, the lateinit access would throw.
     */
    private val adapter = object : RecyclerView.Adapter<AlbumViewHolder>() {
        override fun getItemCount(): Int {
            // Shows no rows while the list is null.
            return viewModel.albums?.size ?: 0
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
            // A null list leaves the holder unbound.
            viewModel.albums?.get(position)?.let { album ->
                val listenDate = album.lastListenedDate?.let { listenDate: EditListenDate ->
                    CLZStringUtils.localizedDate(
                        listenDate.year,
                        listenDate.month,
                        listenDate.day,
                        true
                    )
                } ?: ""

                holder.bind(
                    position,
                    album.title,
                    album.artistOrComposerString,
                    album.releaseYear,
                    album.formatString,
                    album.nrTracks,
                    album.duration,
                    album.displayImagePath,
                    listenDate
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
            // Holders are created with the activity as context. The RecyclerView reuses them
            // across positions.
            return AlbumViewHolder.getNewViewHolder(this@ListListenedStatisticsActivity, parent)
        }
    }

    override fun finish() {
        super.finish()
        // Drops the static helper reference when the screen closes, so a later launch needs a new
        // assignment.
        STATS_HACK = null
    }

    fun getToolbarTitle(): String {
        return "Most recently listened"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(MyViewModel::class.java)

        supportActionBar?.title = getToolbarTitle()

        // The helper is read only while the ViewModel holds no list. If STATS_HACK is null at that
        // point, the list stays empty and the next onCreate tries again.
        if (viewModel.albums == null) {
            viewModel.albums = STATS_HACK?.getLastListenedAlbums()
        }

        // The adapter is attached after the albums are loaded, so its first item count already
        // reflects them.
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * Static handoff from the launching code. It must be set before start and is cleared again
         * in finish.
         */
        var STATS_HACK: StatisticsHelperMusic? = null
    }
}
