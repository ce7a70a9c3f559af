/*
 * Sorts albums by track count and labels each row with that count. The same pattern as the other
 * numeric options applies: append one column, read it at currentPosition after the base class has
 * handled the position before it, and order by the number, then by title.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionNumberOfTracks extends SortOption<PartialResultNumber> {

    /**
     * This is a single column, so updatePartialResult subtracts 1 from currentPosition before
     * calling the base class.
     */
    private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "numberOfTracks"));

    public SortOptionNumberOfTracks(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    /**
     * Because of !reverse, the largest track count comes first in the normal direction. The title
     * tie-break is never reversed.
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
        list.addAll(COLUNMS);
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
        // The base class reads at the position one before the track-count column, and the count
        // itself is read at currentPosition.
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUNMS.size(), prefs);
        int numberOfTracks = cursor.getInt(currentPosition);
        partialResult.setNumber(numberOfTracks);
        // The text is pluralised, so 1 gives "1 track" and 12 gives "12 tracks". A count of zero
        // or less leaves the cell text untouched.
        if (numberOfTracks > 0)
            partialResult.setCellField(Integer.toString(numberOfTracks) + (numberOfTracks == 1 ? " track" : " tracks"));
    }
}
