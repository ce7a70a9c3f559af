package com.renvinia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvinia.android.database.Database;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.search.CoreSearchParameters;
import com.renvinia.android.util.CLZResponse;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.VTDHelp;
import com.ximpleware.BookMark;
import com.ximpleware.VTDNav;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * One result of a catalogue search. It holds the summary shown in the result lists and, once its
 * details are fetched (searchDetails), the detail XML that the add flow parses into a collectible.
 * A result may hold sub-results; checked results are the selected ones in this tree.
 * Externalizable, so subclasses need a public no-argument constructor and write their own fields
 * after these.
 */
public abstract class CoreSearchResult implements Externalizable {
	private static final long serialVersionUID = 2390548771092342117L;
	private static final int SERIALIZED_VERSION = 1;

	public interface CoreSearchResultDetailListener {
		void coreDetailSearchDidStart(CoreSearchResult coreSearchResult);
		void coreDetailSearchDidFinish(CoreSearchResult coreSearchResult, CLZResponse response);
	}

	private String mResultXML;
	private String mThumbURLString;
	private String mCoverLargeUrl;
	private String mOverrideBarcode;
	private boolean mIsSelected;
	private ArrayList<CoreSearchResult> mSubResults = new ArrayList<>();

	// Not written: navigator over mResultXML and the existence lookup, both rebuilt on demand.
	private transient VTDNav mXMLNav;
	private transient Database.ExistIds mExistIds;

	public abstract CoreSearchParameters generateCoreSearchParametersForDetails(Context context, IapHelper iapHelper, Prefs prefs);

	public abstract String getAddAutoProgressString();

	public abstract String getPrimaryDetailsString();

	public abstract String getSecondaryDetailsString();

	/** Tag of one collectible in the detail XML, e.g. "music". */
	public abstract String getXMLCollectibleTagName();

	/** Tag of the list around the collectibles in the detail XML, e.g. "musiclist". */
	public abstract String getXMLListTagName();

	/** Called after the detail XML of a detail search has been stored. */
	protected void updateAfterDetailSearch() {
	}

	/**
	 * Last step before a new collectible from this result is saved.
	 */
	public void postProcessCollectible(Collectible collectible, FilePathHelper filePathHelper) {
	}

	public void setOverrideBarcodeWithSearch(CoreSearch coreSearch) {
	}

	public void setOverrideBarcodeWithSearch(String barcode) {
		mOverrideBarcode = barcode;
	}

	public String getOverrideBarcode() {
		return mOverrideBarcode;
	}

	public String getResultXML() {
		return mResultXML;
	}

	public void setResultXML(String resultXML) {
		mResultXML = resultXML;
		mXMLNav = null;
	}

	/**
	 * Navigator over the detail XML, at its root; null while the details are not loaded or the XML
	 * cannot be parsed.
	 */
	public VTDNav getXMLNav() {
		if (mXMLNav == null && !TextUtils.isEmpty(mResultXML)) {
			mXMLNav = VTDHelp.navigatorInRootForXMLString(mResultXML);
		}
		return mXMLNav;
	}

	public boolean isLoaded() {
		return !TextUtils.isEmpty(mResultXML);
	}

	public String getThumbURLString() {
		return mThumbURLString;
	}

	public void setThumbURLString(String thumbURLString) {
		mThumbURLString = thumbURLString;
	}

	public String getCoverLargeUrl() {
		return mCoverLargeUrl;
	}

	public void setCoverLargeUrl(String coverLargeUrl) {
		mCoverLargeUrl = coverLargeUrl;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	public void setIsSelected(boolean selected) {
		mIsSelected = selected;
	}

	/** Unselects this result and every sub-result. */
	public void deSelectAll() {
		mIsSelected = false;
		for (CoreSearchResult subResult : mSubResults) {
			subResult.deSelectAll();
		}
	}

	public List<CoreSearchResult> getSubResults() {
		return mSubResults;
	}

	public void addSubResult(CoreSearchResult subResult) {
		mSubResults.add(subResult);
	}

	public int getNumberOfSubResults() {
		return mSubResults.size();
	}

	/**
	 * This result when selected, then the checked results among its sub-results, depth first.
	 */
	public List<CoreSearchResult> getCheckedSearchResults() {
		List<CoreSearchResult> results = new ArrayList<>();
		if (mIsSelected) {
			results.add(this);
		}
		for (CoreSearchResult subResult : mSubResults) {
			results.addAll(subResult.getCheckedSearchResults());
		}
		return results;
	}

	/**
	 * A result without sub-results adds one collectible; one with sub-results adds one per checked
	 * sub-result.
	 */
	public int getNumberOfCollectiblesToAdd() {
		if (mSubResults.isEmpty()) {
			return 1;
		}
		int count = 0;
		for (CoreSearchResult subResult : mSubResults) {
			count += subResult.getCheckedSearchResults().size();
		}
		return count;
	}

	public boolean doesContainResult(CoreSearchResult result) {
		for (CoreSearchResult subResult : mSubResults) {
			if (subResult == result || subResult.doesContainResult(result)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * One bookmark per collectible element (getXMLCollectibleTagName) under the list element of the
	 * detail XML, in document order. Empty when the details are not loaded.
	 */
	public List<BookMark> getCollectibleBookMarks() {
		List<BookMark> bookMarks = new ArrayList<>();
		BookMark rootBookMark = VTDHelp.rootBookmarkForXMLString(mResultXML);
		if (rootBookMark == null) {
			return bookMarks;
		}
		VTDNav nav = rootBookMark.getNav();
		if (VTDHelp.toFC(nav, getXMLListTagName()) && VTDHelp.toFC(nav, getXMLCollectibleTagName())) {
			do {
				bookMarks.add(new BookMark(nav));
			} while (VTDHelp.toNextSibling(nav));
		}
		return bookMarks;
	}

	// ----- already in the database -----

	/**
	 * Status of the collectibles in the database that match this result (null: none). The lookup
	 * is kept until clearExistStatus or updateAllExistInformation.
	 */
	public CollectionStatus getExistsStatus(Database database, boolean filterCollectionStatus, String collectionHash) {
		if (mExistIds == null) {
			updateAllExistInformation(database, filterCollectionStatus, collectionHash);
		}
		return mExistIds != null ? mExistIds.getExistCollectionStatus() : null;
	}

	public void updateAllExistInformation(Database database, boolean filterCollectionStatus, String collectionHash) {
		mExistIds = database.getExistingCollectibleIds(this, filterCollectionStatus, collectionHash);
	}

	/**
	 * Ids of the matching collectibles found by the last lookup; null when no lookup was made.
	 */
	public List<Integer> getAllExistingCollectibleIds(boolean filterCollectionStatus) {
		return mExistIds != null ? mExistIds.getAllExistingIds() : null;
	}

	public void clearExistStatus() {
		mExistIds = null;
	}

	// ----- details -----

	/**
	 * Fetches the details from the catalogue and stores their XML (suspends; Kotlin callers see a
	 * suspend fun). Done in CoreSearchResultDetails.kt.
	 */
	public Object searchDetails(Context context, IapHelper iapHelper, Prefs prefs, AppConstants appConstants, Continuation<? super CLZResponse> continuation) {
		return CoreSearchResultDetailsKt.searchCoreSearchResultDetails(this, context, iapHelper, prefs, appConstants, continuation);
	}

	/** Stores the detail XML of a finished detail search. */
	public void didLoadDetails(String resultXML) {
		setResultXML(resultXML);
		updateAfterDetailSearch();
	}

	/**
	 * Fetches the details on a background thread; the listener is told on the main thread.
	 */
	public void searchDetails(final Context context, final IapHelper iapHelper, final Prefs prefs, final CoreSearchResultDetailListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final AppConstants appConstants = CLZApplication.getInstance().getAppConstants();
		if (listener != null) {
			listener.coreDetailSearchDidStart(this);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CLZResponse response = CoreSearchResultDetailsKt.searchCoreSearchResultDetailsBlocking(CoreSearchResult.this, context, iapHelper, prefs, appConstants);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.coreDetailSearchDidFinish(CoreSearchResult.this, response);
						}
					}
				});
			}
		}, "CoreDetailSearch").start();
	}

	/** Drops what is kept only for the add flow: parsed navigator and existence lookup. */
	public void cleanUp() {
		mXMLNav = null;
		mExistIds = null;
	}

	/** Drops the detail XML (it is fetched again when needed) and the caches. */
	public void freeMemory() {
		mResultXML = null;
		cleanUp();
		for (CoreSearchResult subResult : mSubResults) {
			subResult.freeMemory();
		}
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
		input.readInt();
		mResultXML = (String) input.readObject();
		mThumbURLString = (String) input.readObject();
		mCoverLargeUrl = (String) input.readObject();
		mOverrideBarcode = (String) input.readObject();
		mIsSelected = input.readBoolean();
		@SuppressWarnings("unchecked")
		ArrayList<CoreSearchResult> subResults = (ArrayList<CoreSearchResult>) input.readObject();
		mSubResults = subResults != null ? subResults : new ArrayList<CoreSearchResult>();
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeInt(SERIALIZED_VERSION);
		output.writeObject(mResultXML);
		output.writeObject(mThumbURLString);
		output.writeObject(mCoverLargeUrl);
		output.writeObject(mOverrideBarcode);
		output.writeBoolean(mIsSelected);
		output.writeObject(mSubResults);
	}
}
