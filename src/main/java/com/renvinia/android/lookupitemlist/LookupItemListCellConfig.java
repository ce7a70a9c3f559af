package com.renvinia.android.lookupitemlist;

import android.view.View;

import com.renvinia.android.fragment.LookUpItemListFragment;

/**
 * How a look-up list draws its cells: the cell layout and the view holder that binds it.
 */
public interface LookupItemListCellConfig {
    LookUpItemListFragment.CellViewHolder newViewHolder(LookUpItemListFragment sourceFragment, View itemView, boolean allowSelection, boolean allowUserItemAddition);

    int getViewHolderLayoutID();
}
