/*
 * A statistics cell that lists albums with the date each was last listened to. Every constructor
 * calls init, which adds one vertical LinearLayout to the cell's contentView. setCollectibles
 * empties that layout and rebuilds it with one fixed-height album row per entry and a 1 dp divider
 * between rows. It also switches between the no-data text and the top bar detail text. The three
 * text overrides supply the cell's fixed strings.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renvinia.CLZStringUtils
import com.renvinia.CLZUtils
import com.renvinia.android.edit.EditListenDate
import com.renvinia.android.entity.Album
import com.renvinia.javamobile.android.music.R

internal class LastListenedView : StatisticsCell {

    /**
     * Created with the view's context and added to contentView only once, in init.
     */
    val linearLayout = LinearLayout(context)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * Every constructor calls this, so contentView holds exactly one such layout whichever
     * constructor is used.
     */
    private fun init() {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.layoutParams = params
        linearLayout.orientation = LinearLayout.VERTICAL

        contentView.addView(linearLayout)
    }

    fun setCollectibles(collectibles: List<Album>) {
        // An empty list shows the no-data message and hides the "tap to show all" detail. A
        // non-empty list does the opposite.
        val empty = collectibles.isEmpty()
        if (!empty) {
            noDataTextView.visibility = View.GONE
            topBarDetailTextView.visibility = View.VISIBLE
        } else {
            noDataTextView.visibility = View.VISIBLE
            topBarDetailTextView.visibility = View.GONE
        }

        // Clears the previous rows so that each call replaces the list instead of appending to it.
        linearLayout.removeAllViews()

        for ((index, album) in collectibles.withIndex()) {
            // A fresh holder is made for every album on every call, and none are reused between
            // calls.
            val viewHolder: AlbumViewHolder = AlbumViewHolder.getNewViewHolder(context, linearLayout)

            // An album with no last-listened date shows an empty string.
            val listenDate = album.lastListenedDate?.let { listenDate: EditListenDate ->
                CLZStringUtils.localizedDate(
                    listenDate.year,
                    listenDate.month,
                    listenDate.day,
                    true
                )
            } ?: ""

            viewHolder.bind(
                index,
                album.title,
                album.artistOrComposerString,
                album.releaseYear,
                album.formatString,
                album.nrTracks,
                album.duration,
                album.displayImagePath,
                listenDate
            )

            // Each row gets the full width and a fixed height taken from the
            // statisticsCoverSizeHeight dimension.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.statisticsCoverSizeHeight)
            )
            viewHolder.itemView.layoutParams = layoutParams

            linearLayout.addView(viewHolder.itemView)

            // The current album is compared with the last element using equals. For three distinct
            // albums this adds two dividers, and no album equal to the last one gets a divider.
            if (album != collectibles.lastOrNull()) {
                val itemDivider = View(context)
                itemDivider.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CLZUtils.convertDpToPixel(1)
                )
                // Uses the fully qualified com.renvinia.R because the imported R belongs to
                // another package and supplies the dimension above.
                itemDivider.setBackgroundResource(com.renvinia.R.drawable.list_divider_dark)

                linearLayout.addView(itemDivider)
            }
        }
    }

    override fun noDataTextText(): String {
        return "No albums in collection"
    }

    override fun topBarDetailText(): String {
        return "tap to show all"
    }

    override fun topBarTitleText(): String {
        return "Most recently listened"
    }
}
