/*
 * Sorts albums by artist or composer name in the requested direction, then, within each name, by
 * release year, month, day and title. getPartialResultsColumns adds the release month and day
 * columns to the base column list. updatePartialResult lets the base class fill its fields first,
 * then reads those two columns from the cursor in the same order. The comparator chain extends the
 * base chain, and section titles are the first letter of the same name key the chain sorts on.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultArtistReleaseDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.util.Prefs;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionArtistReleaseDateDesc extends SortOption<PartialResultArtistReleaseDate>
{
  /**
   * Order must match the reads in updatePartialResult, and the list's size sets how far the
   * position handed to the base class is shifted back.
   */
  private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "releaseDateMonth"),
                                                            DatabaseHelper.compileColumns("album", "releaseDateDay"));

  public SortOptionArtistReleaseDateDesc(String _title,
                                         String _prefMapKey, boolean _reverse, boolean _enabled,
                                         SortClass _sortClass)
  {
    super(_title, _prefMapKey, _reverse, _enabled, _sortClass);
  }

  @Override
  public PartialResultArtistReleaseDate getNewPartialResult(int position)
  {
    return new PartialResultArtistReleaseDate(position);
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // Passing !sortAscending as the reverse flag makes the name key follow the requested
    // direction: ascending when sortAscending is true.
    if(sortSettings.getIgnoreSortNames()){
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), !sortAscending);
    }
    else{
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), !sortAscending);
    }
    // The reverse flag is fixed at true here and for month, day and title below. Those keys
    // therefore always run descending, so within one artist a year 2021 release comes before a
    // 2019 one, even in an ascending sort.
    comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_RELEASE_YEAR(), true);


    comparatorChain.addComparator(PartialResultArtistReleaseDate.COMPARATOR_RELEASE_MONTH, true);
    comparatorChain.addComparator(PartialResultArtistReleaseDate.COMPARATOR_RELEASE_DAY, true);



    if(sortSettings.getIgnoreSortTitles()){
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE(), true);
    }
    else{
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE(), true);
    }

    return comparatorChain;
  }

  @Override
  public boolean shouldShowInListView()
  {
    return false;
  }

  @Override
  public List<String> getSectionTitlesForDirection(boolean sortAscending)
  {
    // For a descending sort, Guava's Lists.reverse gives a reversed view of the A to Z list, so
    // section order matches the name order.
    List<String> sectionTitles = getDefaultAZSectionTitles();
    if (sortAscending == false){
      return Lists.reverse(sectionTitles);
    }
    return sectionTitles;
  }

  @Override
  public String getSectionTitleForResult(PartialResultArtistReleaseDate albumWrapper, SortSettings sortSettings)
  {
    // Uses the same name key as the comparator chain. With ignoreSortNames set, an empty display
    // name yields "" and does not fall back to the sort name. TextUtils.isEmpty also catches null,
    // so substring only runs on a non-empty string.
    if(sortSettings.getIgnoreSortNames()){
      if(!TextUtils.isEmpty(albumWrapper.getArtistComposerNormalizedDisplayNameString())){
        return albumWrapper.getArtistComposerNormalizedDisplayNameString().substring(0, 1);
      }
    }
    else if(!TextUtils.isEmpty(albumWrapper.getArtistComposerNormalizedSortNameString())){
      return albumWrapper.getArtistComposerNormalizedSortNameString().substring(0, 1);
    }
    return "";
  }

  @Override
  public List<String> getPartialResultsColumns()
  {
    List<String> partialResultColumns = super.getPartialResultsColumns();
    partialResultColumns.addAll(COLUNMS);
    return partialResultColumns;
  }

  @Override
  public void updatePartialResult(PartialResultArtistReleaseDate partialResultArtistReleaseDate, DatabaseHelper.WrappedCursor cursor, int position, Prefs prefs)
  {
    // With two extra columns and position 7, the base class receives 5, and this method reads the
    // month from 7 and the day from 8.
    super.updatePartialResult(partialResultArtistReleaseDate, cursor, position - COLUNMS.size(), prefs);

    int columnPosition = position;
    partialResultArtistReleaseDate.setReleaseMonth(cursor.getInt(columnPosition++));
    partialResultArtistReleaseDate.setReleaseDay(cursor.getInt(columnPosition++));
  }
}
