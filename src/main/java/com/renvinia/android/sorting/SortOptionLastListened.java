/*
 * Sorts albums by the date they were last listened to, then by name and title in ascending order.
 * The date comes from the listen date table through a left join, and its order follows the
 * requested direction. performJoinsForQueryBuilder adds the join, and
 * getAdditionalWhereStatementRaw limits which joined rows count. getPartialResultsColumns adds the
 * listen date year, month and day columns, which updatePartialResult reads back in order and
 * formats into a "Last Listened:" label.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.entity.ListenDate;
import com.renvinia.android.util.Prefs;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionLastListened extends SortOption<PartialResultDate>
{
  /**
   * Columns are qualified with the listendate table because they come from the joined rows, not
   * from the album table.
   */
  private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("listendate", "year"),
                                                            DatabaseHelper.compileColumns("listendate", "month"),
                                                            DatabaseHelper.compileColumns("listendate", "day"));

  public SortOptionLastListened(String _title,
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
  public String getAdditionalWhereStatementRaw()
  {
    // Built with the same compileColumns helper as the selected columns, so the filter names the
    // joined table's sortorder column.
    String sortOrderColumnName = DatabaseHelper.compileColumns("listendate", "sortorder");

    // only join the listen date with sortorder 0, keeping albums without any listen date

    return "(" + sortOrderColumnName + " = 0  or " + sortOrderColumnName + " is null)";
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // The three date parts share one reverse flag and act as a single date key in the requested
    // direction. Name and title below use false, so they stay ascending.
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, !sortAscending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, !sortAscending);
    comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, !sortAscending);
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
  public void performJoinsForQueryBuilder(DatabaseHelper databaseHelper, QueryBuilder<? extends Collectible, Integer> queryBuilder)
  {
    super.performJoinsForQueryBuilder(databaseHelper, queryBuilder);
    // If the DAO lookup or the join throws SQLException, the stack trace is printed and the query
    // goes on without the listen date join.
    try {
      queryBuilder.leftJoin(databaseHelper.getDaoForClass(ListenDate.class).queryBuilder());
    } catch (SQLException e) {
      e.printStackTrace();
    }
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
    // With three extra columns and position 8, the base class receives 5, and year, month and day
    // are read from columns 8, 9 and 10.
    super.updatePartialResult(partialResultDate, cursor, position - COLUNMS.size(), prefs);

    int columnPosition = position;
    partialResultDate.setYear(cursor.getInt(columnPosition++));
    partialResultDate.setMonth(cursor.getInt(columnPosition++));
    partialResultDate.setDay(cursor.getInt(columnPosition++));

    // When localizedDate returns an empty string, the label is cleared instead of showing "Last
    // Listened:" with nothing after it.
    String cleanString = CLZStringUtils.localizedDate(partialResultDate.getYear(), partialResultDate.getMonth(), partialResultDate.getDay(), true);
    if(!TextUtils.isEmpty(cleanString)){
      partialResultDate.setCellField("Last Listened: " + cleanString);
    }
    else{
      partialResultDate.setCellField("");
    }
  }
}
