/*
 * Sorts albums by their current value, stored in cents, in the requested direction, with title as
 * an ascending tie-break. getPartialResultsColumns adds the currentValueCents column.
 * updatePartialResult reads it right after the base fields and keeps the raw cents as the sort
 * number. For positive amounts it also builds a price label for the list cell.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.database.PartialResultNumber;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.PriceStringUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionCurrentValue extends SortOption<PartialResultNumber>
{
  /**
   * There is one extra column, so the position handed to the base class is shifted back by one.
   */
  private static final List<String> COLUMNS = Arrays.asList(DatabaseHelper.compileColumns("album", "currentValueCents"));

  public SortOptionCurrentValue(String _title,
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

    // The value key follows the requested direction through !sortAscending. The title key uses
    // false, so equal values stay in ascending title order.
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

    partialResultColumns.addAll(COLUMNS);

    return partialResultColumns;
  }

  @Override
  public void updatePartialResult(PartialResultNumber partialResultNumber, DatabaseHelper.WrappedCursor cursor, int position, Prefs prefs)
  {
    // For position 5 the base class receives 4, and the value is read from column 5.
    super.updatePartialResult(partialResultNumber, cursor, position - COLUMNS.size(), prefs);

    int columnPosition = position;
    int currentValueCents = cursor.getInt(columnPosition++);
    partialResultNumber.setNumber(currentValueCents);

    // Only a positive amount gets the "Value:" label, formatted in the currency from prefs. For
    // example, 1299 cents is passed on as 1299 together with that currency.
    if(currentValueCents > 0){
      partialResultNumber.setCellField("Value: " + PriceStringUtils.Companion.toPriceStringWithCurrency(currentValueCents, prefs.getCurrentClzCurrency()));
    }

  }
}
