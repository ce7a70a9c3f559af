/*
 * Sorts albums by quantity, using one appended column read at currentPosition as the sort number.
 * Ties are broken by title. This option asks not to be shown in the list view and sets no cell
 * text.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionQuantity extends SortOption<PartialResultNumber> {

    /**
     * This is a single column, so updatePartialResult passes currentPosition minus 1 to the base
     * class.
     */
    private static final List<String> COLUMNS = Collections.singletonList(DatabaseHelper.compileColumns("album", "quantity"));

    public SortOptionQuantity(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    /**
     * Because of !reverse, the largest quantity comes first when reverse is false. The title
     * tie-break is always ascending.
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

    /**
     * Returning false here is the only difference in display behaviour from the other numeric
     * options in this package. It matches updatePartialResult setting no cell field.
     */
    @Override
    public boolean shouldShowInListView() {
        return false;
    }

    @Override
    public void updatePartialResult(PartialResultNumber partialResult,
                                    DatabaseHelper.WrappedCursor cursor, int currentPosition,
                                    Prefs prefs) {
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUMNS.size(), prefs);
        // Only the number used for sorting is stored. No cell text or icon is set, whatever the
        // value.
        partialResult.setNumber(cursor.getInt(currentPosition));
    }
}
