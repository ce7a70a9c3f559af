/*
 * Formats pie chart values as currency strings through PriceStringUtils.
 */
package com.renvinia.android.statistics

import com.renvinia.android.util.CLZCurrency
import com.renvinia.android.util.PriceStringUtils
import com.github.mikephil.charting.formatter.ValueFormatter

class PriceCurrencyValueFormatter(private val currency: CLZCurrency,
                                  val roundToInteger: Boolean,
                                  val stripDoubleTrailingZeroes: Boolean) : ValueFormatter() {

  override fun getFormattedValue(value: Float): String {
    // The float is truncated toward zero before formatting, so 12.9f is passed as 12. A null
    // result becomes an empty label.
    return PriceStringUtils.toComicPriceStringWithCurrency(value.toInt(), currency, roundToInteger, stripDoubleTrailingZeroes, false) ?: ""
  }
}
