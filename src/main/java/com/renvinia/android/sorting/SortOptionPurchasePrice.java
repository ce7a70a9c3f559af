/*
 * Sorts albums by purchase price and shows the price with currency in each row. The price is held
 * as whole cents in one appended column. It is compared as a plain number, highest first by
 * default, with title as the tie-break.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.PriceStringUtils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionPurchasePrice extends SortOption<PartialResultNumber> {

    /**
     * This singleton list is only read and copied into the base list by getPartialResultsColumns.
     * Its size of 1 is the shift used in updatePartialResult.
     */
    private static final List<String> COLUMNS = Collections.singletonList(DatabaseHelper.compileColumns("album", "purchasePriceCents"));

    public SortOptionPurchasePrice(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    /**
     * !reverse places the most expensive album first in the normal direction. Because cents are
     * integers, 1999 sorts above 1500 with no rounding involved.
     */
    protected ComparatorChain getComparatorChain(boolean reverse, SortSettings sortSettings) {
        ComparatorChain comparatorChain = super.getComparatorChain(reverse, sortSettings);
        comparatorChain.addComparator(PartialResultNumber.COMPARATOR_NUMBER, !reverse);
        if (sortSettings.getIgnoreSortTitles()) {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE());
        } else {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE());
        }
        return comparatorChain;
    }

    @Override
    public PartialResultNumber getNewPartialResult(int firstVisible) {
        return new PartialResultNumber(firstVisible);
    }

    @Override
    public List<String> getPartialResultsColumns() {
        List<String> list = super.getPartialResultsColumns();
        list.addAll(COLUMNS);
        return list;
    }

    @Override
    public boolean shouldShowInListView() {
        return true;
    }

    @Override
    public void updatePartialResult(PartialResultNumber partialResult,
                                    DatabaseHelper.WrappedCursor cursor, int currentPosition,
                                    Prefs prefs) {
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUMNS.size(), prefs);
        // The raw cent value, for example 1999, is what the comparator sees. Formatting happens
        // only for the cell text.
        int purchasePriceCents = cursor.getInt(currentPosition);
        partialResult.setNumber(purchasePriceCents);
        // The currency comes from prefs on each call. A price of zero or less leaves the cell text
        // as it was, so albums without a price show no "Purchased:" label.
        if (purchasePriceCents > 0) {
            partialResult.setCellField("Purchased: " + PriceStringUtils.Companion.toPriceStringWithCurrency(purchasePriceCents, prefs.getCurrentClzCurrency()));
        }
    }
}
