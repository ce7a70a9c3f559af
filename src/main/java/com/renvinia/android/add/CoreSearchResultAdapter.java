/*
 * Generic RecyclerView adapter over a list of search results, with one row type; subclasses create
 * and bind the holders and react to taps. A null list counts as zero rows, and
 * setCoreSearchResults refreshes every row.
 */
package com.renvinia.android.add;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.apache.commons.collections4.ListUtils;

public abstract class CoreSearchResultAdapter<SRVH extends RecyclerView.ViewHolder,SR> extends RecyclerView.Adapter {

   /**
    * Row type 0; subclasses compare view types against it to add other row types.
    */
   protected static final int TYPE_SEARCH_RESULT = 0;

   private List<SR> mCoreSearchResults;

   public abstract void bindViewHolder(SRVH SRVH, SR SR);
   public abstract void didSelectResult(SR SR);
   public abstract SRVH getNewSearchResultViewHolder(ViewGroup viewGroup);

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

     // A new click listener capturing this row's result is set on every bind, so recycled views
     // always report their current result.
     final SR searchResult = mCoreSearchResults.get(i);
     bindViewHolder((SRVH)viewHolder, searchResult);

     viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View view) {
         didSelectResult(searchResult);
       }
     });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
     return getNewSearchResultViewHolder(viewGroup);
   }

   @Override
   public int getItemCount() {
     return ListUtils.emptyIfNull(mCoreSearchResults).size();
   }

   public List<SR> getCoreSearchResults() {
     return mCoreSearchResults;
   }

   /**
    * Keeps the given list itself, not a copy, so later changes to it need another notify to show.
    */
   public void setCoreSearchResults(List<SR> coreSearchResults) {
     mCoreSearchResults = coreSearchResults;
     notifyDataSetChanged();
   }
}
