/*
 * Gives the listened-to pie chart its title, an empty detail line and its empty-state text. The
 * constructors forward the standard View arguments for creation in code or from XML.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet

internal class AlbumsListenedView : PieChartGraphView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun topBarTitleText(): String = "Listened to"

    override fun topBarDetailText(): String = ""

    override fun noDataTextText(): String = "no data available"
}
