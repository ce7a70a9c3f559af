/*
 * Turns lists of number strings into compact range text, and builds a few small display values.
 * Each range function wraps every entry in a StringNumber and walks the list once, growing a run
 * of neighbours whose values step by exactly one. Each finished run goes through the matching
 * addRange or addRangeDescending helper into a list of pieces, and those pieces are handed with
 * the separator to CLZStringUtils.concat. The overloads that take rangeBreakers first parse them
 * with getIntSet and keep those values out of every run. The other functions build a bold search
 * highlight, a two-line date label and an integer rating.
 */
package com.renvinia.android

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import com.renvinia.CLZStringUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormatSymbols
import java.util.LinkedHashSet

class CLZStringUtilsKt {

    companion object {


        /**
         * Runs are only found between neighbours in the given order, so the input must already be
         * ascending. For example, ["1","2","3","5","6","8"] gives the pieces "1-3", "5", "6" and
         * "8", while ["3","2","1"] gives three single pieces.
         */
        fun extractRangeAscending(input: List<String>, separator: String): String {
            if (input.isEmpty()) return ""

            val stringNumbers = StringNumber.getStringNumberList(input)
            // The first entry opens the first run, and the early return for empty input keeps this
            // index valid.
            var rangeStart = stringNumbers[0]
            var rangeEnd = rangeStart
            val ranges: MutableList<String?> = ArrayList()

            for (i in 1 until stringNumbers.size) {
                // An entry extends the run only if its number is one more than the current end;
                // otherwise the finished run is flushed and this entry starts a new one.
                if (stringNumbers[i].number == rangeEnd.number + 1) {
                    rangeEnd = stringNumbers[i]
                } else {
                    addRange(rangeStart, rangeEnd, ranges)
                    rangeStart = stringNumbers[i]
                    rangeEnd = rangeStart
                }
            }
            // The last run is never flushed inside the loop, so it is added here.
            addRange(rangeStart, rangeEnd, ranges)

            return CLZStringUtils.concat(ranges, separator)
        }

        /**
         * A breaker can neither join the run before it nor let the next value join it, so each
         * breaker in the input becomes its own piece with '*' appended. For example,
         * ["1","2","3","5"] with breakers {"3"} gives "1", "2", "3*" and "5".
         */
        fun extractRangeAscending(input: List<String>, separator: String, rangeBreakers: Set<String>): String {
            if (input.isEmpty()) return ""

            val stringNumbers = StringNumber.getStringNumberList(input)

            var rangeStart = stringNumbers[0]
            var rangeEnd = rangeStart
            val ranges: MutableList<String?> = ArrayList()

            // Breakers are compared by parsed number, so "03" in rangeBreakers matches an input
            // "3", and breaker strings that are not ints are ignored.
            val rangeBreakersNumeric = getIntSet(rangeBreakers)

            for (i in 1 until stringNumbers.size) {
                if (stringNumbers[i].number == rangeEnd.number + 1 && !rangeBreakersNumeric.contains(stringNumbers[i].number)
                    && !rangeBreakersNumeric.contains(rangeEnd.number)) {
                    rangeEnd = stringNumbers[i]
                } else {
                    addRange(rangeStart, rangeEnd, ranges, rangeBreakersNumeric)
                    rangeStart = stringNumbers[i]
                    rangeEnd = rangeStart
                }
            }
            addRange(rangeStart, rangeEnd, ranges, rangeBreakersNumeric)

            return CLZStringUtils.concat(ranges, separator)
        }

        /**
         * Flushes one run using the original strings: a single entry is added as is, a run of
         * exactly two becomes two separate pieces, and a longer run becomes "start-end". A single
         * or paired entry whose number is a breaker gets '*'.
         */
        private fun addRange(rangeStart: StringNumber, rangeEnd: StringNumber, ranges: MutableList<String?>, rangeBreakers: Set<Int>) {
            // Data class equality compares only the string, and every run starts with rangeEnd set
            // to rangeStart, so this holds for a one-entry run.
            if (rangeStart == rangeEnd) {
                if (rangeBreakers.contains(rangeEnd.number)) {
                    ranges.add(rangeEnd.string + '*')
                } else {
                    ranges.add(rangeEnd.string)
                }
            } else if (rangeStart.number == rangeEnd.number - 1) { // don't append range of 1..2
                if (rangeBreakers.contains(rangeStart.number)) {
                    ranges.add(rangeStart.string + '*')
                } else {
                    ranges.add(rangeStart.string)
                }
                if (rangeBreakers.contains(rangeEnd.number)) {
                    ranges.add(rangeEnd.string + '*')
                } else {
                    ranges.add(rangeEnd.string)
                }
            } else {
                ranges.add(rangeStart.string + '-' + rangeEnd.string)
            }
        }

        /**
         * Gives the same pieces as the breaker overload but without '*' marks: runs 4..4, 4..5 and
         * 4..7 give "4"; "4","5"; and "4-7".
         */
        private fun addRange(rangeStart: StringNumber, rangeEnd: StringNumber, ranges: MutableList<String?>) {
            if (rangeStart == rangeEnd) {
                ranges.add(rangeEnd.string)
            } else if (rangeStart.number == rangeEnd.number - 1) { // don't append range of 1..2
                ranges.add(rangeStart.string)
                ranges.add(rangeEnd.string)
            } else {
                ranges.add(rangeStart.string + '-' + rangeEnd.string)
            }
        }
        /**
         * Mirrors the ascending version: a run grows while each entry is one less than the current
         * end, so the input must already be descending. For example, ["9","8","7","5"] gives "9-7"
         * and "5".
         */
        fun extractRangeDescending(input: List<String>, separator: String): String {
            if (input.isEmpty()) return ""

            val stringNumbers = StringNumber.getStringNumberList(input)

            var rangeStart = stringNumbers[0]
            var rangeEnd = rangeStart
            val ranges: MutableList<String?> = ArrayList()

            for (i in 1 until stringNumbers.size) {
                if (stringNumbers[i].number == rangeEnd.number - 1) {
                    rangeEnd = stringNumbers[i]
                } else {
                    addRangeDescending(rangeStart, rangeEnd, ranges)
                    rangeStart = stringNumbers[i]
                    rangeEnd = rangeStart
                }
            }
            addRangeDescending(rangeStart, rangeEnd, ranges)

            return CLZStringUtils.concat(ranges, separator)
        }

        /**
         * Breakers stay out of every run and are marked with '*', the same way as in the ascending
         * overload.
         */
        fun extractRangeDescending(input: List<String>, separator: String, rangeBreakers: Set<String>): String  {
            if (input.isEmpty()) return ""

            val stringNumbers = StringNumber.getStringNumberList(input)

            var rangeStart = stringNumbers[0]
            var rangeEnd = rangeStart
            val ranges: MutableList<String?> = ArrayList()

            val rangeBreakersNumeric = getIntSet(rangeBreakers)

            for (i in 1 until stringNumbers.size) {
                if (stringNumbers[i].number == rangeEnd.number - 1 && !rangeBreakersNumeric.contains(stringNumbers[i].number)
                    && !rangeBreakersNumeric.contains(rangeEnd.number)) {
                    rangeEnd = stringNumbers[i]
                } else {
                    addRangeDescending(rangeStart, rangeEnd, ranges, rangeBreakersNumeric)
                    rangeStart = stringNumbers[i]
                    rangeEnd = rangeStart
                }
            }
            addRangeDescending(rangeStart, rangeEnd, ranges, rangeBreakersNumeric)

            return CLZStringUtils.concat(ranges, separator)
        }

        private fun addRangeDescending(rangeStart: StringNumber, rangeEnd: StringNumber, ranges: MutableList<String?>) {
            if (rangeStart == rangeEnd) {
                ranges.add(rangeEnd.string)
            }
            else if (rangeStart.number == rangeEnd.number + 1) { // don't append range of 2..1
                ranges.add(rangeStart.string)
                ranges.add(rangeEnd.string)
            }
            else {
                ranges.add(rangeStart.string + '-' + rangeEnd.string)
            }
        }

        private fun addRangeDescending(rangeStart: StringNumber, rangeEnd: StringNumber, ranges: MutableList<String?>, rangeBreakers: Set<Int>) {
            if (rangeStart == rangeEnd) {
                if (rangeBreakers.contains(rangeEnd.number)) {
                    ranges.add(rangeEnd.string + '*')
                } else {
                    ranges.add(rangeEnd.string)
                }
            } else if (rangeStart.number == rangeEnd.number + 1) { // don't append range of 2..1
                if (rangeBreakers.contains(rangeStart.number)) {
                    ranges.add(rangeStart.string + '*')
                } else {
                    ranges.add(rangeStart.string)
                }
                if (rangeBreakers.contains(rangeEnd.number)) {
                    ranges.add(rangeEnd.string + '*')
                } else {
                    ranges.add(rangeEnd.string)
                }
            } else {
                ranges.add(rangeStart.string + '-' + rangeEnd.string)
            }
        }

        /**
         * Parses each string as a decimal int into an insertion-ordered set; strings that fail to
         * parse are dropped without error, and duplicates collapse.
         */
        private fun getIntSet(collection: Collection<String>): Set<Int> {
            val set: MutableSet<Int> = LinkedHashSet()
            for (string in collection) {
                try {
                    set.add(Integer.parseInt(string))
                } catch (e: NumberFormatException) {
                    // no-op
                }
            }
            return set
        }


        /**
         * Pairs an input string with its int value. Strings that are not valid ints, including
         * out-of-range ones, get Int.MAX_VALUE. Because number is a body property, equals and
         * hashCode use only the string.
         */
        private data class StringNumber(val string: String) {
            val number: Int
            init {
                var num = Int.MAX_VALUE
                try {
                    num = string.toInt()
                } catch (e: NumberFormatException) {
                    // no-op
                }
                number = num
            }
            companion object {
                fun getStringNumberList(input: List<String>): List<StringNumber> {
                    val foo: MutableList<StringNumber> = ArrayList()
                    for (string in input) {
                        foo.add(StringNumber(string))
                    }
                    return foo
                }
            }
        }

        /**
         * Returns empty text when either argument is null or empty. Both strings are normalized
         * with CLZStringUtils.normalizeForSearching and matched ignoring case. The match position
         * and the normalized highlight length then cut the original input into three parts:
         * before, match and after. The before and after parts get bold spans and the match stays
         * plain; with no match, the input comes back unstyled.
         */
        fun getSearchAsYouTypeHighlight(inputString: String, highlightString: String): Spannable {
            if (TextUtils.isEmpty(inputString) || TextUtils.isEmpty(highlightString)) {
                return SpannableString("")
            }

            val normalizedLowerCaseInput = CLZStringUtils.normalizeForSearching(inputString) ?: ""
            val normalizedHighlightString = CLZStringUtils.normalizeForSearching(highlightString) ?: ""
            val indexOf = normalizedLowerCaseInput.indexOf(normalizedHighlightString, 0, false)
            if (indexOf >= 0) {
                val normalizedString = inputString.substring(0, indexOf)
                val highlightString = inputString.substring(indexOf, normalizedHighlightString.length + indexOf)
                val restString = inputString.substring(indexOf + normalizedHighlightString.length, inputString.length)

                val spannable = SpannableStringBuilder()

                var start = spannable.length
                spannable.append(normalizedString)
                val non = StyleSpan(Typeface.BOLD)
                // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start bold, but not
                // text appended at its end.
                spannable.setSpan(non, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                spannable.append(highlightString)

                start = spannable.length
                spannable.append(restString)
                val non2 = StyleSpan(Typeface.BOLD)
                spannable.setSpan(non2, start, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                return spannable
            }

            return SpannableString(inputString)
        }

        /**
         * Month and day are 1-based, and the month indexes the default locale's short month names;
         * a month past the end of that array gives an empty name. With all three values positive,
         * month name and day go through concatWithSeparatorNotNull with a space, then with the
         * year and a newline. With only year and month positive, the month name and year get the
         * newline. A positive year alone is returned as text, and anything else gives "".
         */
        fun getTwoLinePrettyDate(year: Int, month: Int, day: Int): String {
            if (year > 0 && month > 0 && day > 0) {
                val dfs = DateFormatSymbols()
                val shortMonths = dfs.shortMonths
                return CLZStringUtils.concatWithSeparatorNotNull(
                    CLZStringUtils.concatWithSeparatorNotNull(
                        if (month - 1 < shortMonths.size) shortMonths[month - 1] else "",
                        day.toString(), " "
                    ),
                    year.toString(), "\n"
                )

            }

            if (year > 0 && month > 0) {
                val dfs = DateFormatSymbols()
                val shortMonths = dfs.shortMonths
                return CLZStringUtils.concatWithSeparatorNotNull(
                    if (month - 1 < shortMonths.size) shortMonths[month - 1] else "",
                    year.toString(), "\n"
                )
            }

            return if (year > 0) {
                year.toString()
            } else ""
        }

        /**
         * Shifts the decimal point one place right and truncates toward zero, so "7.8" gives 78,
         * "7.85" gives 78 and "-7.85" gives -78. Text BigDecimal cannot parse, or a value outside
         * the int range, leaves 0.
         */
        fun convertImdbRatingToInt(imdbRating: String): Int {
            var ret = 0
            try {
                ret = BigDecimal(imdbRating).movePointRight(1).setScale(0, RoundingMode.DOWN).intValueExact()
            }
            catch (e: Exception) {
                // no-op
            }

            return ret
        }
    }
}
