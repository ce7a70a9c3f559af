/*
 * Gives the albums-by-format pie chart its title, an empty detail line and its empty-state text.
 * The constructors forward the standard View arguments for creation in code or from XML.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet

internal class AlbumsByFormatView : PieChartGraphView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun topBarTitleText(): String = "Albums by format"

    override fun topBarDetailText(): String = ""

    override fun noDataTextText(): String = "no formats in collection"
}
