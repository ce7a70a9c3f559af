/*
 * Builds the view for one disc as a vertical list: an inflated header showing the disc title and
 * length, followed by one TrackView per track. Tracks are numbered from 1, and their backgrounds
 * alternate between two theme colours.
 */
package com.renvinia.android.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.CLZStringUtils
import com.renvinia.android.util.ResourceHelper
import com.renvinia.javamobile.android.music.R

class DiscView @JvmOverloads constructor(
    disc: ParsedDisc,
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private val titleTextView: TextView
    private val durationTextView: TextView


    init {
        orientation = VERTICAL

        // Attaching to this view puts the header rows first, ahead of the track views added below.
        LayoutInflater.from(context).inflate(
            R.layout.addauto_confirmsheet_discview,
            this,
            true,
        )

        titleTextView = findViewById(R.id.titleTextView)
        durationTextView = findViewById(R.id.durationTextView)

        titleTextView.text = disc.title
        // A length of zero or less hides the duration text instead of showing a zero time.
        if (disc.lengthSecs > 0) {
            durationTextView.text = CLZStringUtils.secondsToMinSec(disc.lengthSecs)
        } else {
            durationTextView.visibility = GONE
        }

        for ((index, track) in disc.tracks.withIndex()) {
            val backgroundColorEven = ResourceHelper.getColorForAttr(
                context,
                com.renvinia.R.attr.themedListAlternatingTransparentBackgroundEven,
            )
            val backgroundColorOdd = ResourceHelper.getColorForAttr(
                context,
                com.renvinia.R.attr.themedListAlternatingTransparentBackgroundOdd,
            )

            val trackView = TrackView(index + 1, track, context)
            // Index 0, numbered 1, gets the even colour; index 1, numbered 2, gets the odd one.
            if (index % 2 == 0) {
                trackView.setBackgroundColor(backgroundColorEven)
            } else {
                trackView.setBackgroundColor(backgroundColorOdd)
            }
            addView(trackView)
        }
    }
}
