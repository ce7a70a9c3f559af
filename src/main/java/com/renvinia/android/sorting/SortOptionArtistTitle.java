/*
 * Sorts albums by artist or composer name in the requested direction, then by title in ascending
 * order. The comparator chain extends the base chain, and section titles are the first letter of
 * the name key the chain sorts on, with the A to Z list reversed for descending sorts. It does not
 * override getPartialResultsColumns or updatePartialResult, so the base class's columns and cursor
 * reading are used as they are.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.android.database.PartialResultArtistTitle;
import com.renvinia.android.database.PartialResultMusic;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionArtistTitle extends SortOption<PartialResultArtistTitle>
{
  public SortOptionArtistTitle(String _title,
                               String _prefMapKey, boolean _reverse, boolean _enabled,
                               SortClass _sortClass)
  {
    super(_title, _prefMapKey, _reverse, _enabled, _sortClass);
  }

  @Override
  public PartialResultArtistTitle getNewPartialResult(int position)
  {
    return new PartialResultArtistTitle(position);
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // Only the name key gets !sortAscending as its reverse flag, so only the name follows the
    // requested direction.
    if (sortSettings.getIgnoreSortNames()) {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), !sortAscending);
    } else {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), !sortAscending);
    }
    // A reverse flag of false keeps titles ascending in both directions. A descending sort lists
    // artist Z before artist A, but each artist's titles still run from A to Z.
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
    return false;
  }

  @Override
  public List<String> getSectionTitlesForDirection(boolean sortAscending)
  {
    List<String> sectionTitles = getDefaultAZSectionTitles();
    if (sortAscending == false){
      return Lists.reverse(sectionTitles);
    }
    return sectionTitles;
  }

  @Override
  public String getSectionTitleForResult(PartialResultArtistTitle albumWrapper, SortSettings sortSettings)
  {
    // With ignoreSortNames set, an empty or null display name returns "" without trying the sort
    // name. Otherwise the first character of the normalized sort name is the section title.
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
}
