/*
 * Defines a sort option that orders album results by recording date. getPartialResultsColumns
 * appends the album's recording year, month and day columns to the inherited ones, and
 * updatePartialResult reads them back from the cursor into a PartialResultDate and builds a
 * "Recorded:" cell label. getComparatorChain then orders by year, month and day, breaking ties by
 * artist/composer and then title.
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

public class SortOptionRecordingDate extends SortOption<PartialResultDate> {

  /**
   * Order matters: updatePartialResult reads these three at index, index+1 and index+2, matching
   * the order they are appended in getPartialResultsColumns.
   */
  private static final List<String> COLUNMS = Arrays.asList(
    DatabaseHelper.compileColumns("album", "recordingDateYear"),
    DatabaseHelper.compileColumns("album", "recordingDateMonth"),
    DatabaseHelper.compileColumns("album", "recordingDateDay")
  );

  public SortOptionRecordingDate(String name, String dbName, boolean ascending, boolean isSectioned, SortClass sortClass)
  {
    super(name, dbName, ascending, isSectioned, sortClass);
  }

  @Override
  public PartialResultDate getNewPartialResult(int index) {
    return new PartialResultDate(index);
  }

  @Override
  public void updatePartialResult(PartialResultDate result, DatabaseHelper.WrappedCursor cursor, int index, Prefs prefs) {

    // The superclass gets the index shifted back by the number of own columns. For example, index
    // 10 hands 7 to super, while this method reads 10, 11 and 12.
    super.updatePartialResult(result, cursor, index - COLUNMS.size(), prefs);

    result.setYear(cursor.getInt(index));
    result.setMonth(cursor.getInt(index + 1));
    result.setDay(cursor.getInt(index + 2));

    // If localizedDate yields an empty string, the cell label is set to "" rather than a bare
    // "Recorded: " prefix.
    String recordingDate = CLZStringUtils.localizedDate(result.getYear(), result.getMonth(), result.getDay(), true);
    if (!TextUtils.isEmpty(recordingDate)) {
      result.setCellField("Recorded: " + recordingDate);
    }
    else {
      result.setCellField("");
    }
  }

  @Override
  public List<String> getPartialResultsColumns() {

    // The list from the superclass is extended in place, so it must accept additions.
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
    // The chain is consulted in order, and the first comparator that finds a difference decides.
    // Year, month and day are all reversed for a descending sort, so 1999-05 precedes 1999-03 when
    // descending.
    ComparatorChain comparatorChain = super.getComparatorChain(ascending, sortSettings);

    comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, !ascending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !ascending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !ascending);

    // Ties on the full date fall back to artist/composer and then title, always ascending (reverse
    // flag false) whatever the direction. The settings choose display name or sort name, and plain
    // title or sort title.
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
