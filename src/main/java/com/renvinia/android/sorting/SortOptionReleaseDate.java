/*
 * Defines a sort option that orders album results by release date. Only the month and day columns
 * are appended and read here; the year comes from whatever the result already holds. After
 * reading, updatePartialResult builds a "Released:" cell label. getComparatorChain orders by
 * release year, month and day, then artist/composer and title.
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

public class SortOptionReleaseDate extends SortOption<PartialResultDate> {

  /**
   * Only month and day are listed, and the year is not among these columns. updatePartialResult
   * reads them at index and index+1, in this order.
   */
  private static final List<String> COLUNMS = Arrays.asList(
    DatabaseHelper.compileColumns("album", "releaseDateMonth"),
    DatabaseHelper.compileColumns("album", "releaseDateDay")
  );

  public SortOptionReleaseDate(String name, String dbName, boolean ascending, boolean isSectioned, SortClass sortClass)
  {
    super(name, dbName, ascending, isSectioned, sortClass);
  }

  @Override
  public PartialResultDate getNewPartialResult(int index) {
    return new PartialResultDate(index);
  }

  @Override
  public void updatePartialResult(PartialResultDate result, DatabaseHelper.WrappedCursor cursor, int index, Prefs prefs) {

    // The index passed to super is shifted back by the two own columns. For example, index 10
    // hands 8 to super, while this method reads 10 and 11.
    super.updatePartialResult(result, cursor, index - COLUNMS.size(), prefs);

    result.setMonth(cursor.getInt(index));
    result.setDay(cursor.getInt(index + 1));

    // getYear() is not set in this method, so the label uses the year the result held before the
    // month and day were filled in.
    String releaseDate = CLZStringUtils.localizedDate(result.getYear(), result.getMonth(), result.getDay(), true);
    if (!TextUtils.isEmpty(releaseDate)) {
      result.setCellField("Released: " + releaseDate);
    }
    else {
      result.setCellField("");
    }
  }

  @Override
  public List<String> getPartialResultsColumns() {

    List<String> columns = super.getPartialResultsColumns();
    columns.addAll(COLUNMS);
    return columns;
  }

  @Override
  public boolean shouldShowInListView() {
    return true;
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean ascending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(ascending, sortSettings);

    // The year is compared through PartialResultMusic's release-year comparator, while month and
    // day use PartialResultDate's. All three are reversed together when descending.
    comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_RELEASE_YEAR(), !ascending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !ascending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !ascending);

    // Date ties fall back to artist/composer and then title, always ascending. The settings pick
    // the display name or sort name, and the plain title or sort title.
    if(sortSettings.getIgnoreSortNames()){
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), false);
    } else {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), false);
    }

    if(sortSettings.getIgnoreSortTitles()) {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE(), false);
    } else {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE(), false);
    }

    return comparatorChain;
  }
}
