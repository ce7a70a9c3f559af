/*
 * Stores the app's user settings and one-time flags in the application's default
 * SharedPreferences, each behind a typed getter that supplies its own default and a setter that
 * commits at once. Every write goes through the single editor created in the constructor. Lists
 * and sets of strings are packed into one newline-joined string, while transaction IDs and
 * collection statuses use the platform's native string-set storage. Some getters turn a stored
 * identifier back into a domain object through providers reached via the application object.
 * Splitter settings for the add screen are kept apart from the preferences, in a serialized map
 * file. A subclass supplies the default thumbnail layout style.
 */
package com.renvinia.android.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.Template;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.folder.Folder;
import com.renvinia.android.folder.FolderItemSortOption;
import com.renvinia.android.fragment.CollectibleListFragment;
import com.renvinia.android.iap.CovrPriceSubscriptionStatus;
import com.renvinia.android.roboguice.AppThemeProvider;
import com.renvinia.android.roboguice.FolderProvider;
import com.renvinia.android.sorting.SortOption;
import com.renvinia.android.sorting.SortOptionProvider;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Concrete subclasses must implement getDefaultThumbViewLayoutStyle. The constructor casts the
 * Application it is given, so it can only be built with the app's own application subclass; any
 * other Application throws ClassCastException.
 */
public abstract class Prefs
{
  private static final String LOG = "PREFS";

  /**
   * Read side for every getter. Reads see committed values at once, because every setter commits
   * before it returns.
   */
  protected SharedPreferences        mSharedPreferences;
  /**
   * One editor is created in the constructor and shared by all setters. Each put is followed by
   * commit, which writes to disk synchronously on the calling thread, so setting several values in
   * a row costs one disk write per value.
   */
  protected SharedPreferences.Editor mEditor;

  /**
   * The string values are the keys already stored on devices. Changing a value makes the stored
   * setting unreadable and drops it back to its default, even if the constant name stays the same.
   */
  private static final String PREF_KEY_SHOW_CORE_UPDATE_SETTINGS                  = "PREF_KEY_SHOW_CORE_UPDATE_SETTINGS";
  private static final String PREF_KEY_SHOW_FREEMODE_BAR_IN_MAIN                  = "PREF_KEY_SHOW_FREEMODE_BAR_IN_MAIN";
  private static final String PREF_KEY_SHOW_COLLECTIONS_BAR                       = "PREF_KEY_SHOW_COLLECTIONS_BAR";
  private static final String PREF_KEY_SHOW_BACKUP_SUGGESTION_BAR                 = "PREF_KEY_SHOW_BACKUP_SUGGESTION_BAR";
  private static final String PREF_KEY_ADD_AUTO_COLLECTIONSTATUS                  = "PREF_KEY_ADD_AUTO_COLLECTIONSTATUS";
  private static final String PREF_KEY_AUTOSYNC_ENABLED                           = "PREF_KEY_AUTOSYNC_ENABLED";
  private static final String PREF_KEY_INITIAL_SYNC_COMPLETED                     = "PREF_KEY_INITIAL_SYNC_COMPLETED";
  private static final String PREF_KEY_LAST_SYNC_DATE                             = "PREF_KEY_LAST_SYNC_DATE";
  private static final String PREF_KEY_LAST_UPDATE_COUNT                          = "PREF_KEY_LAST_UPDATE_COUNT";
  private static final String PREF_KEY_LAST_CLEAR_COUNT                           = "PREF_KEY_LAST_CLEAR_COUNT";
  private static final String PREF_KEY_COLLECTION_STATUS                          = "PREF_KEY_COLLECTION_STATUS";
  private static final String PREF_KEY_CUSTOM_PREFILL_FAVORITES                   = "PREF_KEY_CUSTOM_PREFILL_FAVORITES";
  private static final String PREF_KEY_MANAGE_PICK_LIST_FAVORITES                 = "PREF_KEY_MANAGE_PICK_LIST_FAVORITES";
  private static final String PREF_KEY_EDIT_MULTIPLE_FAVORITES                    = "PREF_KEY_EDIT_MULTIPLE_FAVORITES";
  private static final String PREF_KEY_FOLDER_FAVORITES                           = "PREF_KEY_FOLDER_FAVORITES";
  private static final String PREF_KEY_TEMPLATE                                   = "PREF_KEY_TEMPLATE";
  private static final String PREF_KEY_DISPLAY_SHOW_SORT_NAMES                    = "PREF_KEY_DISPLAY_SHOW_SORT_NAMES";
  private static final String PREF_KEY_DISPLAY_SHOW_SORT_TITLES                   = "PREF_KEY_DISPLAY_SHOW_SORT_TITLES";
  private static final String PREF_KEY_SORTING_IGNORE_SORT_TITLES                 = "PREF_KEY_SORTING_IGNORE_SORT_TITLES";
  private static final String PREF_KEY_SORTING_IGNORE_LOOKUP_ITEM_SORT_NAMES      = "PREF_KEY_SORTING_IGNORE_LOOKUP_ITEM_SORT_NAMES";
  private static final String PREF_KEY_SHAKE_TO_SHUFFLE_ENABLED                   = "PREF_KEY_SHAKE_TO_SHUFFLE_ENABLED";
  private static final String PREF_KEY_DOWNLOAD_BACK_COVERS                       = "PREF_KEY_DOWNLOAD_BACK_COVERS";
  private static final String PREF_KEY_SHOW_BACKDROP_ON_LIST                      = "PREF_KEY_SHOW_BACKDROP_ON_LIST";
  private static final String PREF_KEY_SHOW_BACKDROP_BEHIND_DETAILS               = "PREF_KEY_SHOW_BACKDROP_BEHIND_DETAILS";
  private static final String PREF_KEY_CACHED_EXPIRATION_DATE                     = "PREF_KEY_CACHED_EXPIRATION_DATE";
  private static final String PREF_KEY_CACHED_IN_FREE_MODE                        = "PREF_KEY_CACHED_IN_FREE_MODE";
  private static final String PREF_KEY_CACHED_GRANDFATHERED                       = "PREF_KEY_CACHED_GRANDFATHERED";
  private static final String PREF_KEY_CACHED_COVRPRICE_EXPIRATION_DATE           = "PREF_KEY_CACHED_COVRPRICE_EXPIRATION_DATE";
  private static final String PREF_KEY_CACHED_COVRPRICE_SUBSCRIPTION_STATUS       = "PREF_KEY_CACHED_COVRPRICE_SUBSCRIPTION_STATUS";
  private static final String PREF_KEY_USER_DID_START_TRIAL                       = "PREF_KEY_USER_DID_START_TRIAL";
  private static final String PREF_KEY_FREE_MODE_ACCESS_TOKEN                     = "PREF_KEY_FREE_MODE_ACCESS_TOKEN";
  private static final String PREF_KEY_SHOULD_REGISTER_APP                        = "PREF_KEY_SHOULD_REGISTER_APP";
  private static final String PREF_KEY_SHOW_UNSAVED_BARCODE_RESULT_DIALOG         = "PREF_KEY_SHOW_UNSAVED_BARCODE_RESULT_DIALOG";
	private static final String PREF_KEY_PREFILL_LOCATION                           = "PREF_KEY_PREFILL_LOCATION";
  private static final String PREF_KEY_PREFILL_OWNER                              = "PREF_KEY_PREFILL_OWNER";
  private static final String PREF_KEY_PREFILL_PURCHASE_STORE                     = "PREF_KEY_PREFILL_PURCHASE_STORE";
  private static final String PREF_KEY_PREFILL_TAGS                               = "PREF_KEY_PREFILL_TAGS";
  private static final String PREF_KEY_PREFILL_PURCHASE_DATE_DAY                  = "PREF_KEY_PREFILL_PURCHASE_DATE_DAY";
  private static final String PREF_KEY_PREFILL_PURCHASE_DATE_MONTH                = "PREF_KEY_PREFILL_PURCHASE_DATE_MONTH";
  private static final String PREF_KEY_PREFILL_PURCHASE_DATE_YEAR                 = "PREF_KEY_PREFILL_PURCHASE_DATE_YEAR";
  private static final String PREF_KEY_PREFILL_PURCHASE_PRICE                     = "PREF_KEY_PREFILL_PURCHASE_PRICE";
  private static final String PREF_KEY_CUSTOM_PREFILL_SELECTED                    = "PREF_KEY_CUSTOM_PREFILL_SELECTED";
  private static final String PREF_KEY_LANDSCAPE_SPLIT_1                          = "PREF_KEY_LANDSCAPE_SPLIT_1";
  private static final String PREF_KEY_LANDSCAPE_SPLIT_2                          = "PREF_KEY_LANDSCAPE_SPLIT_2";
  private static final String PREF_KEY_PORTRAIT_SPLIT_1                           = "PREF_KEY_PORTRAIT_SPLIT_1";
  private static final String PREF_KEY_PORTRAIT_SPLIT_2                           = "PREF_KEY_PORTRAIT_SPLIT_2";
  private static final String PREF_KEY_ADDAUTO_SPLITTER_SETTINGS                  = "PREF_KEY_ADDAUTO_SPLITTER_SETTINGS";
  private static final String PREF_KEY_SELECTED_COLLECTIBLE_ID_FOR_DETAIL         = "PREF_KEY_SELECTED_COLLECTIBLE_ID_FOR_DETAIL";
  private static final String PREF_KEY_NUM_SUCCESSFUL_ADDSESSIONS                 = "PREF_KEY_NUM_SUCCESSFUL_ADDSESSIONS";
  private static final String PREF_KEY_NUM_SUCCESSFUL_SYNCS                       = "PREF_KEY_NUM_SUCCESSFUL_SYNCS";
	private static final String PREF_KEY_FOCUSED_COLLECTIBLE_ID                     = "PREF_KEY_FOCUSED_COLLECTIBLE_ID";
	private static final String PREF_KEY_SAVED_FOLDERS						       = "PREF_KEY_SAVED_FOLDERS";
  private static final String PREF_KEY_LAST_SYNCED_USERID                         = "PREF_KEY_LAST_SYNCED_USERID";
  private static final String PREF_KEY_THUMBVIEW_NUM_THUMBS_LANDSCAPE             = "PREF_KEY_THUMBVIEW_NUM_THUMBS_LANDSCAPE";
  private static final String PREF_KEY_THUMBVIEW_NUM_THUMBS_PORTRAIT              = "PREF_KEY_THUMBVIEW_NUM_THUMBS_PORTRAIT";
  private static final String PREF_KEY_GREEDO_MAX_ROW_HEIGHT_DP                   = "PREF_KEY_GREEDO_MAX_ROW_HEIGHT_DP";
  private static final String PREF_KEY_THUMBNAILVIEW_LAYOUT_STYLE                 = "PREF_KEY_THUMBNAILVIEW_LAYOUT_STYLE";
  private static final String PREF_KEY_DESIRED_THUMBNAIL_WIDTH_DP                 = "PREF_KEY_DESIRED_THUMBNAIL_WIDTH_DP";
  private static final String PREF_KEY_SHOW_ON_SCREEN_SYNC_BUTTON                 = "PREF_KEY_SHOW_ON_SCREEN_SYNC_BUTTON";
  private static final String PREF_KEY_SHOULD_SHOW_DIRECT_EXPORT_NO_SYNC          = "PREF_KEY_SHOULD_SHOW_DIRECT_EXPORT_NO_SYNC";
  private static final String PREF_KEY_DARK_THEME                                 = "PREF_KEY_DARK_THEME";
  private static final String PREF_KEY_THEME_IDENTIFIER                           = "PREF_KEY_THEME_IDENTIFIER";
  private static final String PREF_KEY_DID_APPLY_DEFAULT_MULTILEVEL_FOLDERSETS    = "PREF_KEY_DID_APPLY_DEFAULT_MULTILEVEL_FOLDERSETS";
  private static final String PREF_KEY_CURRENT_COLLECTION_HASH                    = "PREF_KEY_CURRENT_COLLECTION_HASH";
  private static final String PREF_KEY_FOLDER_ITEM                                = "PREF_KEY_FOLDER_ITEM";
  private static final String PREF_KEY_SUB_FOLDER_ITEM                            = "PREF_KEY_SUB_FOLDER_ITEM";
  /**
   * The constant's name and its stored key differ. The key must keep its value so existing
   * settings are still found, and the boolean stored under it means "show the index", as
   * getShowIndexInUi reads it.
   */
  private static final String PREF_KEY_SHOW_INDEX_IN_UI                           = "PREF_KEY_HIDE_INDEX";
  private static final String PREF_KEY_SHOW_MYRATING_IN_UI                        = "PREF_KEY_SHOW_MYRATING";
  private static final String PREF_KEY_TRANSACTION_IDS                            = "PREF_KEY_TRANSACTION_IDS";
  private static final String PREF_KEY_ALWAYS_APPLY_PREFILL                       = "PREF_KEY_ALWAYS_APPLY_PREFILL";
  private static final String PREF_KEY_ALWAYS_SHOW_QUICKFILL                      = "PREF_KEY_ALWAYS_SHOW_QUICKFILL";
  private static final String PREF_KEY_FULLVERSION_BOUGHT                         = "PREF_KEY_FULLVERSION_BOUGHT";
  private static final String PREF_KEY_CURRENT_CURRENCY                           = "PREF_KEY_CURRENT_CURRENCY";
  private static final String PREF_KEY_ADDAUTOTABINDEX                            = "PREF_KEY_ADDAUTOTABINDEX";
  private static final String PREF_KEY_SHOULD_SHOW_ADDAUTO_NAV_SPINNER            = "PREF_KEY_SHOULD_SHOW_ADDAUTO_NAV_SPINNER";
  private static final String PREF_KEY_SHOULD_SHOW_MANUAL_MAIN                    = "PREF_KEY_SHOULD_SHOW_MANUAL_MAIN";
  private static final String PREF_KEY_SHOULD_SHOW_MANUAL_BACKUP                  = "PREF_KEY_SHOULD_SHOW_MANUAL_BACKUP";
  private static final String PREF_KEY_SHOULD_SHOW_MANUAL_ADDSCREEN               = "PREF_KEY_SHOULD_SHOW_MANUAL_ADDSCREEN";
  private static final String PREF_KEY_ANONYMOUS_GUID                             = "PREF_KEY_ANONYMOUS_GUID";
  private static final String PREF_KEY_FOLDERITEM_ALL_COLLECTIBLES_SELECTED       = "PREF_KEY_FOLDERITEM_ALL_COLLECTIBLES_SELECTED";
  private static final String PREF_KEY_SELECTED_FOLDERITEMS                       = "PREF_KEY_SELECTED_FOLDERITEMS";
  private static final String PREF_KEY_DID_VERIFY_PURCHASE_UNLIMITED              = "PREF_KEY_DID_VERIFY_PURCHASE_UNLIMITED";
  private static final String PREF_KEY_DID_BIND_PURCHASE_UNLIMITED                = "PREF_KEY_DID_BIND_PURCHASE_UNLIMITED";
  private static final String PREF_KEY_DID_REMOVE_OLD_TEMPLATES                   = "PREF_KEY_DID_REMOVE_OLD_TEMPLATES";
  private static final String PREF_KEY_DID_SEARCHV2_CONVERSION                    = "PREF_KEY_DID_SEARCHV2_CONVERSION";
  private static final String PREF_KEY_LAST_RUN_VERSION_CODE                      = "PREF_KEY_LAST_RUN_VERSION_CODE";
  private static final String PREF_KEY_DID_COPY_FIELDDEFAULTS_TO_PREFILL          = "PREF_KEY_DID_COPY_FIELDDEFAULTS_TO_PREFILL";
  private static final String PREF_KEY_FIELDDEFAULT_GENRE                        = "PREF_KEY_FIELDDEFAULT_GENRE";
  private static final String PREF_KEY_FIELDDEFAULT_COUNTRY                      = "PREF_KEY_FIELDDEFAULT_COUNTRY";
  private static final String PREF_KEY_FIELDDEFAULT_STORE                        = "PREF_KEY_FIELDDEFAULT_STORE";
  private static final String PREF_KEY_FIELDDEFAULT_OWNER                        = "PREF_KEY_FIELDDEFAULT_OWNER";
  private static final String PREF_KEY_FIELDDEFAULT_LOCATION                     = "PREF_KEY_FIELDDEFAULT_LOCATION";
  private static final String PREF_KEY_FIELDDEFAULT_COLLECTION_STATUS            = "PREF_KEY_FIELDDEFAULT_COLLECTION_STATUS";
  private static final String PREF_KEY_FIELDDEFAULT_MY_RATING                    = "PREF_KEY_FIELDDEFAULT_MY_RATING";
  private static final String PREF_KEY_FIELDDEFAULT_PURCHASE_PRICE               = "PREF_KEY_FIELDDEFAULT_PURCHASE_PRICE";
  private static final String PREF_KEY_FIELDDEFAULT_TODAY_PURCHASE               = "PREF_KEY_FIELDDEFAULT_TODAY_PURCHASE";
  private static final String PREF_KEY_DID_MIGRATE_SOLD_COLLECTION_STATUS         = "PREF_KEY_DID_MIGRATE_SOLD_COLLECTION_STATUS";
  private static final String PREF_KEY_DID_MOVE_PLOTNOTES_TO_SEARCH               = "PREF_KEY_DID_MOVE_PLOTNOTES_TO_SEARCH";
  private static final String PREF_KEY_FOLDER_SORT_OPTION                         = "PREF_KEY_FOLDER_SORT_OPTION";
  private static final String PREF_KEY_DID_POP_UP_SYNC_SUGGESTION_DIALOG          = "PREF_KEY_DID_POP_UP_SYNC_SUGGESTION_DIALOG";

  /**
   * Older keys without the common prefix. The same rule holds: the string value is what is stored
   * on disk.
   */
  private static final String SEARCH_KEY = "SEARCH_KEY";
  private static final String SORT_KEY = "SORT_KEY";
  private static final String SERIES_LOOKUPITEM_KEY = "SERIES_LOOKUPITEM_KEY";
  private static final String SORT_ASC_KEY = "SORT_ASC_KEY";
  private static final String SERIES_SORT_ASC_KEY = "SERIES_SORT_ASC_KEY";
  private static final String VIEWMODE_KEY = "VIEWMODE_KEY";
  @Deprecated private static final String IMDB_APP_KEY = "IMDB_APP_KEY";
  private static final String FOLDER_KEY = "FOLDER_KEY";
  private static final String MANUAL_FOCUS_KEY = "MANUAL_FOCUS_KEY";
  private static final String LOOKUPITEM_KEY = "LOOKUPITEM_KEY";
  private static final String STORAGE_KEY = "STORAGE_KEY";
  private static final String SCAN_SOUND_KEY = "SCAN_SOUND_KEY";
  private static final String SCAN_VIBRATE_KEY = "SCAN_VIBRATE_KEY";
  private static final String FIRST_LAUNCH_KEY = "FIRST_LAUNCH_KEY";
  private static final String BACKDROP_DOWNLOAD_KEY = "BACKDROP_DOWNLOAD_KEY";
  private static final String COLLECTION_STATUS_FILTER_KEY = "COLLECTION_STATUS_FILTER_KEY";

  private static final String CLZ_USER_NAME_KEY = "CLZ_USER_NAME_KEY";
  private static final String CLZ_PASSWORD_KEY = "CLZ_PASSWORD_KEY";

  /**
   * Used to reach the folder, sort-option, template, currency and theme providers, and the file
   * path helper, when turning stored identifiers back into objects.
   */
  protected CLZApplication mCLZApplication;

  public Prefs(Application application)
  {
    super();
    // Uses the app-wide default preferences file, so every instance of this class, and any other
    // code using the default file, reads and writes the same keys.
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
    mEditor = mSharedPreferences.edit();
    mCLZApplication = (CLZApplication)application;
  }


  /**
   * The typed setters below share the same pattern: put, then commit synchronously. Storing a null
   * string through setStrForKey is handed straight to the editor's putString.
   */
  protected void setStrForKey(String key,String value)
  {
    mEditor.putString(key, value);
    mEditor.commit();
  }

  protected void setBoolForKey(String key, boolean bool) {
    mEditor.putBoolean(key, bool);
    mEditor.commit();
  }

  protected void setFloatForKey(String key, float _float) {
    mEditor.putFloat(key, _float);
    mEditor.commit();
  }

  protected void setLongForKey(String key, long _long) {
    mEditor.putLong(key,_long);
    mEditor.commit();
  }

  protected void setIntForKey(String key, int value) {
    mEditor.putInt(key, value);
    mEditor.commit();
  }

  /**
   * The value is stored as one newline-joined string. An element that itself contains "\n" comes
   * back as two elements. When nothing is stored, null is passed on to splitOn, so the result in
   * that case is whatever that helper returns for null.
   */
  protected List<String> getStringListForKey(String key)
  {
    String concatString = mSharedPreferences.getString(key, null);
    List<String> strings = CLZStringUtils.splitOn(concatString, "\n");
    return strings;
  }

  /**
   * Mirror of getStringListForKey, and list order is kept. Unlike setStringSetForKey, this uses
   * concat rather than concatNotNull.
   */
  protected void setStringListForKey(String key, List<String> strings)
  {
    String concatString = CLZStringUtils.concat(strings, "\n");
    setStrForKey(key, concatString);
  }

  /**
   * If the key is absent, the caller's defaultSet instance itself is returned, not a copy, so
   * changing the result changes the caller's object. Otherwise the stored string is split on "\n"
   * into a HashSet, which drops order and duplicates. For example, "a\nb\na" gives {a, b}. A
   * stored empty string gives a set holding one empty string, because "".split returns one empty
   * element.
   */
  protected Set<String> getStringSetForKey(String key, Set<String> defaultSet)
  {
    Set<String> stringSet = null;

    String stringSetAsValue = mSharedPreferences.getString(key, null);

    if(stringSetAsValue==null)
    {
      stringSet = defaultSet;
    }
    else
    {
      String[] stringsAsArray = stringSetAsValue.split("\n");
      Set<String> resultSet = new HashSet<String>( Arrays.asList(stringsAsArray) );
      stringSet = resultSet;
    }

    return stringSet;
  }

  protected void setStringSetForKey(String key, Set<String> stringSet)
  {
    // The set is copied into a list because concatNotNull takes a List. The set's iteration order
    // decides the order of the stored text, which does not matter when it is read back as a set.
    List<String> stringsAsList = new ArrayList<String>();
    for(String string : stringSet) {
      stringsAsList.add(string);
    }
    String stringSetAsStringWithNewLines = CLZStringUtils.concatNotNull(stringsAsList, "\n");
    setStrForKey(key, stringSetAsStringWithNewLines);
  }

  /**
   * Amounts are kept as an int count of cents, converted by PriceStringUtils in both directions.
   * The largest amount that can be stored is therefore bounded by the int range.
   */
  protected void setBigDecimalForPrefKey(String prefKey, BigDecimal cents)
  {
    setIntForKey(prefKey, PriceStringUtils.getCentsForDecimal(cents));
  }

  protected BigDecimal getBigDecimalForPrefKey(String prefKey)
  {
    // A key that was never set reads as 0 cents before conversion.
    int centsInt = mSharedPreferences.getInt(prefKey, 0);
    BigDecimal centsAsBigDecimal = PriceStringUtils.getDecimalForCents(centsInt);
    return centsAsBigDecimal;
  }



  /**
   * Reads and then clears the flag in the same call. The first call ever returns true, and every
   * later call returns false, also after a restart. So only one caller should ask, or the others
   * will see false.
   */
  public boolean isFirstLaunch()
  {
    boolean res = mSharedPreferences.getBoolean(FIRST_LAUNCH_KEY, true);
    mEditor.putBoolean(FIRST_LAUNCH_KEY, false);
    mEditor.commit();

    return res;
  }

  @Deprecated
  public FilePathHelper.SaveLocation getSaveLocation()
  {
    // Falls back to INTERNAL's persist string when nothing is stored, and maps the string back
    // through getLocationFromPersistanceString.
    String saveLocationString = FilePathHelper.SaveLocation.INTERNAL.getPersistString();
    saveLocationString = mSharedPreferences.getString(STORAGE_KEY, saveLocationString);
    return FilePathHelper.SaveLocation.getLocationFromPersistanceString(saveLocationString);
  }

  @Deprecated
  public void setSaveLocation(FilePathHelper.SaveLocation location)
  {
    mEditor.putString(STORAGE_KEY, location.getPersistString());
    mEditor.commit();
  }

  public void setManualFocusEnabled(boolean enabled)
  {
    mEditor.putBoolean(MANUAL_FOCUS_KEY, enabled);
    mEditor.commit();
  }

  public boolean getManualFocusEnabled()
  {
    // Manual focus defaults to off. Scan sound, vibration and backdrop download below default to
    // on.
    return mSharedPreferences.getBoolean(MANUAL_FOCUS_KEY, false);
  }

  public void setScanSoundEnabled(boolean enabled)
  {
    mEditor.putBoolean(SCAN_SOUND_KEY, enabled);
    mEditor.commit();
  }

  public boolean getScanSoundEnabled()
  {
    return mSharedPreferences.getBoolean(SCAN_SOUND_KEY, true);
  }

  public void setBackdropDownloadEnabled(boolean enabled)
  {
    mEditor.putBoolean(BACKDROP_DOWNLOAD_KEY, enabled);
    mEditor.commit();
  }

  public boolean getBackdropDownloadEnabled()
  {
    return mSharedPreferences.getBoolean(BACKDROP_DOWNLOAD_KEY, true);
  }

  public void setScanVibrateEnabled(boolean enabled)
  {
    mEditor.putBoolean(SCAN_VIBRATE_KEY, enabled);
    mEditor.commit();
  }

  public boolean getScanVibrateEnabled()
  {
    return mSharedPreferences.getBoolean(SCAN_VIBRATE_KEY, true);
  }
  /**
   * Reads a single folder identifier from the older FOLDER_KEY. A missing or empty identifier
   * returns null without asking the provider. Any other identifier is resolved by the folder
   * provider, which decides what an unknown identifier yields.
   */
  @Deprecated
  public Folder getOldSavedFolder()
  {
    FolderProvider folderProvider = mCLZApplication.getFolderProvider();
    String folderIdentifier = mSharedPreferences.getString(FOLDER_KEY, null);

    Folder folder = null;
    if(StringUtils.isNotEmpty(folderIdentifier))
    {
      folder = folderProvider.getFolderWithIdentifier(folderIdentifier);
    }

    return folder;
  }

  public void setSavedSearchString(String str)
  {
    mEditor.putString(SEARCH_KEY, str);
    mEditor.commit();
  }

  public String getSavedSearchString()
  {
    // An empty string, not null, when no search was saved.
    return mSharedPreferences.getString(SEARCH_KEY, "");
  }

  /**
   * Only the sort option's identifier is stored, under one key. The option object is rebuilt from
   * the provider on read.
   */
  public void setSavedSortOptionConfig(SortOption sortOption, int tabIndex)
  {
    mEditor.putString(SORT_KEY, sortOption.getSortOptionIdentifier());
    mEditor.commit();
  }

  /**
   * A missing or empty identifier gives the provider's default option. A stored identifier is
   * passed to getSortOptionWithIdentifier, which decides what an unknown one returns.
   */
  public SortOption getSavedSortOptionConfig(int tabIndex)
  {
    SortOptionProvider sortOptionProvider = mCLZApplication.getSortOptionProvider();
    String sortIdentifier = mSharedPreferences.getString(SORT_KEY, null);

    SortOption sortOption = null;
    if(StringUtils.isNotEmpty(sortIdentifier))
    {
      sortOption = sortOptionProvider.getSortOptionWithIdentifier(sortIdentifier);
    }
    else
    {
      sortOption = sortOptionProvider.getDefaultSortOption();
    }

    return sortOption;
  }

  public void setSavedSortOrderIsAscending(boolean ascending, int tabIndex)
  {
    mEditor.putBoolean(SORT_ASC_KEY, ascending);
    mEditor.commit();
  }

  public boolean getSavedSortOrderIsAscending(int tabIndex)
  {
    // Ascending, meaning true, when never set. The series sort order below uses the same default.
    return mSharedPreferences.getBoolean(SORT_ASC_KEY, true);
  }

  public void setSavedSeriesSortOrderIsAscending(boolean order)
  {
    mEditor.putBoolean(SERIES_SORT_ASC_KEY, order);
    mEditor.commit();
  }

  public boolean getSavedSeriesSortOrderIsAscending()
  {
    return mSharedPreferences.getBoolean(SERIES_SORT_ASC_KEY, true);
  }

  public void setSavedViewMode(CollectibleListFragment.ViewMode viewMode)
  {
    mEditor.putString(VIEWMODE_KEY, viewMode.getIdentifier());
    mEditor.commit();
  }

  /**
   * When nothing is stored, null is passed to viewModeForIdentifier. Any null result, whether from
   * a missing or an unknown identifier, is replaced by getDefaultViewMode.
   */
  public CollectibleListFragment.ViewMode getSavedViewMode()
  {
    CollectibleListFragment.ViewMode viewMode = CollectibleListFragment.ViewMode.viewModeForIdentifier(mSharedPreferences.getString(VIEWMODE_KEY, null));
    if(viewMode == null)
    {
      viewMode = CollectibleListFragment.ViewMode.getDefaultViewMode();
    }
    return viewMode;
  }

  /**
   * The last values used for pre-fill. Strings read as null when never set, and the day, month and
   * year parts read as 0. Tags use the newline-joined list format of getStringListForKey.
   */
  @Deprecated public void setLastPreFillLocation(String location) {setStrForKey(PREF_KEY_PREFILL_LOCATION, location);}
  @Deprecated public String getLastPreFillLocation() {return mSharedPreferences.getString(PREF_KEY_PREFILL_LOCATION,null);}
  @Deprecated public void setLastPreFillOwner(String owner) {setStrForKey(PREF_KEY_PREFILL_OWNER, owner);}
  @Deprecated public String getLastPreFillOwner() {return mSharedPreferences.getString(PREF_KEY_PREFILL_OWNER, null);}
  @Deprecated public void setLastPreFillPurchaseStore(String store) {setStrForKey(PREF_KEY_PREFILL_PURCHASE_STORE, store);}
  @Deprecated public String getLastPreFillPurchaseStore() {return mSharedPreferences.getString(PREF_KEY_PREFILL_PURCHASE_STORE, null);}
  @Deprecated public void setLastPreFillTags(List<String> tags) {setStringListForKey(PREF_KEY_PREFILL_TAGS, tags);}
  @Deprecated public List<String> getLastPreFillTags() {return getStringListForKey(PREF_KEY_PREFILL_TAGS);}
  @Deprecated public void setLastPreFillPurchaseDateDay(int day) {setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_DAY, day);}
  @Deprecated public int getLastPreFillPurchaseDateDay() {return mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_DAY, 0);}
  @Deprecated public void setLastPreFillPurchaseDateMonth(int month) {setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_MONTH, month);}
  @Deprecated public int getLastPreFillPurchaseDateMonth() {return mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_MONTH, 0);}
  @Deprecated public void setLastPreFillPurchaseDateYear(int year) {setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_YEAR, year);}
  @Deprecated public int getLastPreFillPurchaseDateYear() {return mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_YEAR, 0);}
  /**
   * The price is kept as an int of cents through PriceStringUtils, the same encoding that
   * setBigDecimalForPrefKey uses. A missing value reads as 0 cents.
   */
  @Deprecated public void setLastQuickFillPurchasePrice(BigDecimal price) {setIntForKey(PREF_KEY_PREFILL_PURCHASE_PRICE, PriceStringUtils.getCentsForDecimal(price));}
  @Deprecated public BigDecimal getLastQuickFillPurchasePrice() {int cents = mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_PRICE,0); return PriceStringUtils.getDecimalForCents(cents);}

  public void setNumberOfThumbsInThumbnailViewLandscape(int numThumbs)
  {
    setIntForKey(PREF_KEY_THUMBVIEW_NUM_THUMBS_LANDSCAPE, numThumbs);
  }
  public int getNumberOfThumbsInThumbnailViewLandscape()
  {
    // Defaults to 4 when never set. The portrait count below uses the same default.
    int numThumbs = mSharedPreferences.getInt(PREF_KEY_THUMBVIEW_NUM_THUMBS_LANDSCAPE, 4);
    return numThumbs;
  }

  public void setNumberOfThumbsInThumbnailViewPortrait(int numThumbs)
  {
    setIntForKey(PREF_KEY_THUMBVIEW_NUM_THUMBS_PORTRAIT, numThumbs);
  }
  public int getNumberOfThumbsInThumbnailViewPortrait()
  {
    int numThumbs = mSharedPreferences.getInt(PREF_KEY_THUMBVIEW_NUM_THUMBS_PORTRAIT, 4);
    return numThumbs;
  }

  public void setGreedoMaxRowHeightDp(int heightDp)
  {
    setIntForKey(PREF_KEY_GREEDO_MAX_ROW_HEIGHT_DP, heightDp);
  }
  public int getGreedoMaxRowHeightDp()
  {
    // Defaults to 100 dp when never set.
    return mSharedPreferences.getInt(PREF_KEY_GREEDO_MAX_ROW_HEIGHT_DP, 100);
  }

  public void setThumbnailViewLayoutStyle(CollectibleListFragment.ThumbViewLayoutStyle layoutStyle)
  {
    // A null style is ignored, so the previously stored style, or the subclass default if none was
    // stored, stays in effect.
    if(layoutStyle != null) {
      setIntForKey(PREF_KEY_THUMBNAILVIEW_LAYOUT_STYLE, layoutStyle.getId());
    }
  }

  public CollectibleListFragment.ThumbViewLayoutStyle getThumbnailViewLayoutStyle()
  {
    // The style is stored as its int id. When none is stored, the id of the subclass's default
    // style is used, and getStyleForId maps the id back to a style.
    int id = mSharedPreferences.getInt(PREF_KEY_THUMBNAILVIEW_LAYOUT_STYLE, getDefaultThumbViewLayoutStyle().getId());
    CollectibleListFragment.ThumbViewLayoutStyle style = CollectibleListFragment.ThumbViewLayoutStyle.Companion.getStyleForId(id);
    return style;
  }

  public void setDesiredThumbnailWidthDp(int widthDp)
  {
    setIntForKey(PREF_KEY_DESIRED_THUMBNAIL_WIDTH_DP, widthDp);
  }
  public int getDesiredThumbnailWidthDp()
  {
    // 0 when never set. Callers have to treat 0 as "no width chosen".
    return mSharedPreferences.getInt(PREF_KEY_DESIRED_THUMBNAIL_WIDTH_DP, 0);
  }

  /**
   * Supplies the fallback for getThumbnailViewLayoutStyle. It is called on every read of that
   * setting.
   */
  protected abstract CollectibleListFragment.ThumbViewLayoutStyle getDefaultThumbViewLayoutStyle();

  /**
   * These counters and the tab index default to 0 when never set.
   */
  public void setLastClearCount(int count) {mEditor.putInt(PREF_KEY_LAST_CLEAR_COUNT, count); mEditor.commit();}
  public int getLastClearCount() {return mSharedPreferences.getInt(PREF_KEY_LAST_CLEAR_COUNT, 0);}

  public int getLastAddAutoTabIndex() {return mSharedPreferences.getInt(PREF_KEY_ADDAUTOTABINDEX, 0);}
  public void setLastAddAutoTabIndex(int index) {mEditor.putInt(PREF_KEY_ADDAUTOTABINDEX, index); mEditor.commit();}

  public void setLastUpdateCount(int count) {mEditor.putInt(PREF_KEY_LAST_UPDATE_COUNT, count); mEditor.commit();}
  public int getLastUpdateCount() {return mSharedPreferences.getInt(PREF_KEY_LAST_UPDATE_COUNT, 0);}

  public void setLastSyncedUserID(String syncUserID) {
    mEditor.putString(PREF_KEY_LAST_SYNCED_USERID, syncUserID);
    mEditor.commit();
  }

  public String getLastSyncedUserID() {
    // null when no sync user has been recorded.
    return mSharedPreferences.getString(PREF_KEY_LAST_SYNCED_USERID, null);
  }

  /**
   * A null date is stored as -1. getLastSyncDate turns any stored value of 0 or less back into
   * null. For example, setLastSyncDate(null) stores -1 and reads back as null, and new Date(0)
   * stores 0 and also reads back as null.
   */
  public void setLastSyncDate(Date date)
  {
    long dateValue = -1;
    if (date != null) {
      dateValue = date.getTime();
    }
    mEditor.putLong(PREF_KEY_LAST_SYNC_DATE, dateValue);
    mEditor.commit();
  }

  public Date getLastSyncDate()
  {
    Date lastUpdateDate = null;
    long dateValue = mSharedPreferences.getLong(PREF_KEY_LAST_SYNC_DATE, -1);
    if (dateValue > 0) {
      lastUpdateDate = new Date(dateValue);
    }
    return lastUpdateDate;
  }

  public void setSavedLookUpItem(int item)
  {
    mEditor.putInt(LOOKUPITEM_KEY, item);
    mEditor.commit();
  }

  public int getSavedLookUpItem()
  {
    // -1 when never set. The focused collectible ID below uses -1 as well, while the detail
    // selection uses 0.
    return mSharedPreferences.getInt(LOOKUPITEM_KEY, -1);
  }

	public void setFocusedCollectibleUniqueID(int collectibleID) {setIntForKey(PREF_KEY_FOCUSED_COLLECTIBLE_ID, collectibleID);}
	public int getFocusedCollectibleUniqueID() {return mSharedPreferences.getInt(PREF_KEY_FOCUSED_COLLECTIBLE_ID, -1);}

  public void setSelectedCollectibleIDForDetail(int collectibleID) {
    setIntForKey(PREF_KEY_SELECTED_COLLECTIBLE_ID_FOR_DETAIL, collectibleID);
  }

  public int getSelectedCollectibleIDForDetail() {
    return mSharedPreferences.getInt(PREF_KEY_SELECTED_COLLECTIBLE_ID_FOR_DETAIL, 0);
  }

	/**
	 * The four splitter positions default to 0 when never set.
	 */
	public void setLandscapeSplitter1Position(int position) {setIntForKey(PREF_KEY_LANDSCAPE_SPLIT_1,position);}
	public int getLandscapeSplitter1Position() {return mSharedPreferences.getInt(PREF_KEY_LANDSCAPE_SPLIT_1,0);}

	public void setLandscapeSplitter2Position(int position) {setIntForKey(PREF_KEY_LANDSCAPE_SPLIT_2,position);}
	public int getLandscapeSplitter2Position() {return mSharedPreferences.getInt(PREF_KEY_LANDSCAPE_SPLIT_2,0);}

	public void setPortraitSplitter1Position(int position){setIntForKey(PREF_KEY_PORTRAIT_SPLIT_1,position);}
	public int getPortraitSplitter1Position() {return mSharedPreferences.getInt(PREF_KEY_PORTRAIT_SPLIT_1,0);}

	public void setPortraitSplitter2Position(int position){setIntForKey(PREF_KEY_PORTRAIT_SPLIT_2,position);}
	public int getPortraitSplitter2Position() {return mSharedPreferences.getInt(PREF_KEY_PORTRAIT_SPLIT_2,0);}

  /**
   * The settings live in a file from the file path helper, not in SharedPreferences, keyed by a
   * caller-chosen identifier. An existing entry for the same identifier is replaced.
   */
  public void setAddAutoSplitterSettingsForID(AddAutoSplitterSettings addAutoSplitterSettings, String identifier)
  {
    // reads the whole map from file, updates one entry and writes it back
    FilePathHelper filePathHelper = mCLZApplication.getFilePathHelper();
    HashMap<String, AddAutoSplitterSettings> hashMap = getAllSplitterSettings(filePathHelper);
    hashMap.put(identifier, addAutoSplitterSettings);
    saveSplitterSettings(hashMap, filePathHelper);
  }

  /**
   * The file is read again on every call. An identifier that was never saved returns null.
   */
  public AddAutoSplitterSettings getAddAutoSplitterSettingsForID(String identifier)
  {
    FilePathHelper filePathHelper = mCLZApplication.getFilePathHelper();
    HashMap<String, AddAutoSplitterSettings> hashMap = getAllSplitterSettings(filePathHelper);
    return hashMap.get(identifier);
  }

  private HashMap<String, AddAutoSplitterSettings> getAllSplitterSettings(FilePathHelper filePathHelper)
  {
    // The persister is built on the same path that saveSplitterSettings uses, so reads and writes
    // refer to the same file.
    ObjectPersister<HashMap<String, AddAutoSplitterSettings>> objectPersister = new ObjectPersister<HashMap<String, AddAutoSplitterSettings>>(filePathHelper.getAddAutoSplitterSettingsPath());
    HashMap<String, AddAutoSplitterSettings> settingsHashMap = objectPersister.getFromFile();
    // A missing file, or one getFromFile cannot return, becomes an empty map. The first save then
    // creates the file with a single entry.
    if(settingsHashMap == null)
    {
      settingsHashMap = new HashMap<String, AddAutoSplitterSettings>();
    }
    return settingsHashMap;
  }

  private void saveSplitterSettings(HashMap<String, AddAutoSplitterSettings> addAutoSplitterSettingsHashMap, FilePathHelper filePathHelper)
  {
    ObjectPersister<HashMap<String, AddAutoSplitterSettings>> objectPersister = new ObjectPersister<HashMap<String, AddAutoSplitterSettings>>(filePathHelper.getAddAutoSplitterSettingsPath());
    // Replaces the whole file with the given map, so entries left out of the map are lost.
    objectPersister.writeToFile(addAutoSplitterSettingsHashMap);
  }

  /**
   * Registration and the migration flags default to false. The "should show" dialog and manual
   * flags default to true.
   */
  public boolean shouldRegisterFullVersion() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_REGISTER_APP,false);}
  public void setShouldRegisterFullVersion(boolean shouldRegister) {mEditor.putBoolean(PREF_KEY_SHOULD_REGISTER_APP, shouldRegister); mEditor.commit();}

  public boolean shouldShowAddAutoNavSpinner() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_ADDAUTO_NAV_SPINNER, true);}
  public void setShouldShowAddAutoNavSpinner(boolean shouldShow) {mEditor.putBoolean(PREF_KEY_SHOULD_SHOW_ADDAUTO_NAV_SPINNER, shouldShow); mEditor.commit();}

  public boolean getShowUnsavedBarcodeResultDialog() { return mSharedPreferences.getBoolean(PREF_KEY_SHOW_UNSAVED_BARCODE_RESULT_DIALOG, true);}
  public void setShowUnsavedBarcodeResultDialog(boolean value) { mEditor.putBoolean(PREF_KEY_SHOW_UNSAVED_BARCODE_RESULT_DIALOG, value); mEditor.commit();}

  public boolean didMigrateSoldCollectionStatus() {return mSharedPreferences.getBoolean(PREF_KEY_DID_MIGRATE_SOLD_COLLECTION_STATUS, false);}
  public void setDidMigrateSoldCollectionStatus(boolean didMigrateSoldCollectionStatus) {setBoolForKey(PREF_KEY_DID_MIGRATE_SOLD_COLLECTION_STATUS, didMigrateSoldCollectionStatus);}

  public boolean shouldShowManualMain() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_MAIN, true);}
  public void setShouldShowManualMain(boolean showDialog) {mEditor.putBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_MAIN, showDialog); mEditor.commit();}

  public boolean shouldShowDirectExportNoSyncDialog() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_DIRECT_EXPORT_NO_SYNC, true);}
  public void setShouldShowDirectExportNoSyncDialog(boolean shouldShow) {mEditor.putBoolean(PREF_KEY_SHOULD_SHOW_DIRECT_EXPORT_NO_SYNC, shouldShow); mEditor.commit();}

  public boolean shouldShowManualBackup() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_BACKUP, true);}
  public void setShouldShowManualBackup(boolean showDialog) {mEditor.putBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_BACKUP, showDialog); mEditor.commit();}

  public boolean shouldShowManualAddAuto() {return mSharedPreferences.getBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_ADDSCREEN, true);}
  public void setShouldShowManualAddAuto(boolean showDialog) {mEditor.putBoolean(PREF_KEY_SHOULD_SHOW_MANUAL_ADDSCREEN, showDialog); mEditor.commit();}

  public boolean didApplyDefaultMultiLevelFolderSets() { return mSharedPreferences.getBoolean(PREF_KEY_DID_APPLY_DEFAULT_MULTILEVEL_FOLDERSETS, false); }
  public void setDidApplyDefaultMultiLevelFolderSets(boolean applied) { setBoolForKey(PREF_KEY_DID_APPLY_DEFAULT_MULTILEVEL_FOLDERSETS, applied); }

  public boolean didMovePlotNoteToSearchFields() { return mSharedPreferences.getBoolean(PREF_KEY_DID_MOVE_PLOTNOTES_TO_SEARCH, false); }
  public void setDidMovePlotNotesToSearch(boolean didMove) { setBoolForKey(PREF_KEY_DID_MOVE_PLOTNOTES_TO_SEARCH, didMove); }

  @Deprecated
  public String getClzPassword()
  {
    // An empty string, not null, when never set. The user name below uses the same default.
    return mSharedPreferences.getString(CLZ_PASSWORD_KEY, "");
  }

  @Deprecated
  public void setClzPassword(String password) {
    mEditor.putString(CLZ_PASSWORD_KEY, password);
    mEditor.commit();
  }

  public String getClzUserName() {
    return mSharedPreferences.getString(CLZ_USER_NAME_KEY, "");
  }

  public void setClzUserName(String userName) {
    mEditor.putString(CLZ_USER_NAME_KEY, userName);
    mEditor.commit();
  }

  public void setTemplate(Template template) {
    // Only the template's id is stored, and the template must not be null. getTemplate rebuilds
    // the object from the id.
    mEditor.putInt(PREF_KEY_TEMPLATE, template.getId());
    mEditor.commit();
  }

  public Template getTemplate() {
    // -1 when never set. That value is passed to the template provider, which decides what it
    // returns for it.
    int persistedID = mSharedPreferences.getInt(PREF_KEY_TEMPLATE, -1);
    Template template = mCLZApplication.getTemplateProvider().getTemplateForID(persistedID);
    return template;
  }

  /**
   * The raw stored id, without asking the provider. It is -1 when never set.
   */
  public int getTemplateId() {return mSharedPreferences.getInt(PREF_KEY_TEMPLATE, -1);}

  public boolean fullVersionBought() {return mSharedPreferences.getBoolean(PREF_KEY_FULLVERSION_BOUGHT,false);}

  public void setFullVersionBought(boolean bought) {
    mEditor.putBoolean(PREF_KEY_FULLVERSION_BOUGHT, bought);
    mEditor.commit();
  }

  /**
   * Folder identifiers are stored in list order, joined by "\n", so order is kept on read.
   */
  public void setSelectedFolders(List<Folder> folders)
  {
    List<String> folderIdentifiers = new ArrayList<String>(folders.size());
    for (Folder folder : folders) {
      String folderIdentifier = folder.getIdentifier();
      folderIdentifiers.add(folderIdentifier);
    }

    setStrForKey(PREF_KEY_SAVED_FOLDERS, CLZStringUtils.concatNotNull(folderIdentifiers, "\n"));
  }

  public List<Folder> getSelectedFolders(FolderProvider folderProvider) {
    // The default is "", so a missing key and an empty stored value both skip the split. An empty
    // string is never turned into a single empty identifier.
    String folderIdentifiersConcatString = mSharedPreferences.getString(PREF_KEY_SAVED_FOLDERS,"");
    List<String> folderIdentifierStrings = new ArrayList<String>();
    if (folderIdentifiersConcatString != null && folderIdentifiersConcatString.isEmpty() == false) {
      folderIdentifierStrings = Arrays.asList(folderIdentifiersConcatString.split("\n"));
    }

    List<Folder> folders = new ArrayList<Folder>();

    // Identifiers the provider can no longer resolve are dropped. For example, if three
    // identifiers are saved and one folder is gone, two folders are returned.
    for (String folderIdentifierString : folderIdentifierStrings) {
      Folder folder = folderProvider.getFolderWithIdentifier(folderIdentifierString);
      if (folder != null) {
        folders.add(folder);
      }
    }

    return folders;
  }

  public Set<String> getTransactionIDs() {
    // The set returned by getStringSet must not be modified by callers, as the Android docs
    // require. removeTransactionID works on a copy for that reason.
    return mSharedPreferences.getStringSet(PREF_KEY_TRANSACTION_IDS, new HashSet<String>());
  }

  public void removeTransactionID(String transactionID) {
    // copy: the set returned by getStringSet must not be modified in place
    Set<String> currentSet = new HashSet<String>(mSharedPreferences.getStringSet(PREF_KEY_TRANSACTION_IDS, new HashSet<String>()));
    currentSet.remove(transactionID);
    mEditor.putStringSet(PREF_KEY_TRANSACTION_IDS,currentSet);
    mEditor.commit();
  }

  /**
   * Counts start at 0. Each increment reads the current value and then commits value + 1, so
   * calling it twice from 0 leaves 2.
   */
  public int getNumberOfSuccessfulSyncSessions() {
    return mSharedPreferences.getInt(PREF_KEY_NUM_SUCCESSFUL_SYNCS, 0);
  }

  public void incrementNumberOfSuccessfulSyncSessions() {
    int numberOfSuccessfulSyncSessions = getNumberOfSuccessfulSyncSessions();
    mEditor.putInt(PREF_KEY_NUM_SUCCESSFUL_SYNCS,numberOfSuccessfulSyncSessions+1);
    mEditor.commit();
  }

  public int getNumberOfSuccessfulAddSessions() {
    return mSharedPreferences.getInt(PREF_KEY_NUM_SUCCESSFUL_ADDSESSIONS, 0);
  }

  public void incrementNumberOfSuccessfulAddSessions() {
    int numberOfSuccessfulAddSessions = getNumberOfSuccessfulAddSessions();
    mEditor.putInt(PREF_KEY_NUM_SUCCESSFUL_ADDSESSIONS, numberOfSuccessfulAddSessions+1);
    mEditor.commit();
  }

  public boolean autoSyncEnabled() {
    // Auto sync defaults to off.
    return mSharedPreferences.getBoolean(PREF_KEY_AUTOSYNC_ENABLED, false);
  }

  public void setAutoSyncEnabled(boolean enabled) {
    mEditor.putBoolean(PREF_KEY_AUTOSYNC_ENABLED, enabled);
	  mEditor.commit();
  }

  public boolean getShowBackupSuggestionBar() {
    // These bars and the on-screen sync button below default to shown.
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_BACKUP_SUGGESTION_BAR, true);
  }

  public void setShowBackupSuggestionBar(boolean enabled) {
	  setBoolForKey(PREF_KEY_SHOW_BACKUP_SUGGESTION_BAR, enabled);
  }

  public boolean getShowCollectionsBar() {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_COLLECTIONS_BAR, true);
  }

  public void setShowCollectionsBar(boolean enabled) {
    setBoolForKey(PREF_KEY_SHOW_COLLECTIONS_BAR, enabled);
  }

  public boolean getShowCoreUpdateSettings() {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_CORE_UPDATE_SETTINGS, true);
  }

  public void setShowCoreUpdateSettings(boolean enabled) {
    setBoolForKey(PREF_KEY_SHOW_CORE_UPDATE_SETTINGS, enabled);
  }

  public boolean getShowFreemodeBarInMain() {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_FREEMODE_BAR_IN_MAIN, true);
  }

  public void setShowFreemodeBarInMain(boolean enabled) {
    setBoolForKey(PREF_KEY_SHOW_FREEMODE_BAR_IN_MAIN, enabled);
  }

  public boolean getShowOnScreenSyncButton() {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_ON_SCREEN_SYNC_BUTTON, true);
  }

  public void setShowOnScreenSyncButton(boolean enabled) {
    setBoolForKey(PREF_KEY_SHOW_ON_SCREEN_SYNC_BUTTON, enabled);
  }

  public boolean getShowBackdropOnList()
  {
    // Backdrops, my-rating and index settings: backdrops and rating default to shown, and the
    // index defaults to hidden.
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_BACKDROP_ON_LIST, true);
  }
  public void setShowBackdropOnList(boolean enabled)
  {
    setBoolForKey(PREF_KEY_SHOW_BACKDROP_ON_LIST, enabled);
  }

  public boolean getShowBackdropBehindDetails()
  {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_BACKDROP_BEHIND_DETAILS, true);
  }
  public void setShowBackdropBehindDetails(boolean enabled)
  {
    setBoolForKey(PREF_KEY_SHOW_BACKDROP_BEHIND_DETAILS, enabled);
  }

  public boolean getShowMyRatingInUi()
  {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_MYRATING_IN_UI, true);
  }
  public void setShowMyRatingInUi(boolean enabled)
  {
    setBoolForKey(PREF_KEY_SHOW_MYRATING_IN_UI, enabled);
  }

  public boolean getShowIndexInUi()
  {
    return mSharedPreferences.getBoolean(PREF_KEY_SHOW_INDEX_IN_UI, false);
  }
  public void setShowIndexInUi(boolean enabled)
  {
    setBoolForKey(PREF_KEY_SHOW_INDEX_IN_UI, enabled);
  }
  /**
   * A null date is stored as 0. The matching getters turn any value of 0 or less back into null.
   */
  public void setCachedExpirationDate(Date date) { if (date != null) { setLongForKey(PREF_KEY_CACHED_EXPIRATION_DATE, date.getTime()); } else { setLongForKey(PREF_KEY_CACHED_EXPIRATION_DATE, 0); } }
  public void setCachedCovrPriceSubscriptionExpirationDate(Date date) { if (date != null) { setLongForKey(PREF_KEY_CACHED_COVRPRICE_EXPIRATION_DATE, date.getTime()); } else { setLongForKey(PREF_KEY_CACHED_COVRPRICE_EXPIRATION_DATE, 0); } }
  /**
   * The status is stored as its XML identifier string, and it must not be null.
   */
  public void setCachedCovrPriceSubscriptionStatus(CovrPriceSubscriptionStatus status) { setStrForKey(PREF_KEY_CACHED_COVRPRICE_SUBSCRIPTION_STATUS, status.getXmlIdentifierString());}
  public void setCachedIsInFreeMode(boolean isInFreeMode) { setBoolForKey(PREF_KEY_CACHED_IN_FREE_MODE, isInFreeMode);}
  public void setCachedIsGrandfathered(boolean isGrandfathered) { setBoolForKey(PREF_KEY_CACHED_GRANDFATHERED, isGrandfathered); }

  public void setFreeModeAccessToken(String accessToken) {setStrForKey(PREF_KEY_FREE_MODE_ACCESS_TOKEN, accessToken);}
  /**
   * null when no token has been stored.
   */
  public String getFreeModeAccessToken() {return mSharedPreferences.getString(PREF_KEY_FREE_MODE_ACCESS_TOKEN,null);}

  public void setUserDidStartTrial(boolean didStartTrial) { setBoolForKey(PREF_KEY_USER_DID_START_TRIAL, didStartTrial); }
  /**
   * Defaults to false when never set.
   */
  public boolean userDidStartTrial() { return mSharedPreferences.getBoolean(PREF_KEY_USER_DID_START_TRIAL, false); }
  /**
   * Milliseconds since the epoch. A stored 0, which is what setCachedExpirationDate(null) writes,
   * gives null.
   */
  public Date getCachedExpirationDate() {
    Date expirationDate = null;
    long dateValue = mSharedPreferences.getLong(PREF_KEY_CACHED_EXPIRATION_DATE,0);
    if(dateValue > 0) {
      expirationDate = new Date(dateValue);
    }
    return expirationDate;
  }
  public Date getCachedCovrPriceSubscriptionExpirationDate() {
    Date expirationDate = null;
    long dateValue = mSharedPreferences.getLong(PREF_KEY_CACHED_COVRPRICE_EXPIRATION_DATE,0);
    if(dateValue > 0) {
      expirationDate = new Date(dateValue);
    }
    return expirationDate;
  }
  public CovrPriceSubscriptionStatus getCachedCovrPriceSubscriptionStatus() {
    // Falls back to NONE's identifier string when nothing is cached. statusForStatusString maps
    // the string back to a status value.
    String subscriptionStatusString = mSharedPreferences.getString(PREF_KEY_CACHED_COVRPRICE_SUBSCRIPTION_STATUS, CovrPriceSubscriptionStatus.NONE.getXmlIdentifierString());
    CovrPriceSubscriptionStatus covrPriceSubscriptionStatus = CovrPriceSubscriptionStatus.statusForStatusString(subscriptionStatusString);
    return covrPriceSubscriptionStatus;
  }

  /**
   * Both cached flags default to false until a status is first cached.
   */
  public boolean getCachedIsInFreeMode() { return mSharedPreferences.getBoolean(PREF_KEY_CACHED_IN_FREE_MODE, false);}
  public boolean getCachedIsGrandfathered() { return mSharedPreferences.getBoolean(PREF_KEY_CACHED_GRANDFATHERED, false); }

  public boolean getDisplayShowSortNames() {
    // The sort-name display and sort-ignore options default to false.
    return mSharedPreferences.getBoolean(PREF_KEY_DISPLAY_SHOW_SORT_NAMES, false);
  }

  public void setDisplayShowSortNames(boolean value) {
    setBoolForKey(PREF_KEY_DISPLAY_SHOW_SORT_NAMES, value);
  }

  public boolean getDisplayShowSortTitles() {
    return mSharedPreferences.getBoolean(PREF_KEY_DISPLAY_SHOW_SORT_TITLES, false);
  }

  public void setDisplayShowSortTitles(boolean value) {
    setBoolForKey(PREF_KEY_DISPLAY_SHOW_SORT_TITLES, value);
  }

  public boolean getSortingIgnoreCollectibleSortTitles() {
    return mSharedPreferences.getBoolean(PREF_KEY_SORTING_IGNORE_SORT_TITLES, false);
  }

  public void setSortingIgnoreCollectibleSortTitles(boolean value) {
    setBoolForKey(PREF_KEY_SORTING_IGNORE_SORT_TITLES, value);
  }

  public boolean getSortingIgnoreLookUpItemSortNames() {
    return mSharedPreferences.getBoolean(PREF_KEY_SORTING_IGNORE_LOOKUP_ITEM_SORT_NAMES, false);
  }

  public void setSortingIgnoreLookUpItemSortNames(boolean value) {
    setBoolForKey(PREF_KEY_SORTING_IGNORE_LOOKUP_ITEM_SORT_NAMES, value);
  }

  public boolean isShakeToShuffleEnabled() {
    // Shake to shuffle defaults to on.
    return mSharedPreferences.getBoolean(PREF_KEY_SHAKE_TO_SHUFFLE_ENABLED, true);
  }

  public void setShakeToShuffleEnabled(boolean value) {
    setBoolForKey(PREF_KEY_SHAKE_TO_SHUFFLE_ENABLED, value);
  }

  public void setAlwaysShowPreFill(boolean enabled) {
    setBoolForKey(PREF_KEY_ALWAYS_SHOW_QUICKFILL, enabled);
  }

  /**
   * Stored under the quick-fill key and defaults to false.
   */
  public boolean getAlwaysShowPreFill() {
    return mSharedPreferences.getBoolean(PREF_KEY_ALWAYS_SHOW_QUICKFILL, false);
  }

  /**
   * Same newline format and rules as getStringSetForKey. The default is returned as-is when the
   * key is absent, and the stored order is lost.
   */
  public Set<String> getFolderFavorites(Set<String> defaultValue) {
    String concatString = mSharedPreferences.getString(PREF_KEY_FOLDER_FAVORITES, null);
    Set<String> fieldNames = defaultValue;
    if(concatString != null) {
      String[] fields = concatString.split("\n");
      fieldNames = new HashSet<String>(Arrays.asList(fields));
    }
    return fieldNames;
  }

  public void setFolderFavorites(Set<String> favorites)
  {
    List<String> fields = new ArrayList<String>();
    for(String field : favorites) {
      fields.add(field);
    }
    String concatString = CLZStringUtils.concatNotNull(fields, "\n");
    setStrForKey(PREF_KEY_FOLDER_FAVORITES, concatString);
  }

  public void removeFromFolderFavorites(String collectibleFieldName)
  {
    // Reads with an empty default, so the call works even when nothing is stored. After this write
    // the key exists, so later reads no longer fall back to the caller's default.
    Set<String> currentFavorites = getFolderFavorites(new HashSet<String>());
    currentFavorites.remove(collectibleFieldName);
    setFolderFavorites(currentFavorites);
  }

  /**
   * Same format as the folder favorites, under its own key.
   */
  public Set<String> getEditMultipleFavorites(Set<String> defaultValue) {
    String concatString = mSharedPreferences.getString(PREF_KEY_EDIT_MULTIPLE_FAVORITES, null);
    Set<String> fieldNames = defaultValue;
    if(concatString != null) {
      String[] fields = concatString.split("\n");
      fieldNames = new HashSet<String>(Arrays.asList(fields));
    }
    return fieldNames;
  }

  public void setEditMultipleFavorites(Set<String> favorites)
  {
    List<String> fields = new ArrayList<String>();
    for(String field : favorites) {
      fields.add(field);
    }
    String concatString = CLZStringUtils.concatNotNull(fields, "\n");
    setStrForKey(PREF_KEY_EDIT_MULTIPLE_FAVORITES, concatString);
  }

  public Set<String> getManagePickListFavorites(Set<String> defaultFavorites) {
    // Uses the shared set helper, so the absent-key default and the empty-string behaviour are
    // those of getStringSetForKey.
    Set<String> actualFavorites = getStringSetForKey(PREF_KEY_MANAGE_PICK_LIST_FAVORITES, defaultFavorites);
    return actualFavorites;
  }

  public void setManagePickListFavorites(Set<String> favorites) {
    setStringSetForKey(PREF_KEY_MANAGE_PICK_LIST_FAVORITES, favorites);
  }

  /**
   * Returns a list, so the stored order is kept. The caller's default is returned as-is when the
   * key is absent.
   */
  public List<String> getCustomPrefillFieldFavorites(List<String> defaultValue) {
    String concatString = mSharedPreferences.getString(PREF_KEY_CUSTOM_PREFILL_FAVORITES, null);
    List<String> fieldNames = defaultValue;
    if(concatString != null) {
      fieldNames = CLZStringUtils.splitOn(concatString, "\n");
    }
    return fieldNames;
  }

  public void setCustomPreFillFieldFavorites(List<String> fieldNames)
  {
    // Uses concat, the same helper as setStringListForKey, so the entries round-trip through
    // CLZStringUtils.splitOn.
    String concatString = CLZStringUtils.concat(fieldNames, "\n");
    setStrForKey(PREF_KEY_CUSTOM_PREFILL_FAVORITES, concatString);
  }

  public Set<CollectionStatus> getSavedCollectionStatuses() {
    // Unlike the favorites, stored with the platform's native string-set storage, holding each
    // constant's name(). Names that getEnum no longer knows, for example after a constant is
    // renamed, are skipped, so the result may be smaller than what was saved.
    Set<String> stringsOfNamesOfEnumConstants = mSharedPreferences.getStringSet(PREF_KEY_COLLECTION_STATUS, new HashSet<String>());
    Set<CollectionStatus> constants = new HashSet<CollectionStatus>();
    for(String nameOfEnumConstant : stringsOfNamesOfEnumConstants) {
      CollectionStatus constant = CollectionStatus.getEnum(nameOfEnumConstant);
      if(constant != null) {
        constants.add(constant);
      }
    }
    return constants;
  }

  public void setSavedCollectionStatuses(Set<CollectionStatus> collectionStates) {
    Set<String> stringsOfNamesOfEnumConstants = new HashSet<String>();
    for(CollectionStatus collectionState : collectionStates) {
      stringsOfNamesOfEnumConstants.add(collectionState.name());
    }
    mEditor.putStringSet(PREF_KEY_COLLECTION_STATUS,stringsOfNamesOfEnumConstants);
    mEditor.commit();
  }

  public CollectionStatus getAddAutoCollectionStatus() {
    // Stored as the status's int code. A missing key reads as IN_COLLECTION's code, and a code
    // that statusForCode cannot map also falls back to IN_COLLECTION, so null is never returned.
    int code = mSharedPreferences.getInt(PREF_KEY_ADD_AUTO_COLLECTIONSTATUS, CollectionStatus.IN_COLLECTION.getCode());
    CollectionStatus status = CollectionStatus.statusForCode(code);
    if(status == null) {
      status = CollectionStatus.IN_COLLECTION;
    }
    return status;
  }

  public void setAddAutoCollectionStatus(CollectionStatus status) {
    setIntForKey(PREF_KEY_ADD_AUTO_COLLECTIONSTATUS, status.getCode());
  }

  public boolean downloadBackCoversEnabled() {
    // Back-cover download defaults to on.
    return mSharedPreferences.getBoolean(PREF_KEY_DOWNLOAD_BACK_COVERS, true);
  }

  public void setDownloadBackCoversEnabled(boolean enabled) {
    setBoolForKey(PREF_KEY_DOWNLOAD_BACK_COVERS, enabled);
  }

  public void setCurrentCurrencyCode(String currencyCode) {
    setStrForKey(PREF_KEY_CURRENT_CURRENCY, currencyCode);
  }

  public CLZCurrency getCurrentClzCurrency() {
    // null when no currency was chosen. That null is passed to the currency manager, which decides
    // what it returns for it.
    String currencyCode = mSharedPreferences.getString(PREF_KEY_CURRENT_CURRENCY,null);

    CLZCurrency clzCurrency = mCLZApplication.getCurrencyManager().getCurrencyForCode(currencyCode);

    return clzCurrency;
  }

  public boolean isCurrentCurrencySet() {
    String currencyCode = mSharedPreferences.getString(PREF_KEY_CURRENT_CURRENCY,null);
    // Both a missing code and an empty code count as not set.
    boolean isSet = !TextUtils.isEmpty(currencyCode);
    return isSet;
  }

  public String getAnonymousGUID() {
    // Created lazily on the first call and stored at once, so every later call returns the same
    // value until the preferences are cleared.
    String GUID = mSharedPreferences.getString(PREF_KEY_ANONYMOUS_GUID, null);
    if(GUID == null) {
      GUID = UUID.randomUUID().toString();
      setStrForKey(PREF_KEY_ANONYMOUS_GUID, GUID);
    }
    return GUID;
  }

  public AppThemeProvider.Theme getCurrentTheme() {
    AppThemeProvider provider = mCLZApplication.getAppThemeProvider();
    CachedXSLTransformer xslTransformer = mCLZApplication.getMainTemplateXSLTransformer();
    String currentThemeIdentifier = mSharedPreferences.getString(PREF_KEY_THEME_IDENTIFIER, null);
    // First-run path, taken when no theme has been stored. It applies the default light theme's
    // preferred template, if that theme has one, and then records the default theme's identifier.
    if(currentThemeIdentifier == null) {
      AppThemeProvider.Theme defaultTheme = AppThemeProvider.Companion.getDEFAULT_LIGHT();
      if(defaultTheme.getPreferredTemplate() != null) {
        setTemplate(defaultTheme.getPreferredTemplate());
        // Drops the main XSL transformer's cached stylesheet after the template is switched, so
        // the old template's stylesheet is not reused.
        xslTransformer.invalidateCachedXSL();
      }
      setCurrentTheme(defaultTheme);
    }
    // Resolves the identifier read at the top of the method through the theme provider.
    AppThemeProvider.Theme currentTheme = provider.getThemeForIdentifier(currentThemeIdentifier);
    return currentTheme;
  }

  public void setCurrentTheme(AppThemeProvider.Theme theme) {
    setStrForKey(PREF_KEY_THEME_IDENTIFIER, theme.getThemeIdentifier());
  }

  public String getCurrentCollectionHash() {
    // An empty string when no hash has been stored.
    return mSharedPreferences.getString(PREF_KEY_CURRENT_COLLECTION_HASH, "");
  }

  public void setCurrentCollectionHash(String hash) {
    setStrForKey(PREF_KEY_CURRENT_COLLECTION_HASH, hash);
  }

  /**
   * Purchase binding and verification flags default to false.
   */
  public boolean didBindPurchaseUnlimited() { return mSharedPreferences.getBoolean(PREF_KEY_DID_BIND_PURCHASE_UNLIMITED, false); }
  public void setDidBindPurchaseUnlimited(boolean didBind) { mEditor.putBoolean(PREF_KEY_DID_BIND_PURCHASE_UNLIMITED, didBind); mEditor.commit(); }

  public boolean didVerifyPurchaseUnlimited() { return mSharedPreferences.getBoolean(PREF_KEY_DID_VERIFY_PURCHASE_UNLIMITED, false); }
  public void setDidVerifyPurchaseUnlimited(boolean didVerify) { mEditor.putBoolean(PREF_KEY_DID_VERIFY_PURCHASE_UNLIMITED, didVerify); mEditor.commit(); }

  public boolean didRemoveOldTemplates() { return mSharedPreferences.getBoolean(PREF_KEY_DID_REMOVE_OLD_TEMPLATES, false); }
  public void setDidRemoveOldTemplates(boolean didRemoveOldTemplate) { setBoolForKey(PREF_KEY_DID_REMOVE_OLD_TEMPLATES, didRemoveOldTemplate); }

  public boolean didSearchV2Conversion() { return mSharedPreferences.getBoolean(PREF_KEY_DID_SEARCHV2_CONVERSION, false); }
  public void setDidSearchV2Conversion(boolean dsv2c) { setBoolForKey(PREF_KEY_DID_SEARCHV2_CONVERSION, dsv2c); }

  public void setLastRunVersionCode(long lastRunVersionCode) { setLongForKey(PREF_KEY_LAST_RUN_VERSION_CODE, lastRunVersionCode); }
  /**
   * 0 when the app has never recorded a run.
   */
  public long getLastRunVersionCode() { return mSharedPreferences.getLong(PREF_KEY_LAST_RUN_VERSION_CODE, 0L); }

  public boolean getDidCopyFieldDefaultsToPrefill() {return mSharedPreferences.getBoolean(PREF_KEY_DID_COPY_FIELDDEFAULTS_TO_PREFILL, false);}
  public void setDidCopyFieldDefaultsToPrefill(boolean didCopy) {setBoolForKey(PREF_KEY_DID_COPY_FIELDDEFAULTS_TO_PREFILL, didCopy);}

  /**
   * Field defaults (the field-defaults screen writes them; pre-fill copies location, owner, store and
   * the today flag once). Look-up values read null when never set, the rating 0, the price is the
   * text as typed (empty when never set), the today flag false.
   */
  public String getFieldDefaultGenre() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_GENRE, null);}
  public void setFieldDefaultGenre(String genre) {setStrForKey(PREF_KEY_FIELDDEFAULT_GENRE, genre);}
  public String getFieldDefaultCountry() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_COUNTRY, null);}
  public void setFieldDefaultCountry(String country) {setStrForKey(PREF_KEY_FIELDDEFAULT_COUNTRY, country);}
  public String getFieldDefaultStore() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_STORE, null);}
  public void setFieldDefaultStore(String store) {setStrForKey(PREF_KEY_FIELDDEFAULT_STORE, store);}
  public String getFieldDefaultOwner() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_OWNER, null);}
  public void setFieldDefaultOwner(String owner) {setStrForKey(PREF_KEY_FIELDDEFAULT_OWNER, owner);}
  public String getFieldDefaultLocation() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_LOCATION, null);}
  public void setFieldDefaultLocation(String location) {setStrForKey(PREF_KEY_FIELDDEFAULT_LOCATION, location);}
  /**
   * An unknown stored code falls back to IN_COLLECTION, the same as when nothing is stored.
   */
  public CollectionStatus getFieldDefaultCollectionStatus() {
    CollectionStatus status = CollectionStatus.statusForCode(mSharedPreferences.getInt(PREF_KEY_FIELDDEFAULT_COLLECTION_STATUS, CollectionStatus.IN_COLLECTION.getCode()));
    return status != null ? status : CollectionStatus.IN_COLLECTION;
  }
  public void setFieldDefaultCollectionStatus(CollectionStatus status) {setIntForKey(PREF_KEY_FIELDDEFAULT_COLLECTION_STATUS, status.getCode());}
  public int getFieldDefaultMyRating() {return mSharedPreferences.getInt(PREF_KEY_FIELDDEFAULT_MY_RATING, 0);}
  public void setFieldDefaultMyRating(int rating) {setIntForKey(PREF_KEY_FIELDDEFAULT_MY_RATING, rating);}
  public String getFieldDefaultPurchasePrice() {return mSharedPreferences.getString(PREF_KEY_FIELDDEFAULT_PURCHASE_PRICE, "");}
  public void setFieldDefaultPurchasePrice(String price) {setStrForKey(PREF_KEY_FIELDDEFAULT_PURCHASE_PRICE, price);}
  public boolean getFieldDefaultTodayPurchase() {return mSharedPreferences.getBoolean(PREF_KEY_FIELDDEFAULT_TODAY_PURCHASE, false);}
  public void setFieldDefaultTodayPurchase(boolean today) {setBoolForKey(PREF_KEY_FIELDDEFAULT_TODAY_PURCHASE, today);}

  public FolderItemSortOption getCurrentFolderSortOption() {
    // Falls back to the DEFAULT option's identifier, and getFolderSortOptionForIdentifier maps the
    // string back to an option.
    String identifier = mSharedPreferences.getString(PREF_KEY_FOLDER_SORT_OPTION, FolderItemSortOption.DEFAULT.getIdentifier());
    FolderItemSortOption sortOption = FolderItemSortOption.getFolderSortOptionForIdentifier(identifier);
    return sortOption;
  }
  public void setCurrentFolderSortOption(FolderItemSortOption sortOption) { setStrForKey(PREF_KEY_FOLDER_SORT_OPTION, sortOption.getIdentifier()); }

  /**
   * Serialized through Externalizable by ObjectPersister as part of the splitter map.
   * Externalizable requires a public no-argument constructor, which is the implicit one here.
   */
  public static class AddAutoSplitterSettings implements Externalizable
  {
    /**
     * -1 is the value until a setter runs, and it is also what readExternal reads back if -1 was
     * written.
     */
    private float mSpl1Portrait  = -1.0f;
    private float mSpl2Portrait  = -1.0f;
    private float mSpl1Landscape = -1.0f;
    private float mSpl2Landscape = -1.0f;

    public float getSpl1Portrait() { return mSpl1Portrait; }
    public void setSpl1Portrait(float spl1Portrait) { mSpl1Portrait = spl1Portrait; }

    public float getSpl2Portrait() { return mSpl2Portrait; }
    public void setSpl2Portrait(float spl2Portrait) { mSpl2Portrait = spl2Portrait; }

    public float getSpl1Landscape() { return mSpl1Landscape; }
    public void setSpl1Landscape(float spl1Landscape) { mSpl1Landscape = spl1Landscape; }

    public float getSpl2Landscape() { return mSpl2Landscape; }
    public void setSpl2Landscape(float spl2Landscape) { mSpl2Landscape = spl2Landscape; }

    @Override
    public void readExternal(ObjectInput input) throws IOException
    {
      // Reads the four floats in exactly the order writeExternal writes them. Reordering either
      // method, or adding a field to only one of them, corrupts values read from existing files.
      mSpl1Portrait = input.readFloat();
      mSpl2Portrait = input.readFloat();
      mSpl1Landscape = input.readFloat();
      mSpl2Landscape = input.readFloat();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException
    {
      output.writeFloat(mSpl1Portrait);
      output.writeFloat(mSpl2Portrait);
      output.writeFloat(mSpl1Landscape);
      output.writeFloat(mSpl2Landscape);
    }

    @Override
    public String toString()
    {
      // For example, with the values 0.3, 0.5, 0.4 and 0.6 the result is "1P:0.3 2P:0.5 1L0.4
      // 2L0.6". The landscape labels have no colon.
      return "1P:" + mSpl1Portrait + " 2P:" + mSpl2Portrait + " 1L" + mSpl1Landscape + " 2L" + mSpl2Landscape;
    }
  }
}
