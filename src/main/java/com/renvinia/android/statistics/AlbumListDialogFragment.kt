/*
 * Lists albums in a dialog by giving the base class a RecyclerView adapter that reads the
 * inherited partialResults list. Each row reuses the statistics_album_cell layout of AlbumListCell
 * but is bound from a PartialResultMusic entry: a 1-based rank, title, artist or composer, format
 * with year, track count, duration and a cover loaded with Picasso.
 */
package com.renvinia.android.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZStringUtils
import com.renvinia.android.database.PartialResultMusic
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso
import jarjar.org.apache.commons.lang3.StringUtils
import java.io.File

class AlbumListDialogFragment : CollectibleListDialogFragment() {
  /**
   * Returns the one adapter instance, so the base class sees the same object on every read.
   */
  override val adapter: RecyclerView.Adapter<*>
    get() = myAdapter

  private val myAdapter: RecyclerView.Adapter<AlbumViewHolder> =
      object : RecyclerView.Adapter<AlbumViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
          return AlbumViewHolder(
              LayoutInflater.from(parent.context)
                  .inflate(R.layout.statistics_album_cell, parent, false))
        }

        override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
          // When the list is null or the entry is not a PartialResultMusic, the row is left
          // unbound.
          val music = partialResults?.get(position) as? PartialResultMusic ?: return

          // Position 0 is shown as 1.
          holder.numberTextView.text = "" + (position + 1)
          holder.titleTextView.text = music.title
          holder.artistTextView.text = music.artistComposerDisplayNameString;

          // A release year of 0 or below gives an empty year, as in AlbumListCell.
          val year = if (music.releaseYear > 0) "" + music.releaseYear else "";
          holder.formatYearTextView.text =
              CLZStringUtils.concatWithSeparator(music.format, year, " - ")
          holder.numTracksTextView.text = "" + music.numTracks
          holder.durationTextView.text = CLZStringUtils.secondsToMinSec(music.duration)

          val previewImagePath = music.fullCoverPath
          if (StringUtils.isNotEmpty(previewImagePath)) {
            val sizeWidth = getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeWidth)
            val sizeHeight = getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeHeight)
            val requestCreator = Picasso.get()
                .load(File(previewImagePath))
                .resize(sizeWidth, sizeHeight)
                .centerCrop()
                .onlyScaleDown()

            requestCreator.into(holder.coverImageView)
          } else {
            // Loading the placeholder also replaces any cover a recycled holder was showing.
            Picasso.get().load(R.drawable.cover_placeholder_thumb).into(holder.coverImageView)
          }
        }

        override fun getItemCount(): Int {
          // A null list counts as zero rows.
          return partialResults?.size ?: 0
        }
      }
}
