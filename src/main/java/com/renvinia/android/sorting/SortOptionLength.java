/*
 * Sorts albums by the totalDuration column, treated as seconds, in the requested direction, with
 * title as an ascending tie-break. updatePartialResult reads the column right after the base
 * fields and keeps the raw seconds as the sort number. For positive durations it sets a "Length:"
 * label formatted by secondsToMinSec, and otherwise it clears the label.
 */
package com.renvinia.android.sorting;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionLength extends SortOption<PartialResultNumber>
{
  /**
   * There is one extra column, so the position handed to the base class is shifted back by one.
   */
  private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "totalDuration"));

  public SortOptionLength(String _title,
                          String _prefMapKey, boolean _reverse, boolean _enabled,
                          SortClass _sortClass)
  {
    super(_title, _prefMapKey, _reverse, _enabled, _sortClass);
  }

  @Override
  public PartialResultNumber getNewPartialResult(int position)
  {
    return new PartialResultNumber(position);
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // Duration follows the requested direction through !sortAscending. The title tie-break uses
    // false, so albums of equal length stay in ascending title order.
    comparatorChain.addComparator(PartialResultNumber.COMPARATOR_NUMBER, !sortAscending);
    if(sortSettings.getIgnoreSortTitles()){
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE(), false);
    }
    else{
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE(), false);
    }

    return comparatorChain;
  }

  @Override
  public boolean shouldShowInListView()
  {
    return true;
  }

  @Override
  public List<String> getPartialResultsColumns()
  {
    List<String> partialResultColumns = super.getPartialResultsColumns();

    partialResultColumns.addAll(COLUNMS);

    return partialResultColumns;
  }

  @Override
  public void updatePartialResult(PartialResultNumber partialResultNumber, DatabaseHelper.WrappedCursor cursor, int position, Prefs prefs)
  {
    // For position 3 the base class receives 2, and the duration is read from column 3.
    super.updatePartialResult(partialResultNumber, cursor, position - COLUNMS.size(), prefs);

    int columnPosition = position;
    int lengthSeconds = cursor.getInt(columnPosition++);
    partialResultNumber.setNumber(lengthSeconds);
    // A length of zero or less counts as unknown and clears the label. The raw value is still kept
    // as the sort number above.
    if(lengthSeconds > 0){
      partialResultNumber.setCellField("Length: " + CLZStringUtils.secondsToMinSec(lengthSeconds));
    }
    else{
      partialResultNumber.setCellField("");
    }
  }
}
