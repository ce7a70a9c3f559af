/*
 * Adapter item wrapping one Album for a FlexibleAdapter list. The adapter inflates merge_cell and
 * calls createViewHolder to build an AlbumViewHolder. On each bind, bindViewHolder gives the
 * holder this album and click listener, then fills the row's views through
 * MergeActivityKt.setAlbumToMergeCell.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.entity.Album
import com.renvinia.javamobile.android.music.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

internal class AlbumItem
  (
    val album: Album,
    val draggable: Boolean,
    val showDisclose: Boolean,
    val listener: OnAlbumCellClickListener,
    val context: Context
  ) : AbstractFlexibleItem<AlbumViewHolder>() {

	override fun getLayoutRes(): Int {
		return R.layout.merge_cell
	}

	/** This method gets called by the FlexibleAdapter during the bindViewHolder event  */
	override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: AlbumViewHolder, position: Int, payloads: List<Any>) {
		// Set on every bind because holders are recycled. A click then reports whichever album was
		// bound most recently.
		holder.album = album
		holder.listener = listener
		MergeActivityKt.setAlbumToMergeCell(
			album,
			draggable,
			showDisclose,
			holder.thumbImageView,
			holder.titleTextView,
			holder.artistTextView,
			holder.discTrackTextView,
			holder.dragHandleView,
			holder.discloseView,
			context
		)
	}

	// Equality is by identity, so the adapter treats two AlbumItem instances wrapping the same
	// album as different items.
	override fun equals(`object`: Any?): Boolean {
		return this === `object`
	}

	override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): AlbumViewHolder {
		return AlbumViewHolder(view, adapter)
	}
}
