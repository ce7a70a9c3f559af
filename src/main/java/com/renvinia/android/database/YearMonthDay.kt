/*
 * Holds a calendar date as three integers, where all zeros means no date, plus display and sort
 * strings.
 */
package com.renvinia.android.database

import com.renvinia.CLZStringUtils

data class YearMonthDay(val year: Int, val month: Int, val day: Int) {
    val isNone: Boolean
        get() = year == 0 && month == 0 && day == 0

    val displayName: String
        get() = CLZStringUtils.localizedDate(year, month, day, true)

    /**
     * Zero-pads each part, e.g. 987, 3, 7 gives "09870307".
     */
    val sortName: String
        get() = year.toString().padStart(4, '0') + month.toString().padStart(2, '0') + day.toString().padStart(2, '0')
}
