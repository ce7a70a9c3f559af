package com.renvinia.android.database

/**
 * Precision of a date folder: one folder per year, per month or per day.
 */
enum class DateFolderMode {
    YEAR,
    YEAR_MONTH,
    YEAR_MONTH_DAY
}
