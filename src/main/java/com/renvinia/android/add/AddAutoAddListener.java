/*
 * Callback that receives search results together with the add mode and service options.
 */
package com.renvinia.android.add;

import com.renvinia.android.CoreSearchResult;

import java.util.List;

public interface AddAutoAddListener {
  void shouldAddSearchResults(List<CoreSearchResult> results, AddMode addMode, AddSearchResultsServiceOptions searchResultsServiceOptions);
}
