package com.renvinia.android.statistics

/**
 * Launch input of HorizontalBarStatisticsActivity; the values themselves go through its VALUES field.
 */
data class HorizontalBarStatisticsActivityInput(val title: String)
