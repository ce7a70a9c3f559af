/*
 * Holds the views of one merge_cell row plus the album and listener that AlbumItem assigns at bind
 * time. Clicks run the base handling first and are then forwarded to the listener with the bound
 * album.
 */
package com.renvinia.android.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvinia.android.entity.Album
import com.renvinia.javamobile.android.music.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.ExpandableViewHolder

internal class AlbumViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {

    val thumbImageView: ImageView
    val titleTextView: TextView
    val artistTextView: TextView
    val discTrackTextView: TextView
    val dragHandleView: ImageView
    val discloseView: ImageView
    var album: Album? = null
    var listener: OnAlbumCellClickListener? = null

    init {
        thumbImageView = itemView.findViewById<ImageView>(R.id.image)
        titleTextView = itemView.findViewById<TextView>(R.id.text1)
        artistTextView = itemView.findViewById<TextView>(R.id.text2)
        discTrackTextView = itemView.findViewById<TextView>(R.id.text3)
        dragHandleView = itemView.findViewById<ImageView>(R.id.dragHandle)
        // Registers the handle with the base holder so that dragging is started from this view.
        setDragHandleView(dragHandleView)
        discloseView = itemView.findViewById<ImageView>(R.id.discloseRight)
    }

    override fun onClick(view: View) {
        super.onClick(view)

        // Copied to locals so the null checks smart-cast the mutable properties. A click before
        // any bind has set both fields is ignored.
        val album = this.album
        val listener = this.listener
        if (album != null && listener != null) {
            listener.onAlbumCellClicked(album)
        }
    }
}
