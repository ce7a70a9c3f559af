package com.renvinia.android.statistics

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Shows chart values (album counts) as whole numbers: 12.0f becomes "12".
 */
class IntegerValueFormatter : ValueFormatter() {
  override fun getFormattedValue(value: Float): String {
    return value.toInt().toString()
  }
}
