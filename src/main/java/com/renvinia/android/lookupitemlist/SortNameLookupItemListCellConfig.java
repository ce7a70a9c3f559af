/*
 * Provides list cells that show each lookup item's sort name, or its display name when the sort
 * name is empty. The config gives the fragment a layout ID and a factory for view holders. Each
 * holder finds its text view once and fills it on every bind from the fragment's filtered list.
 */
package com.renvinia.android.lookupitemlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvinia.R;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.fragment.LookUpItemListFragment;

public class SortNameLookupItemListCellConfig implements LookupItemListCellConfig {
    @Override
    public LookUpItemListFragment.CellViewHolder newViewHolder(LookUpItemListFragment sourceFragment, View itemView, boolean allowSelection, boolean allowUserItemAddition) {
        return new SortCellViewHolder(sourceFragment, itemView, allowSelection, allowUserItemAddition);
    }

    @Override
    public int getViewHolderLayoutID() {
        return R.layout.multipevaluepicker_sort_listitem;
    }

    private class SortCellViewHolder extends LookUpItemListFragment.CellViewHolder {
        TextView mSortNameView;

        SortCellViewHolder(LookUpItemListFragment sourceFragment, View itemView, boolean allowSelection, boolean allowUserItemAddition) {
            // CellViewHolder is an inner class of LookUpItemListFragment, so it is built on the source fragment.
            sourceFragment.super(sourceFragment, itemView, allowSelection, allowUserItemAddition);

            // The view is looked up once here and reused on every later bind instead of being
            // searched again.
            mSortNameView = (TextView) itemView.findViewById(R.id.sortname);
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The position indexes the filtered values rather than the full list, so it must match
            // the rows the adapter currently shows.
            LookUpItem lookupItem = getMSourceFragment().getFilteredValues().get(position);
            mSortNameView.setText(!TextUtils.isEmpty(lookupItem.getRawSortName()) ? lookupItem.getRawSortName() : lookupItem.getDisplayName());
        }
    }
}
