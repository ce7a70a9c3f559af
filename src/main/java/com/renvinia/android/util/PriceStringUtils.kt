/*
 * Converts between whole cent amounts, BigDecimal prices and price strings. Parsing keeps only
 * digits and periods, optionally turning commas into periods first. It then drops everything from
 * a second period onward and truncates to two decimals; cents come from shifting the decimal point
 * two places. Formatting runs the other way: cents become a two-decimal BigDecimal, which is
 * printed with the currency symbol as a whole or two-decimal figure. Zero cents map to null, so
 * the cent-based formatters return null or a fallback for 0.
 */
package com.renvinia.android.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class PriceStringUtils {

    companion object {
        @JvmStatic
        fun getCentsForCurrencyString(currencyString: String): Int {
            // Example: "1,5" becomes "1.5", then 1.50, then 150 cents; unparseable text gives
            // null, which becomes 0.
            return getCentsForDecimal(toDecimalReplaceCommasWithPeriods(currencyString))
        }

        @JvmStatic
        fun getCentsForDecimal(decimal: BigDecimal?): Int {
            return if (decimal == null) {
                // toInt drops any fraction left after the shift, so 1.239 gives 123.
                0
            } else decimal.movePointRight(2)!!.toInt()
        }

        @JvmStatic
        fun getDecimalForCents(cents: Int): BigDecimal? {
            // Zero is treated as "no price", so callers get null instead of 0.00; for example,
            // 1234 becomes 12.34.
            return if (cents == 0) {
                null
            } else BigDecimal(cents).movePointLeft(2).setScale(2, RoundingMode.DOWN)
        }

        @JvmStatic
        fun toComicPriceStringWithCurrency(cents: Int, currency: CLZCurrency, roundToWhole: Boolean, noDecimalsIfWhole: Boolean, returnZeroIfNull: Boolean): String? {
            val value = getDecimalForCents(cents)
            return if (value == null && !returnZeroIfNull) {
                null
            } else toComicPriceStringWithCurrency(value ?: BigDecimal.ZERO, currency, roundToWhole, noDecimalsIfWhole)
        }

        @JvmStatic
        fun toComicPriceStringWithCurrency(value: BigDecimal?, currency: CLZCurrency, roundToWhole: Boolean, noDecimalsIfWhole: Boolean): String? {
            if (value == null) {
                return null
            }

            // Rescaling to 2 lets the != below, which uses scale-sensitive equals, match a
            // two-decimal whole value such as 5.00; 5.49 gives 5.00 and therefore counts as having
            // decimals.
            val valueWhole = value.setScale(0, RoundingMode.HALF_UP).setScale(2)

            // roundToWhole always hides decimals; otherwise decimals show unless noDecimalsIfWhole
            // is set and the value is already whole.
            val hasDecimals = !roundToWhole && (!noDecimalsIfWhole || value != valueWhole)
            if (!hasDecimals) {
                val format = DecimalFormat("0")
                // The applied pattern replaces the constructor's one, adding grouping with
                // default-locale separators, e.g. 1234.00 prints as "1,234" in an English locale.
                format.applyPattern("#,###,###,###")
                return currency.symbol + format.format(valueWhole)
            }

            val format = DecimalFormat("0.00")
            // Always prints two fraction digits and at least one integer digit, with grouping.
            format.applyPattern("#,###,###,##0.00")
            return currency.symbol + format.format(value)
        }

        @JvmStatic
        fun toDecimalRemoveCommas(string: String): BigDecimal? {
            // Commas are removed as grouping, so "1,234.5" gives 1234.50.
            var truncated = string.replace("[^0-9.]".toRegex(), "")
            truncated = truncateSecondPeriod(truncated)

            var dec: BigDecimal? = null
            try {
                dec = BigDecimal(truncated)
                // ROUND_DOWN truncates extra decimals; if the constructor throws, as for ".", dec
                // is still null and null is returned.
                return dec.setScale(2, BigDecimal.ROUND_DOWN)
            } catch (ignore: Exception) {
            }

            return dec

        }

        @JvmStatic
        fun toDecimalReplaceCommasWithPeriods(string: String): BigDecimal? {
            // Commas act as decimal points here, so "1,234.56" becomes "1.234.56", is cut to
            // "1.234", then truncated to 1.23.
            var truncated = string.replace("[,]".toRegex(), ".").replace("[^0-9.]".toRegex(), "")
            truncated = truncateSecondPeriod(truncated)

            var dec: BigDecimal? = null
            try {
                dec = BigDecimal(truncated)
                return dec.setScale(2, BigDecimal.ROUND_DOWN)
            } catch (ignore: Exception) {
            }

            return dec
        }

        fun toDecimalStringReplaceCommasWithPeriod(string: String?): String? {
            if (string == null) {
                return null
            }
            val truncated = string.replace("[,]".toRegex(), ".").replace("[^0-9.]".toRegex(), "")
            // Same cleaning as above, but the string is returned without parsing or scaling.
            return truncateSecondPeriod(truncated)
        }

        fun toDollarString(price: BigDecimal): String {
            // Always uses US dollar formatting, whatever currency the app uses elsewhere.
            val format = NumberFormat.getCurrencyInstance(Locale.US)
            return format.format(price)
        }

        @JvmStatic
        fun toNonDecimalPriceStringWithCurrency(cents: Int, currency: CLZCurrency): String? {
            val value = getDecimalForCents(cents) ?: return null
            return toNonDecimalPriceStringWithCurrency(value, currency)
        }

        @JvmStatic
        fun toNonDecimalPriceStringWithCurrency(value: BigDecimal?, currency: CLZCurrency): String? {
            if (value == null) {
                return null
            }
            // HALF_UP rounding, so 2.50 prints as 3; the "0" pattern adds no grouping.
            val roundedValue = value.setScale(0, RoundingMode.HALF_UP)
            val format = DecimalFormat("0")
            return currency.symbol + format.format(roundedValue)
        }

        @JvmStatic
        fun toNonDecimalPriceStringWithCurrency(value: BigDecimal?, currency: CLZCurrency, dashIfNull: Boolean): String? {
            if (value == null) {
                return if (dashIfNull) "-" else null
            }
            val roundedValue = value.setScale(0, RoundingMode.HALF_UP)
            // Both sides have scale 0 here, so equals works; 0.49 rounds to 0 and gives "-" even
            // when dashIfNull is false.
            if (roundedValue == BigDecimal.ZERO) {
                return "-"
            }
            val format = DecimalFormat("0")
            return currency.symbol + format.format(roundedValue)
        }

        @JvmStatic
        fun toPriceStringWithCurrency(cents: Int, currency: CLZCurrency): String? {
            val value = getDecimalForCents(cents) ?: return null
            return toPriceStringWithCurrency(value, currency)
        }

        @JvmStatic
        fun toPriceStringWithCurrency(value: BigDecimal, currency: CLZCurrency): String {
            return currency.symbol + toPriceStringWithoutCurrencySymbol(value)
        }

        @JvmStatic
        fun toPriceStringWithCurrencyNotNull(cents: Int, currency: CLZCurrency): String {
            // Unlike the nullable variant, zero cents print as a 0.00 amount.
            val value = getDecimalForCents(cents) ?: BigDecimal.ZERO
            return toPriceStringWithCurrency(value, currency)
        }

        @JvmStatic
        fun toPriceStringWithoutCurrencySymbol(value: BigDecimal): String {
            // No grouping; the decimal separator follows the default locale.
            val format = DecimalFormat("0.00")
            return format.format(value)
        }

        fun toString(decimal: BigDecimal): String {
            // Truncating first keeps the output at two decimals, since the default DecimalFormat
            // would otherwise allow a third.
            val scaledValue = decimal.setScale(2, BigDecimal.ROUND_DOWN)

            val format = DecimalFormat()
            format.minimumFractionDigits = 2
            format.isGroupingUsed = false

            return format.format(scaledValue)
        }

        /**
         * Keeps the text before the second period, e.g. "1.2.3" becomes "1.2".
         */
        private fun truncateSecondPeriod(string: String): String {
            val periodIndexes = ArrayList<Int>()
            var index = -1
            do {
                // Searching from index + 1 moves past the last match; the loop ends once indexOf
                // returns -1.
                index = string.indexOf('.', index + 1)
                if (index >= 0) {
                    periodIndexes.add(index)
                }
            } while (index != -1)

            if (periodIndexes.size > 1) {
                return string.substring(0, periodIndexes[1])
            }

            return string
        }
    }
}
