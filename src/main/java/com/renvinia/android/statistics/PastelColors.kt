package com.renvinia.android.statistics

import com.github.mikephil.charting.utils.ColorTemplate

/**
 * Slice colours of the statistics pie charts.
 */
internal val PASTEL_COLORS: List<Int> = ColorTemplate.PASTEL_COLORS.toList()
