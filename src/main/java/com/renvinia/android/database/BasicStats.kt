/*
 * Sorts BasicStats by collectible count, highest first, and breaks ties by alphanumeric order of
 * the normalized sort name.
 */
package com.renvinia.android.database

import com.renvinia.AlphaNumComparator
import com.renvinia.ComparatorChain

class BasicStats(val name: String, val normalizedSortName: String?, val numCollectibles:Int) {
    companion object {
        private val alphaNumComparator = AlphaNumComparator()

        /**
         * The chain is lazy because the comparators it adds are declared below it.
         */
        val standardSorting: ComparatorChain by lazy {
            val comparatorChain = ComparatorChain()
            comparatorChain.addComparator(numCollectiblesComparator)
            comparatorChain.addComparator(sortNameComparator)
            comparatorChain
        }

        /**
         * The subtraction runs in reverse order. Counts 5 and 3 give 3 - 5 = -2, so the larger
         * count sorts first.
         */
        private val numCollectiblesComparator  = Comparator<BasicStats> { bs1, bs2 -> bs2.numCollectibles - bs1.numCollectibles }
        private val sortNameComparator  = Comparator<BasicStats> { bs1, bs2 -> alphaNumComparator.compare(bs1?.normalizedSortName, bs2?.normalizedSortName) }
    }
}
