/*
 * Sorts albums by the user's rating and fills each row's rating cell. One rating column is
 * appended to the base query and read back in updatePartialResult. Rows are then ordered by that
 * number, then by title, using a chain built on top of the base class's chain.
 */
package com.renvinia.android.sorting;

import com.renvinia.R;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionMyRating extends SortOption<PartialResultNumber> {

    /**
     * This is a single column, so its size of 1 is how far updatePartialResult shifts the position
     * it passes to the base class.
     */
    private static final List<String> COLUMNS = Arrays.asList(DatabaseHelper.compileColumns("album", "myrating"));

    public SortOptionMyRating(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    /**
     * ComparatorChain treats the boolean as "reverse", so passing !reverse puts higher ratings
     * first when reverse is false. The title comparator is added without a flag, so equal ratings
     * stay alphabetical in either direction.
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
        // currentPosition points at the rating column, and the base class receives it minus one
        // (for example, 7 becomes 6).
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUMNS.size(), prefs);
        int myRating = cursor.getInt(currentPosition);
        partialResult.setNumber(myRating);
        // A rating of zero or less leaves the cell text and icon unset, so unrated albums show no
        // star.
        if (myRating > 0) {
            partialResult.setCellField(Integer.toString(myRating));
            partialResult.setImageResource(R.drawable.ic_star_single_open);
        }
    }
}
