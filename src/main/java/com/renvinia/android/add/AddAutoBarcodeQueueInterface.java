/*
 * Declares what the add-by-barcode tab asks of its queue view: whether it is in action mode and
 * how to end it, its minimum size for the resizable split, reloading the whole list or one
 * search's cell, replacing or appending searches, reading the checked results, and wiring its
 * fragment, onboarding host and listeners.
 */
package com.renvinia.android.add;

import androidx.fragment.app.Fragment;

import com.renvinia.android.CoreSearch;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.view.ResizableController;
import com.renvinia.android.view.Size;

import java.util.List;

/**
 * The barcode queue of the add-by-barcode tab: the list of scanned barcodes with their searches,
 * shown beside or below the scanner.
 */
public interface AddAutoBarcodeQueueInterface {
	boolean isInActionMode();

	Size getMinimumSizeDp();

	ResizableController getResizableController();

	void setIgnoreMinimumSize(boolean ignoreMinimumSize);

	void stopActionMode();

	void reloadList();

	void reloadCellForSearch(CoreSearch coreSearch);

	void setCoreItemsLol(List<? extends CoreSearch> coreSearches);

	void addCoreItemsAndScrollDownLol(List<? extends CoreSearch> coreSearches);

	/**
	 * Returns results rather than searches, so the caller gets what the user checked inside each
	 * search's cell.
	 */
	List<CoreSearchResult> getCheckedCoreSearchResults();

	OnboardingViewAddable getOnboardingViewAddable();

	Fragment getFragment();

	/**
	 * Both listeners are passed in from outside the queue.
	 */
	void setListener(CoreSearchFragment.CoreSearchFragmentListener listener);

	void setCoreFragmentListener(CoreFragment.CoreFragmentListener coreFragmentListener);
}
