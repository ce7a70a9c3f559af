/*
 * Sends a database query for at most five quick-search results through a LazyLoader, with this
 * manager as owner. When the loader completes, the count is logged and the list is passed to the
 * caller's listener. The class is abstract without abstract methods, so subclasses only name a
 * concrete type.
 */
package com.renvinia.android.quicksearch;

import android.util.Log;

import com.renvinia.android.database.Database;
import com.renvinia.android.database.DatabaseFilter;
import com.renvinia.android.database.QuickSearchResult;
import com.renvinia.android.util.LazyLoader;
import com.google.inject.Inject;

import java.util.List;

public abstract class QuickSearchManager {

    public interface OnQuickSearchResultListener {
        void didGetResults(List<QuickSearchResult> quickSearchResults);
    }

    private static final String LOG = "QuickSearchManager";
    /**
     * The upper limit passed to the database on how many quick-search results to fetch.
     */
    private static final int MAX_RESULTS = 5;

    @Inject private Database mDatabase;

    /**
     * Each manager instance has one loader, and every search it runs goes through that loader.
     */
    private final LazyLoader<QuickSearchManager, List<QuickSearchResult>> mLazyLoader = new LazyLoader<>();

    public void doSearch(final DatabaseFilter databaseFilter, final String quickSearchString, final OnQuickSearchResultListener resultListener) {
        mLazyLoader.lazyLoad(this, new LazyLoader.Task<List<QuickSearchResult>>() {
            @Override
            public List<QuickSearchResult> returnValue() {
                // This runs inside the loader task, so mDatabase must already be injected when
                // doSearch is called.
                return mDatabase.getQuickSearchResultsForString(databaseFilter, quickSearchString, MAX_RESULTS);
            }
        }, new LazyLoader.CompletionCallback<QuickSearchManager, List<QuickSearchResult>>() {
            @Override
            public void onComplete(QuickSearchManager owner, List<QuickSearchResult> quickSearchResults) {
                // The result list is dereferenced here, so the task must not return null.
                Log.d(LOG, quickSearchResults.size() + " quick results");
                resultListener.didGetResults(quickSearchResults);
            }
        });
    }
}
