package com.renvinia.android.search;

import android.content.Context;

import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.util.CLZResponse;

import org.json.JSONObject;

import java.util.List;

/**
 * One suggestion of the instant (search-as-you-type) search. Picking it loads the full catalogue
 * result(s) it stands for.
 */
public interface InstantSearchResult {
	interface ResultLoadListener {
		void onLoading();

		void onStopLoading();

		void onComplete(List<? extends CoreSearchResult> coreSearchResults, CLZResponse response);
	}

	/** Fills the suggestion from one entry of the "suggest" array. */
	void updateWithJSONObject(JSONObject jsonObject);

	void getCoreDetailSearchResult(Context context, ResultLoadListener listener);
}
