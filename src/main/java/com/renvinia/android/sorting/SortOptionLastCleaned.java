/*
 * Sorts albums by the date they were last cleaned, then by artist or composer name and title. The
 * date is stored as separate year, month and day columns, and its order follows the requested
 * direction. getPartialResultsColumns adds the three date columns. updatePartialResult reads them
 * in the same order after the base fields, then formats them into a "Last cleaned:" label.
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

public class SortOptionLastCleaned extends SortOption<PartialResultDate>
{
  /**
   * Year, month and day must stay in this order, because updatePartialResult reads them at
   * consecutive positions starting with the year.
   */
  private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "lastCleanedYear"),
                                                            DatabaseHelper.compileColumns("album", "lastCleanedMonth"),
                                                            DatabaseHelper.compileColumns("album", "lastCleanedDay"));

  public SortOptionLastCleaned(String _title,
                               String _prefMapKey, boolean _reverse, boolean _enabled,
                               SortClass _sortClass)
  {
    super(_title, _prefMapKey, _reverse, _enabled, _sortClass);
  }

  @Override
  public PartialResultDate getNewPartialResult(int position)
  {
    return new PartialResultDate(position);
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // Year, month and day share one reverse flag, so together they act as a single date key.
    // Results in the same year fall back to month, then to day.
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, !sortAscending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !sortAscending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !sortAscending);
    // Name and title tie-breaks use false as their reverse flag, so they stay ascending whichever
    // way the date runs.
    if(sortSettings.getIgnoreSortNames()){
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), false);
    }
    else{
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), false);
    }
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
  public void updatePartialResult(PartialResultDate partialResultDate, DatabaseHelper.WrappedCursor cursor, int position, Prefs prefs)
  {
    // With three extra columns and position 10, the base class receives 7, and year, month and day
    // come from columns 10, 11 and 12.
    super.updatePartialResult(partialResultDate, cursor, position - COLUNMS.size(), prefs);

    int columnPosition = position;
    partialResultDate.setYear(cursor.getInt(columnPosition++));
    partialResultDate.setMonth(cursor.getInt(columnPosition++));
    partialResultDate.setDay(cursor.getInt(columnPosition++));

    // localizedDate builds the text from the three parts. An empty result clears the label rather
    // than showing the prefix with no date.
    String cleanString = CLZStringUtils.localizedDate(partialResultDate.getYear(), partialResultDate.getMonth(), partialResultDate.getDay(), true);
    if(!TextUtils.isEmpty(cleanString)){
      partialResultDate.setCellField("Last cleaned: " + cleanString);
    }
    else{
      partialResultDate.setCellField("");
    }
  }
}
