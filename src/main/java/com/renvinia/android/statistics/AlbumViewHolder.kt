/*
 * Holds the views for one album row in the statistics list and fills them from plain values.
 * getNewViewHolder inflates the row layout, and the init block looks up its child views once. bind
 * then writes the rank, title, artist, format and year, track count and duration, cover and added
 * date for one position. Every branch writes its view, so a recycled row keeps nothing from the
 * album it showed before.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZStringUtils
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso
import jarjar.org.apache.commons.lang3.StringUtils
import java.io.File

internal class AlbumViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val numberTextView: TextView
    val coverImageView: ImageView
    val titleTextView: TextView
    val artistTextView: TextView
    val formatYearTextView: TextView
    val numTracksTextView: TextView
    val musicNoteImageView: ImageView
    val dateTextView: TextView
    val durationTextView: TextView


    fun bind(
        position: Int,
        title: String?,
        artistComposer: String?,
        releaseYear: Int,
        format: String?,
        numTracks: Int,
        duration: Int,
        displayCoverPath: String?,
        dateAdded: String
    ) {
        // Positions start at zero, so position 0 is shown as "1.".
        numberTextView.text = (position + 1).toString() + "."
        titleTextView.text = title

        artistTextView.text = artistComposer

        // A year of zero or less is passed on as an empty string instead of "0".
        val year = if (releaseYear > 0) releaseYear.toString() else ""
        val formatYearText: String? = CLZStringUtils.concatWithSeparator(format, year, " - ")
        formatYearTextView.setText(formatYearText)

        val tracks = if (numTracks > 0) numTracks.toString() else ""
        // The duration is taken as seconds; a value of zero or less is left out.
        val dur = if (duration > 0) "(" + CLZStringUtils.secondsToMinSec(duration) + ")" else ""
        val concat: CharSequence =
            CLZStringUtils.concatCharSequenceWithSeparatorNotNull(tracks, dur, " ")

        // The note icon appears only when there is track or duration text; both branches set the
        // text so any old value is cleared.
        if (concat.length > 0) {
            musicNoteImageView.visibility = View.VISIBLE
            numTracksTextView.setText(concat)
        } else {
            musicNoteImageView.visibility = View.GONE
            numTracksTextView.setText(concat)
        }

        // The cover file is decoded at the cell size with centerCrop, and onlyScaleDown stops
        // smaller images from being enlarged.
        if (StringUtils.isNotEmpty(displayCoverPath)) {
            val width = itemView.getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeWidth)
            val height = itemView.getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeHeight)

            Picasso.get()
                .load(File(displayCoverPath!!))
                .resize(width, height)
                .centerCrop()
                .onlyScaleDown()
                .into(coverImageView)
        } else {
            // The placeholder also goes through Picasso, so any cover load still pending for this
            // recycled view is replaced.
            val coverPlaceholder: Int = R.drawable.cover_placeholder_thumb
            Picasso.get().load(coverPlaceholder).into(coverImageView)
        }

        dateTextView.setText(dateAdded)
    }

    companion object {
        fun getNewViewHolder(context: Context, viewGroup: ViewGroup?): AlbumViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies the layout params.
            val binding: View = LayoutInflater.from(context).inflate(R.layout.statistics_album_cell, viewGroup, false)

            return AlbumViewHolder(binding)
        }
    }


    init {
        numberTextView = view.findViewById(R.id.index)
        coverImageView = view.findViewById(R.id.image)
        titleTextView = view.findViewById(R.id.title)
        artistTextView = view.findViewById(R.id.artist)
        formatYearTextView = view.findViewById(R.id.formatYear)
        numTracksTextView = view.findViewById(R.id.numTracks)
        musicNoteImageView = view.findViewById(R.id.musicnoteImageView)
        dateTextView = view.findViewById(R.id.dateTextView)
        durationTextView = view.findViewById(com.renvinia.R.id.duration)
    }
}
