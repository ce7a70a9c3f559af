/*
 * Sorts albums by purchase date and shows "Purchased:" with the date in each row. Year, month and
 * day columns are appended to the base query and read as three consecutive ints from
 * currentPosition. Rows are ordered by those three fields, newest first by default, and then by
 * title. Unlike the original-release-date option, there is no artist tie-break.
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

public class SortOptionPurchaseDate extends SortOption<PartialResultDate> {

    /**
     * The column order fixes the reads in updatePartialResult: year at currentPosition, month at
     * +1, day at +2. Its size of 3 is the shift applied before calling the base class.
     */
    private static final List<String> COLUMNS = Arrays.asList(DatabaseHelper.compileColumns("album", "purchaseDateYear"),
            DatabaseHelper.compileColumns("album", "purchaseDateMonth"),
            DatabaseHelper.compileColumns("album", "purchaseDateDay"));

    public SortOptionPurchaseDate(String title, String identifier, boolean useSections, boolean showSectionLetter, SortClass sortClass) {
        super(title, identifier, useSections, showSectionLetter, sortClass);
    }

    protected ComparatorChain getComparatorChain(boolean reverse, SortSettings sortSettings) {
        ComparatorChain comparatorChain = super.getComparatorChain(reverse, sortSettings);

        // Each date part gets !reverse, so in the normal direction 2020-03-15 comes before
        // 2020-03-02: year and month tie, and day 15 wins.
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, !reverse);
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !reverse);
        comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !reverse);

        // The title tie-break has no reverse flag and stays alphabetical in both directions. The
        // setting picks the plain title or the sort title.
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
        list.addAll(COLUMNS);
        return list;
    }

    @Override
    public boolean shouldShowInListView() {
        return true;
    }

    @Override
    public void updatePartialResult(PartialResultDate partialResult, DatabaseHelper.WrappedCursor cursor, int currentPosition, Prefs prefs) {
        // The base class receives currentPosition minus 3, which is the position just before the
        // year column.
        super.updatePartialResult(partialResult, cursor, currentPosition - COLUMNS.size(), prefs);
        partialResult.setYear(cursor.getInt(currentPosition));
        partialResult.setMonth(cursor.getInt(currentPosition + 1));
        partialResult.setDay(cursor.getInt(currentPosition + 2));

        String date = CLZStringUtils.localizedDate(partialResult.getYear(), partialResult.getMonth(), partialResult.getDay(), true);
        // When no localized date text comes back, the cell is set to empty so the "Purchased:"
        // label never appears alone.
        if (!TextUtils.isEmpty(date)) {
            partialResult.setCellField("Purchased: " + date);
        } else {
            partialResult.setCellField("");
        }
    }

}
