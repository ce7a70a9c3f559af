/*
 * Defines a sort option that orders music results by title and groups them into single-letter
 * sections. The same ignore-sort-titles setting picks either the plain title or the sort title,
 * both for comparing and for the section letter. Section headers run A–Z, reversed for a
 * descending sort. This option is not shown in the list view.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.android.database.PartialResultMusic;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionTitle extends SortOption<PartialResultMusic> {

  public SortOptionTitle(String name, String dbName, boolean ascending, boolean isSectioned, SortClass sortClass)
  {
    super(name, dbName, ascending, isSectioned, sortClass);
  }

  @Override
  public PartialResultMusic getNewPartialResult(int index) {
    return new PartialResultMusic(index);
  }
  
  @Override
  protected ComparatorChain getComparatorChain(boolean ascending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(ascending, sortSettings);

    // Title is the only comparator added here and is reversed when descending. The setting chooses
    // the plain title or the sort title.
    if(sortSettings.getIgnoreSortTitles()) {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE(), !ascending);
    } else {
      comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE(), !ascending);
    }
    
    return comparatorChain;
  }

  @Override
  public String getSectionTitleForResult(PartialResultMusic result, SortSettings settings) {
    // The section key is the first character of the same title variant used for sorting, so
    // headers follow the sort order. A null or empty title yields "", e.g. "Abbey Road" gives "A".
    if(settings.getIgnoreSortTitles()){
      if (!TextUtils.isEmpty(result.getNormalizedTitle())) {
        return result.getNormalizedTitle().substring(0, 1);
      }
    } else {
      if (!TextUtils.isEmpty(result.getNormalizedSortTitle())) {
        return result.getNormalizedSortTitle().substring(0, 1);
      }
    }

    return "";
  }

  @Override
  public List<String> getSectionTitlesForDirection(boolean ascending) {
    // For a descending sort, the A–Z list is reversed so the section order matches the sort
    // direction.
    List<String> sectionTitles = getDefaultAZSectionTitles();
    if (!ascending) {
      sectionTitles = Lists.reverse(sectionTitles);
    }
    return sectionTitles;
  }

  @Override
  public boolean shouldShowInListView() {
    return false;
  }
}
