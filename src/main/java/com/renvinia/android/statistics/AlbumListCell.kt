/*
 * Builds one statistics row for an album as a FrameLayout, filling it once in the constructor from
 * the given index and album. The cell layout is inflated into this view, text views get the rank,
 * title, artist, format with year, track count and duration, and the cover is loaded with Picasso
 * from the album's local large cover file, or from a placeholder when there is no path.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renvinia.CLZStringUtils
import com.renvinia.android.entity.Album
import com.renvinia.javamobile.android.music.R
import com.squareup.picasso.Picasso
import jarjar.org.apache.commons.lang3.StringUtils
import java.io.File

internal class AlbumListCell(
    context: Context,
    index: Int,
    album: Album
) : FrameLayout(context) {
  /**
   * These lazy lookups resolve on first access, which must come after the inflate in init, or they
   * would find no views.
   */
  private val numberTextView by lazy { findViewById<TextView>(R.id.index) }
  private val coverImageView by lazy { findViewById<ImageView>(R.id.image) }
  private val titleTextView by lazy { findViewById<TextView>(R.id.title) }
  private val artistTextView by lazy { findViewById<TextView>(R.id.artist) }
  private val formatYearTextView by lazy { findViewById<TextView>(R.id.formatYear) }
  private val numTracksTextView by lazy { findViewById<TextView>(R.id.numTracks) }
  private val durationTextView by lazy { findViewById<TextView>(com.renvinia.R.id.duration) }

  init {
    inflate(context, R.layout.statistics_album_cell, this)

    numberTextView.text = "" + index
    titleTextView.text = album.title
    artistTextView.text = album.artistDisplayString

    // The year stays empty for a release year of 0 or below; 1999 becomes "1999".
    var year = ""
    if (album.releaseYear > 0) {
      year += album.releaseYear
    }
    formatYearTextView.text = CLZStringUtils.concatWithSeparator(album.formatString, year, " - ")

    numTracksTextView.text = "" + album.nrTracks
    durationTextView.text = CLZStringUtils.secondsToMinSec(album.duration)

    if (StringUtils.isNotEmpty(album.getFrontCoverLargePath())) {
      val sizeWidth = getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeWidth)
      val sizeHeight = getResources().getDimensionPixelSize(R.dimen.statisticsCoverSizeHeight)
      // resize with centerCrop fills the cover box and crops the overflow, while onlyScaleDown
      // keeps images smaller than the box from being enlarged.
      val requestCreator = Picasso.get()
          .load(File(album.getFrontCoverLargePath()))
          .resize(sizeWidth, sizeHeight)
          .centerCrop()
          .onlyScaleDown()

      requestCreator.into(coverImageView)
    } else {
      Picasso.get().load(R.drawable.cover_placeholder_thumb).into(coverImageView)
    }
  }
}
