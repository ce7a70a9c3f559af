/*
 * Adds typed getters and setters to Prefs, each reading one key from mSharedPreferences with a
 * fixed default and writing back through setIntForKey, setStrForKey or setBoolForKey. Enum-like
 * settings are stored as their integer id and mapped back to an entry on read. Structured values,
 * namely navigation state, integer lists and multi-level folder sets, are serialized to JSON
 * strings and parsed again on read. Folder-set edits read the whole stored list, change it in
 * memory and write the whole list back. Most readers fall back to a default or an empty value when
 * the key is missing or its JSON does not parse.
 */
package com.renvinia.android.util

import com.renvinia.android.activity.NavigationState
import com.renvinia.android.activity.NavigationStep
import com.renvinia.android.add.AddByBarcodeFragment
import com.renvinia.android.folder.FolderItemStub
import com.renvinia.android.preferences.EbayRegion
import com.renvinia.android.preferences.EbaySearchFilter
import com.renvinia.android.preferences.EbayShowOnCollectionStatus

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads with a default of 100 when nothing is stored; no range check is applied here on read or
 * write.
 */
var Prefs.uploadImageQuality: Int
	get() = mSharedPreferences.getInt(UPLOADIMAGEQUALITY, 100)
	set(quality) = setIntForKey(UPLOADIMAGEQUALITY, quality)

var Prefs.uploadImageWidth: Int
	get() = mSharedPreferences.getInt(UPLOADIMAGEWIDTH, 600)
	set(value) = setIntForKey(UPLOADIMAGEWIDTH, value)

/**
 * A missing key yields an empty string; the elvis also covers the nullable return type of
 * getString.
 */
var Prefs.refreshToken: String
	get() = mSharedPreferences.getString(REFRESH_TOKEN, "") ?: ""
	set(value) = setStrForKey(REFRESH_TOKEN, value)

var Prefs.accessToken: String
	get() = mSharedPreferences.getString(ACCESS_TOKEN, "") ?: ""
	set(value) = setStrForKey(ACCESS_TOKEN, value)

var Prefs.barcodeScanMode: BarcodeScanMode
	get() {
		// The stored id is matched against every entry, so an id that matches none, for example
		// one no longer defined, reads back as DEFAULT instead of failing.
		val id = mSharedPreferences.getInt(BARCODE_SCAN_MODE, BarcodeScanMode.DEFAULT.id)
		return BarcodeScanMode.entries
						.find { it.id == id }
				?: BarcodeScanMode.DEFAULT
	}
	set(barcodeScanMode) = setIntForKey(BARCODE_SCAN_MODE, barcodeScanMode.id)

var Prefs.lastAddByBarcodeTab: AddByBarcodeFragment.SubTab
	get() {
		// Mapping an unknown id is left to getTabModeForId.
		val tabId = mSharedPreferences.getInt(PREF_KEY_LAST_ADD_BY_BARCODE_TAB, AddByBarcodeFragment.SubTab.DEFAULT.id)
		return AddByBarcodeFragment.SubTab.getTabModeForId(tabId);
	}
	set(bookRegion) = setIntForKey(PREF_KEY_LAST_ADD_BY_BARCODE_TAB, bookRegion.id);

/**
 * With nothing stored, the reader gets tab index 1.
 */
var Prefs.findValueLastTabIndex: Int
	get() = mSharedPreferences.getInt(PREF_KEY_LAST_FIND_VALUE_TAB_INDEX, 1)
	set(tabIndex) = setIntForKey(PREF_KEY_LAST_FIND_VALUE_TAB_INDEX, tabIndex)

/**
 * Returns null for a missing key, an empty string, or text that does not parse as a JSON object;
 * parse errors are printed, not rethrown.
 */
fun Prefs.getJsonObjectForPrefString(prefString: String): JSONObject? {
	val savedJsonString = mSharedPreferences.getString(prefString, null)
	return if (savedJsonString == null || savedJsonString.isEmpty()) {
		null
	} else try {
		JSONObject(savedJsonString)
	} catch (e: JSONException) {
		e.printStackTrace()
		null
	}
}

/**
 * A null json is handed on to setStrForKey as a null string rather than as the text "null".
 */
fun Prefs.setJsonObjectWithPrefString(json: JSONObject?, prefString: String) {
	setStrForKey(prefString, if (json != null) json.toString() else null)
}

/**
 * Stored as {"navigationstates":[{"folderItemStub":{...},"isAllSelected":bool}, ...]}, with the
 * stub written by toJsonObject and read back through its displayName and sortName keys.
 */
var Prefs.navigationState: NavigationState
	get() {
		// No saved or parseable state gives a navigation state with no steps.
		val json = getJsonObjectForPrefString(PREF_KEY_NAVIGATION_STATE) ?: return NavigationState(emptyList())
		val navigationSteps = mutableListOf<NavigationStep>()
		// A JSONException partway through keeps the steps parsed so far; if the third entry lacks
		// isAllSelected, the result holds only the first two steps.
		try {
			val jsonNavigationStates = json.getJSONArray("navigationstates")
			for (i in 0 until jsonNavigationStates.length()) {
				val jsonNavigationState = jsonNavigationStates.getJSONObject(i)
				// An absent stub key becomes a null stub, matching the setter, which leaves the
				// key out for a null stub.
				val folderItemStub = if (jsonNavigationState.has("folderItemStub")) {
					val jsonFolderItemStub = jsonNavigationState.getJSONObject("folderItemStub")
					val displayName = jsonFolderItemStub.getString("displayName")
					val sortName = jsonFolderItemStub.getString("sortName")
					FolderItemStub(displayName, sortName)
				} else {
					null
				}
				val isAllSelected = jsonNavigationState.getBoolean("isAllSelected")
				val navigationStep = NavigationStep(folderItemStub, isAllSelected)
				navigationSteps.add(navigationStep)
			}
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return NavigationState(navigationSteps)
	}
	set(navigationState) {
		val json = JSONObject()
		val jsonNavigationStates = JSONArray();
		for (navigationStep in navigationState.navigationSteps) {
			val jsonNavigationState = JSONObject()
			val folderItemStub = navigationStep.folderItemStub
			if (folderItemStub != null) {
				jsonNavigationState.put("folderItemStub", folderItemStub.toJsonObject())
			}
			jsonNavigationState.put("isAllSelected", navigationStep.allSelected)
			jsonNavigationStates.put(jsonNavigationState)
		}
		json.put("navigationstates", jsonNavigationStates)
		setStrForKey(PREF_KEY_NAVIGATION_STATE, json.toString())
	}

/**
 * Expects {"ids":[...]}; a missing or unparseable preference gives an empty list, but a stored
 * object without "ids" or with a non-integer element throws JSONException to the caller.
 */
@Throws(JSONException::class)
fun Prefs.getIntListForKey(prefKey: String): MutableList<Int> {
	val ids = mutableListOf<Int>()
	val json = getJsonObjectForPrefString(prefKey);
	if (json != null) {
		val jsonArray = json.getJSONArray("ids")
		for (i in 0 until jsonArray.length()) {
			ids.add(jsonArray.getInt(i))
		}
	}
	return ids;
}

/**
 * Overwrites the whole stored list; an empty intList stores {"ids":[]}, which reads back as an
 * empty list.
 */
@Throws(JSONException::class)
fun Prefs.setIntListForKey(prefKey: String, intList: List<Int>) {
	val json = JSONObject()
	val jsonArray = JSONArray()
	for (id in intList) {
		jsonArray.put(id)
	}
	json.put("ids", jsonArray);
	setStrForKey(prefKey, json.toString())
}


/**
 * Defaults differ per flag: links and the action menu entry default to shown, next-to-cover and
 * in-links default to hidden.
 */
fun Prefs.getShowEbayLinks(): Boolean = mSharedPreferences.getBoolean(EBAY_SHOW_LINKS, true)

fun Prefs.setShowEbayLinks(shouldShow: Boolean) = setBoolForKey(EBAY_SHOW_LINKS, shouldShow)


/**
 * Id 0 is used when nothing is stored; how getById treats an unknown id is decided there.
 */
fun Prefs.getEbayRegion(): EbayRegion =
		mSharedPreferences.getInt(EBAY_REGION, 0).let { EbayRegion.getById(it) }

fun Prefs.setEbayRegion(region: EbayRegion) = setIntForKey(EBAY_REGION, region.id)

fun Prefs.getEbaySearchFilter(): EbaySearchFilter {
	// Falls back to the AUTOMATIC id when the key has never been written.
	val ebaySearchFilterId = mSharedPreferences.getInt(EBAY_SEARCH_FILTER, EbaySearchFilter.AUTOMATIC.id)
	return EbaySearchFilter.getById(ebaySearchFilterId)
}

fun Prefs.setEbaySearchFilter(filter: EbaySearchFilter) = setIntForKey(EBAY_SEARCH_FILTER, filter.id)

fun Prefs.getShowEbayBasedOnCollectionStatus(): EbayShowOnCollectionStatus {
	// Falls back to the ALL_ENTRIES id when unset.
	val filterId = mSharedPreferences.getInt(EBAY_SHOW_BASED_ON_COLLECTION_STATUS, EbayShowOnCollectionStatus.ALL_ENTRIES.id)
	return EbayShowOnCollectionStatus.getById(filterId)
}

fun Prefs.setShowEbayBasedOnCollectionStatus(show: EbayShowOnCollectionStatus) = setIntForKey(EBAY_SHOW_BASED_ON_COLLECTION_STATUS, show.id)

fun Prefs.getShowEbayNextToCover(): Boolean = mSharedPreferences.getBoolean(EBAY_DETAILS_SHOW_NEXT_TO_COVER, false)

fun Prefs.setShowEbayNextToCover(shouldShow: Boolean) = setBoolForKey(EBAY_DETAILS_SHOW_NEXT_TO_COVER, shouldShow)

fun Prefs.getShowEbayInLinks(): Boolean = mSharedPreferences.getBoolean(EBAY_DETAILS_SHOW_IN_LINKS, false)

fun Prefs.setShowEbayInLinks(shouldShow: Boolean) = setBoolForKey(EBAY_DETAILS_SHOW_IN_LINKS, shouldShow)

fun Prefs.getShowEbayInActionMenu(): Boolean = mSharedPreferences.getBoolean(EBAY_DETAILS_SHOW_IN_ACTION_MENU, true)

fun Prefs.setShowEbayInActionMenu(shouldShow: Boolean) = setBoolForKey(EBAY_DETAILS_SHOW_IN_ACTION_MENU, shouldShow)

/**
 * These onboarding flags default to true, so each prompt stays enabled until its setter stores
 * false.
 */
fun Prefs.getShouldShowAddAutoOnboardingPopUp(): Boolean = mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_ADDAUTO_ONBOARDING_POPUP, true)
fun Prefs.setShouldShowAddAutoOnboardingPopUp(shouldShow: Boolean) = setBoolForKey(PREF_KEY_SHOULD_SHOW_ADDAUTO_ONBOARDING_POPUP, shouldShow)

fun Prefs.getShouldShowAddAutoOnboardingScanBarcode(): Boolean = mSharedPreferences.getBoolean(SHOW_ADDAUTO_ONBOARDING_SCAN_BARCODE, true)
fun Prefs.setShouldShowAddAutoOnboardingScanBarcode(shouldShow: Boolean) = setBoolForKey(SHOW_ADDAUTO_ONBOARDING_SCAN_BARCODE, shouldShow)
fun Prefs.getShouldShowAddAutoOnboardingTypeBarcode(): Boolean = mSharedPreferences.getBoolean(SHOW_ADDAUTO_ONBOARDING_TYPE_BARCODE, true)
fun Prefs.setShouldShowAddAutoOnboardingTypeBarcode(shouldShow: Boolean) = setBoolForKey(SHOW_ADDAUTO_ONBOARDING_TYPE_BARCODE, shouldShow)

fun Prefs.getShouldShowAddAutoAfterAddingPopUp(): Boolean = mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_ADDAUTO_AFTERADDING_POPUP, true)
fun Prefs.setShouldShowAddAutoAfterAddingPopUp(shouldShow: Boolean) = setBoolForKey(PREF_KEY_SHOULD_SHOW_ADDAUTO_AFTERADDING_POPUP, shouldShow)

/**
 * Top-level key inside the stored folder-set JSON object under which the array of sets is kept.
 */
private val PROPERTYKEY_MULTILEVELFOLDERSETS = "sets";

/**
 * Never returns null: a missing, empty or corrupt string all become an empty object, which the
 * reader below turns into an empty list.
 */
private fun getMultiLevelFolderJsonObject(prefs: Prefs): JSONObject {
	val savedJsonString = prefs.mSharedPreferences.getString(PREF_KEY_SAVED_MULTI_LEVEL_FOLDERS, null)
	return if (savedJsonString == null || savedJsonString.isEmpty()) {
		JSONObject();
	} else try {
		JSONObject(savedJsonString)
	} catch (e: JSONException) {
		e.printStackTrace()
		JSONObject()
	}
}

/**
 * Expects {"sets":[["A","B"],["C"]]}; an object without "sets" throws inside the try and yields an
 * empty list, and a malformed entry stops parsing while keeping the sets read before it.
 */
private fun getMultilevelFolderSetsForJsonObject(json: JSONObject): MutableList<List<String>> {
	val folderSets = mutableListOf<List<String>>();
	try {
		val setsJsonArray = json.getJSONArray(PROPERTYKEY_MULTILEVELFOLDERSETS);
		for (i in 0 until setsJsonArray.length()) {
			val jsonFolderSet = setsJsonArray.getJSONArray(i);
			val folderSet = mutableListOf<String>();
			for (j in 0 until jsonFolderSet.length()) {
				folderSet.add(jsonFolderSet.getString(j));
			}
			folderSets.add(folderSet);
		}
	} catch (e: JSONException) {
		e.printStackTrace()
	}
	return folderSets;
}

/**
 * Builds a new list on each call, so changing the returned list does not change what is stored.
 */
fun Prefs.getMultiLevelFolderSets(): MutableList<List<String>> {
	return getMultilevelFolderSetsForJsonObject(getMultiLevelFolderJsonObject(this))
}

/**
 * An empty list produces {} without a "sets" key, which the reader above maps back to an empty
 * list.
 */
private fun multiLevelFolderSetsToJsonObject(folderSets: List<List<String>>): JSONObject {
	val json = JSONObject();
	if (!folderSets.isEmpty()) {
		val setsJsonArray = JSONArray()
		for (folderSet in folderSets) {
			val jsonFolderSet = JSONArray()
			for (folder in folderSet) {
				jsonFolderSet.put(folder)
			}
			setsJsonArray.put(jsonFolderSet)
		}
		json.put(PROPERTYKEY_MULTILEVELFOLDERSETS, setsJsonArray);
	}
	return json;
}

/**
 * Drops each set that has the folder at any position; with [[A,B],[C]], removing B leaves [[C]].
 */
fun Prefs.removeMultiLevelFolderSetContaining(folder: String) {
	val folderSets = getMultilevelFolderSetsForJsonObject(getMultiLevelFolderJsonObject(this));
	val newFolderSets = mutableListOf<List<String>>();
	for (folderSet in folderSets) {
		if (!folderSet.contains(folder)) {
			newFolderSets.add(folderSet);
		}
	}
	saveMultiLevelFolderSet(this, multiLevelFolderSetsToJsonObject(newFolderSets));
}

/**
 * Uses list equality, so order matters: removing [A,B] keeps a stored [B,A], while every stored
 * copy equal to [A,B] is dropped.
 */
fun Prefs.removeMultiLevelFoldersSet(folderSet: List<String>) {
	val folderSets = getMultilevelFolderSetsForJsonObject(getMultiLevelFolderJsonObject(this));
	val newFolderSets = mutableListOf<List<String>>();
	for (set in folderSets) {
		if (set != folderSet) {
			newFolderSets.add(set);
		}
	}
	saveMultiLevelFolderSet(this, multiLevelFolderSetsToJsonObject(newFolderSets));
}

/**
 * Appends without checking for duplicates, so the same set can be stored twice; the remover above
 * then drops both copies.
 */
fun Prefs.addMultiLevelFoldersSet(folderSet: List<String>) {
	val existingFolderSets = getMultilevelFolderSetsForJsonObject(getMultiLevelFolderJsonObject(this));
	existingFolderSets.add(folderSet);
	saveMultiLevelFolderSet(this, multiLevelFolderSetsToJsonObject(existingFolderSets));
}

/**
 * Replaces the entire stored string with the serialized object.
 */
private fun saveMultiLevelFolderSet(prefs: Prefs, json: JSONObject) {
	prefs.setStrForKey(PREF_KEY_SAVED_MULTI_LEVEL_FOLDERS, json.toString())
}

/**
 * These strings are the actual stored keys; renaming a value leaves earlier saved data under the
 * old key, where the readers no longer find it.
 */
private val SHOW_ADDAUTO_ONBOARDING_SCAN_BARCODE = "SHOW_ADDAUTO_ONBOARDING_SCAN_BARCODE"
private val SHOW_ADDAUTO_ONBOARDING_TYPE_BARCODE = "SHOW_ADDAUTO_ONBOARDING_TYPE_BARCODE"

private val EBAY_SHOW_LINKS = "EBAY_SHOW_LINKS"

private val EBAY_REGION = "EBAY_REGION"

private val EBAY_SEARCH_FILTER = "EBAY_SEARCH_FILTER"

/**
 * The stored key string differs from the constant name, and only the string matters for reading
 * existing values.
 */
private val EBAY_SHOW_BASED_ON_COLLECTION_STATUS = "SHOW_EBAY_BASED_ON_COLLECTION_STATUS"

private val EBAY_DETAILS_SHOW_NEXT_TO_COVER = "EBAY_DETAILS_SHOW_NEXT_TO_COVER"

private val EBAY_DETAILS_SHOW_IN_LINKS = "EBAY_DETAILS_SHOW_IN_LINKS"

private val EBAY_DETAILS_SHOW_IN_ACTION_MENU = "EBAY_DETAILS_SHOW_IN_ACTION_MENU"

private val PREF_KEY_NAVIGATION_STATE = "PREF_KEY_NAVIGATION_STATE"

private val PREF_KEY_SHOULD_SHOW_ADDAUTO_ONBOARDING_POPUP = "PREF_KEY_SHOULD_SHOW_ADDAUTO_ONBOARDING_POPUP"

private val PREF_KEY_SHOULD_SHOW_ADDAUTO_AFTERADDING_POPUP = "PREF_KEY_SHOULD_SHOW_ADDAUTO_AFTERADDING_POPUP"

private val UPLOADIMAGEQUALITY = "UPLOADIMAGEQUALITY"

private val UPLOADIMAGEWIDTH = "UPLOADIMAGEWIDTH"

private val REFRESH_TOKEN = "REFRESH_TOKEN"

private val ACCESS_TOKEN = "ACCESS_TOKEN"

private val BARCODE_SCAN_MODE = "BARCODE_SCAN_MODE"

private val PREF_KEY_LAST_ADD_BY_BARCODE_TAB = "PREF_KEY_LAST_ADD_BY_BARCODE_TAB"

private val PREF_KEY_LAST_FIND_VALUE_TAB_INDEX = "PREF_KEY_LAST_FIND_VALUE_TAB_INDEX"

private val PREF_KEY_SAVED_MULTI_LEVEL_FOLDERS = "PREF_KEY_SAVED_MULTI_LEVEL_FOLDERS"
