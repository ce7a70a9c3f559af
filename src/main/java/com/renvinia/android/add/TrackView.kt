/*
 * Builds one horizontal row for a parsed track, showing its number, title, artists and duration,
 * all bound once in init with no later updates.
 */
package com.renvinia.android.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.CLZStringUtils
import com.renvinia.android.view.setTextOrHideWhenEmpty
import com.renvinia.javamobile.android.music.R

class TrackView(
    trackNumber: Int,
    track: ParsedTrack,
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val trackNumberTextView: TextView
    private val titleTextView: TextView
    private val artistTextView: TextView
    private val durationTextView: TextView

    init {
        orientation = LinearLayout.HORIZONTAL

        // With attachToRoot true, the layout's children are added straight into this LinearLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.addauto_confirmsheet_trackview, this, true)

        trackNumberTextView = findViewById(R.id.trackNumberTextView)
        titleTextView = findViewById(R.id.titleTextView)
        artistTextView = findViewById(R.id.artistTextView)
        durationTextView = findViewById(R.id.durationTextView)

        trackNumberTextView.text = trackNumber.toString()
        titleTextView.text = track.title
        // Artists are joined with ", ", so ["A", "B"] becomes "A, B", and an empty list yields an
        // empty string.
        artistTextView.setTextOrHideWhenEmpty(track.artists.joinToString(", "))

        // A duration of zero or less removes the duration view from the row entirely, rather than
        // showing a zero time.
        if (track.durationSeconds > 0) {
            durationTextView.text = CLZStringUtils.secondsToMinSec(track.durationSeconds)
        } else {
            durationTextView.visibility = View.GONE
        }
    }
}
