/*
 * Handles the first step of the merge flow. It loads the albums for the ids MergeActivity passes
 * in and lists them, and tapping one album's cell makes it the album to keep. onAlbumCellClicked
 * collects every other loaded album and hands both to the host's didSelectAlbum. onViewCreated
 * needs collectibleIds to be set beforehand and database to be filled in onCreate.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import gnu.trove.list.array.TIntArrayList

class PickAlbumFragment : RoboORMSherlockFragment(), OnAlbumCellClickListener {
    lateinit var collectibleIds: IntArray
    lateinit var database: MusicDatabase
    lateinit var albums: List<Album>
    private val flexibleAdapter = FlexibleAdapter<IFlexible<*>>(ArrayList())

    private lateinit var recyclerView: RecyclerView

    lateinit var mergeActivity: MergeActivity

    override fun onAlbumCellClicked(album: Album) {
        // Uses the attached activity rather than the mergeActivity field, and does nothing if the
        // host is not a MergeActivity.
        val mergeActivity = activity as? MergeActivity ?: return

        val mergingAlbums = mutableListOf<Album>()
        // Keeps every album not equal to the tapped one. For example, with A, B and C loaded and B
        // tapped, the list becomes [A, C].
        albums.forEach {
            if (it != album) {
                mergingAlbums.add(it)
            }
        }

        mergeActivity.didSelectAlbum(album, mergingAlbums)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.database = CLZApplicationMusic.instance.database

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_merge_pick_album, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.addItemDecoration(DividerItemDecoration(this.context, 1, 2))
        recyclerView.adapter = flexibleAdapter

        // Albums are reloaded from the database each time the view is created, in the order the
        // database returns them.
        albums = database.getCollectiblesWithCollectibleIds(TIntArrayList(collectibleIds)) as List<Album>

        // Row taps only toggle selection when the adapter is in a selection mode other than IDLE.
        // Picking an album goes through the cell listener passed to each AlbumItem instead.
        flexibleAdapter.mItemClickListener = FlexibleAdapter.OnItemClickListener { _, position ->
            if (flexibleAdapter.mode != SelectableAdapter.Mode.IDLE) {
                flexibleAdapter.toggleSelection(position)
            }
            true
        }

        val flexibleAlbums = mutableListOf<IFlexible<*>>()
        albums.forEach {
            // Items cannot be dragged, show a disclosure indicator, and report cell taps back to
            // this fragment.
            val albumItem = AlbumItem(it, draggable = false, showDisclose = true, listener = this, context = view.context)
            flexibleAlbums.add(albumItem)
        }

        flexibleAdapter.updateDataSet(flexibleAlbums)

        // make sure we can scroll all the way down
        recyclerView.clipToPadding = false

        // Adds the bottom system-bar inset to the original padding, and clipToPadding=false turns
        // that space into room below the last row.
        recyclerView.doOnApplyWindowInsetsPadding { v, windowInsets, initialPadding ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(bottom = initialPadding.bottom + insets.bottom)
        }
    }


}
