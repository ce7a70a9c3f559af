/*
 * Gives the albums-by-artist bar graph its title, tap hint and empty-state text. The three
 * constructors forward the standard View arguments so it can be built in code or inflated from
 * XML.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet

internal class AlbumsByArtistView : HorizontalBarGraphView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun topBarTitleText(): String = "Albums by artist"

    override fun topBarDetailText(): String = "tap to show all"

    override fun noDataTextText(): String = "no artists in collection"
}
