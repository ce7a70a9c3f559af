/*
 * Sorts results only by the index comparator from PartialResultMusic, in the requested direction,
 * on top of the base chain. It adds no columns and uses the base class's cursor reading.
 * shouldShowInListView returns false.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.PartialResultMusic;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionIndex extends SortOption<PartialResultMusic>
{
  public SortOptionIndex(String _title,
                         String _prefMapKey, boolean _reverse, boolean _enabled,
                         SortClass _sortClass)
  {
    super(_title, _prefMapKey, _reverse, _enabled, _sortClass);
  }

  @Override
  public PartialResultMusic getNewPartialResult(int position)
  {
    return new PartialResultMusic(position);
  }

  @Override
  protected ComparatorChain getComparatorChain(boolean sortAscending, SortSettings sortSettings)
  {
    ComparatorChain comparatorChain = super.getComparatorChain(sortAscending, sortSettings);

    // !sortAscending as the reverse flag gives ascending index order when sortAscending is true.
    comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_INDEX(), !sortAscending);

    return comparatorChain;
  }

  @Override
  public boolean shouldShowInListView()
  {
    return false;
  }
}
