package com.renvinia.android.interf;

import androidx.fragment.app.Fragment;

import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.activity.AddAutoActivity;

import java.util.List;

/**
 * One tab of the add screen (barcode, artist/title, catalogue number). AddAutoActivity drives the
 * current tab through these calls.
 */
public interface AddTab {
	void setInstaSearchParameters(String title, String subTitle);

	void setAddTabListener(AddAutoActivity.AddTabListener addTabListener);

	/** True when the tab went back itself, so the activity must not. */
	boolean popBackStack();

	/** The results that the add service has just processed. */
	void activityAddedSearchResults(List<CoreSearchResult> searchResults);

	void willBecomeActive();

	void willBecomeInactive();

	void clearSearchAndFocusKeyboard();

	void didAddManually();

	void navigateToSearchable();

	String getAddTabTitle();

	int getNumberOfUnsavedBarcodeResults();

	Fragment getFragment();

	boolean isInActionMode();

	void setBlockScanning(boolean blockScanning);

	String getAddActionForAnalytics();

	boolean isLoading();
}
