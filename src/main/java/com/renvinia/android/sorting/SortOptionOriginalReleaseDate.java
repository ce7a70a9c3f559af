/*
 * Sorts albums by original release date and shows that date in each row. Three columns (year,
 * month, day) are appended to the base query and read back as consecutive ints starting at
 * currentPosition. Rows are ordered by year, month and day in turn. Ties are broken by artist or
 * composer name and then by title, and user settings choose display or sort forms of each.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionOriginalReleaseDate extends SortOption<PartialResultDate> {

    /**
     * The column order must match the reads in updatePartialResult: year at currentPosition, month
     * at +1, day at +2. The size of 3 is the offset subtracted for the base class.
     */
    private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "originalReleaseDateYear"),
            DatabaseHelper.compileColumns("album", "originalReleaseDateMonth"),
            DatabaseHelper.compileColumns("album", "originalReleaseDateDay"));

    public SortOptionOriginalReleaseDate(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    /**
     * Year, month and day all share the !reverse flag, so the latest date leads in the normal
     * direction. For example, 2001-11 sorts before 2001-05 because the years tie and month 11
     * wins.
     */
    protected ComparatorChain getComparatorChain(boolean reverse, SortSettings sortSettings) {
        ComparatorChain comparatorChain = super.getComparatorChain(reverse, sortSettings);
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, !reverse);
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !reverse);
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !reverse);
        // The name and title tie-breakers are added without a reverse flag, so they stay A-to-Z
        // whichever way the dates run.
        if (sortSettings.getIgnoreSortNames()) {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME());
        } else {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME());
        }
        if (sortSettings.getIgnoreSortTitles()) {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE());
        } else {
            comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE());
        }
        return comparatorChain;
    }

    @Override
    public PartialResultDate getNewPartialResult(int firstVisible) {
        return new PartialResultDate(firstVisible);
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
    public void updatePartialResult(PartialResultDate partialResult,
                                    DatabaseHelper.WrappedCursor cursor, int currentPosition,
                                    Prefs prefs) {
        // The base class gets currentPosition minus 3, and the date fields follow at
        // currentPosition, +1 and +2.
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUNMS.size(), prefs);
        int year = cursor.getInt(currentPosition);
        partialResult.setYear(year);
        int month = cursor.getInt(currentPosition + 1);
        partialResult.setMonth(month);
        int day = cursor.getInt(currentPosition + 2);
        partialResult.setDay(day);
        String date = CLZStringUtils.localizedDate(partialResult.getYear(), partialResult.getMonth(), partialResult.getDay(), true);
        // The cell is cleared explicitly when no date text comes back, rather than being left with
        // whatever it held before.
        if (!TextUtils.isEmpty(date)) {
            partialResult.setCellField("Released (orig.): " + date);
        } else {
            partialResult.setCellField("");
        }
    }

}
