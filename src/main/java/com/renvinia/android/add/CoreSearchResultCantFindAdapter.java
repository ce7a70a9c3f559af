/*
 * Extends the search result adapter with one trailing "can't find" row, shown whenever the result
 * list is not null, even if it is empty. The footer sits at the position equal to the result
 * count: with 3 results there are 4 rows and row 3 is the footer; a null list gives no rows at
 * all.
 */
package com.renvinia.android.add;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds can't find footer to CoreSearchResultAdapter
 *
 * @param <SRVH> Search Result View Holder
 * @param <CFVH> Can't Find View Holder
 * @param <SR> Search Result Object
 */
public abstract class CoreSearchResultCantFindAdapter<SRVH extends RecyclerView.ViewHolder, CFVH extends RecyclerView.ViewHolder, SR> extends CoreSearchResultAdapter<SRVH, SR> {

  private static final int TYPE_CANTFIND = 1;

  public abstract CFVH getNewCantFindViewHolder(ViewGroup viewGroup);
  public abstract void didSelectCantFind();
  /**
   * Overloads the parent's bindViewHolder by parameter count and binds the footer row, which has
   * no result object.
   */
  public abstract void bindViewHolder(CFVH cantFindVH);


  private boolean shouldShowCantFind() {
    return (getCoreSearchResults() != null);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    RecyclerView.ViewHolder viewHolder;

    if (viewType == TYPE_SEARCH_RESULT) {
      viewHolder = getNewSearchResultViewHolder(viewGroup);
    }
    else {
      viewHolder = getNewCantFindViewHolder(viewGroup);
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // View type is recomputed from the position, so the footer gets its own click handler and
    // never reaches the parent's list lookup.
    if (getItemViewType(i) == TYPE_CANTFIND) {
      CFVH cantFindVH = (CFVH)viewHolder;

      bindViewHolder(cantFindVH);

      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          didSelectCantFind();
        }
      });
    }
    else {
      super.onBindViewHolder(viewHolder, i);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The null check runs first, so size() is never called on a null list.
    if (shouldShowCantFind() && position == getCoreSearchResults().size()) {
      return TYPE_CANTFIND;
    }
    return TYPE_SEARCH_RESULT;
  }

  @Override
  public int getItemCount() {
    int itemCount = super.getItemCount();

    if (shouldShowCantFind()) {
      itemCount++;
    }

    return itemCount;
  }
}
