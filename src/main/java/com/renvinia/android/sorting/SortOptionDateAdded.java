/*
 * Sorts albums by the dateAdded column, treated as a count of seconds, in the requested direction.
 * It adds no tie-break beyond the base chain. updatePartialResult reads the column right after the
 * base fields, keeps it as the sort number, and turns it into an "Added:" cell label showing a
 * localized date.
 */
package com.renvinia.android.sorting;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionDateAdded extends SortOption<PartialResultNumber>
{
  private static final List<String> COLUMNS = Arrays.asList(DatabaseHelper.compileColumns("album", "dateAdded"));

  public SortOptionDateAdded(String _title,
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

    comparatorChain.addComparator(PartialResultNumber.COMPARATOR_NUMBER, !sortAscending);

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

    partialResultColumns.addAll(COLUMNS);

    return partialResultColumns;
  }

  @Override
  public void updatePartialResult(PartialResultNumber partialResultNumber, DatabaseHelper.WrappedCursor cursor, int position, Prefs prefs)
  {
    // The position is shifted back by the one extra column, so for position 6 the base class
    // receives 5 and the timestamp comes from column 6.
    super.updatePartialResult(partialResultNumber, cursor, position - COLUMNS.size(), prefs);

    int columnPosition = position;
    int dateAddedTimeStamp = cursor.getInt(columnPosition++);

    // A stamp of zero or less counts as no date and clears the label. The raw value is still
    // stored as the sort number below.
    if(dateAddedTimeStamp > 0){
      // Multiplying by 1000L turns seconds into the milliseconds Date expects. The long literal
      // widens the product, so 1,000,000,000 seconds becomes 1,000,000,000,000 ms instead of
      // overflowing int.
      partialResultNumber.setCellField("Added: " + CLZStringUtils.localizedDate(new Date(dateAddedTimeStamp * 1000L), true));
    }
    else{
      partialResultNumber.setCellField("");
    }
    partialResultNumber.setNumber(dateAddedTimeStamp);
  }
}
