/*
 * Facade over one database helper that every instance shares. Most methods first call
 * ensureValidInstance, which obtains the helper lazily or swaps in a fresh one once it has been
 * closed, and then forward to the helper with the same arguments. A few methods add their own
 * guards or logic before delegating: skipping null or empty input, scanning sub-collections by
 * hash, reading the schema version straight from the database file, or running work inside a
 * SQLite transaction. Nested listener interfaces carry asynchronous results back from the helper.
 * Two holder classes carry existing ids per collection status and the four parts of a sort result.
 */
package com.renvinia.android.database;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvinia.android.AppConstants;
import com.renvinia.android.ClzId;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.entity.DeletedBase;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.entity.SubCollectionBase;
import com.renvinia.android.entity.manytomany.ManyToMany;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.iap.License;
import com.renvinia.android.sorting.SortOption;
import com.renvinia.android.sorting.SortSettings;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import gnu.trove.list.TIntList;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.ListUtils;

public class Database {

    private static final String LOG = Database.class.getSimpleName();

    /**
     * Static, so every Database instance reads and replaces the same helper; the dependencies it
     * receives are those of whichever instance last obtained it.
     */
    protected static DatabaseHelper mDatabaseHelper;

    private Application mApplication;
    /**
     * Helper class handed to OpenHelperManager.getHelper; the result is cast to DatabaseHelper, so
     * it must be that type or a subtype.
     */
    private Class mClazz;
    private AppConstants mAppConstants;
    private FilePathHelper mFilePathHelper;
    private Prefs mPrefs;

    /**
     * Only stores the dependencies; no database work happens until the first call to a method that
     * runs ensureValidInstance.
     */
    public Database(Application application, Class clazz, AppConstants appConstants, FilePathHelper filePathHelper, Prefs prefs) {
        super();

        mApplication = application;
        mClazz = clazz;
        mAppConstants = appConstants;
        mFilePathHelper = filePathHelper;
        mPrefs = prefs;
    }

    /**
     * Resolves the id through the helper and passes the result to the object overload, which
     * validates the helper again; whatever getCollectible returns for an unknown id is passed on
     * unchecked.
     */
    public void addToDeleted(int collectibleId) {
        ensureValidInstance();

        Collectible collectible = mDatabaseHelper.getCollectible(collectibleId);
        addToDeleted(collectible);
    }

    public void addToDeleted(Collectible collectible) {
        ensureValidInstance();
        mDatabaseHelper.addToDeleted(collectible);
    }

    public void clearDatabase() {
        ensureValidInstance();
        mDatabaseHelper.clearDatabase();
        // make sure the helper is still usable
        ensureValidInstance();
    }

    public void clearDeletedTable() {
        ensureValidInstance();
        mDatabaseHelper.clearDeletedTable();
    }

    public int countCollectibles(DatabaseFilter filter) {
        ensureValidInstance();
        return mDatabaseHelper.countCollectibles(filter);
    }

    public int countUsage(LookUpItem lookUpItem) {
        ensureValidInstance();
        return mDatabaseHelper.countUsage(lookUpItem);
    }

    public void deleteCollectible(int collectibleID) {
        ensureValidInstance();
        mDatabaseHelper.deleteCollectible(collectibleID);
    }

    public void deleteCollectible(Collectible collectible) {
        ensureValidInstance();
        mDatabaseHelper.deleteCollectible(collectible);
    }

    public void deleteDeleteForGUID(String guid) {
        ensureValidInstance();
        mDatabaseHelper.deleteDeleteForGUID(guid);
    }

    public void deleteLookUpItemAndMarkCollectiblesDirty(LookUpItem lookUpItem) {
        ensureValidInstance();
        mDatabaseHelper.deleteLookUpItemAndMarkCollectiblesDirty(lookUpItem);
    }

    /**
     * The helper's deletion runs inside performInTransaction, so all removals commit together, or
     * roll back together if anything throws; the listener is passed straight through to the
     * helper.
     */
    public void deleteLookupItems(final Class<? extends LookUpItem> lookUpClazz, final List<? extends LookUpItem> lookUpItemList, final GenericEmptyResultListener listener) {
        ensureValidInstance();

        performInTransaction(() -> {
            mDatabaseHelper.deleteLookupItems(lookUpClazz, lookUpItemList, listener);
        });
    }

    public void disableLookupItemGetOrInsertCache() {
        ensureValidInstance();
        mDatabaseHelper.disableLookupItemCache();
    }

    public void doAdditionalMarkingForModificationsToLookUpItem(LookUpItem lookUpItem) {
        ensureValidInstance();
        mDatabaseHelper.doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);
    }

    public void enableLookupItemGetOrInsertCache() {
        ensureValidInstance();
        mDatabaseHelper.enableLookupItemCache();
    }

    public void ensureValidCollection() {
        ensureValidInstance();
        mDatabaseHelper.ensureValidCollection();
    }

    /**
     * Keeps the shared helper usable: the first branch creates it on first use, the second
     * replaces it once it reports closed. Both branches call setDependencies with this instance,
     * because a freshly obtained helper has none of them yet.
     */
    protected void ensureValidInstance() {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = (DatabaseHelper) OpenHelperManager.getHelper(mApplication, mClazz);
            mDatabaseHelper.setDependencies(mApplication, mFilePathHelper, mAppConstants, mPrefs, this);
        }


        // Covers a helper that was open when obtained but has since been closed; without this,
        // delegated calls would reach a closed database.
        if (!mDatabaseHelper.isOpen()) {
            // the helper was closed, release it and obtain a fresh one
            OpenHelperManager.releaseHelper();

            mDatabaseHelper = (DatabaseHelper) OpenHelperManager.getHelper(mApplication, mClazz);
            mDatabaseHelper.setDependencies(mApplication, mFilePathHelper, mAppConstants, mPrefs, this);
        }
    }

    /**
     * Strips nulls from the list and only queries when something is left; otherwise returns an
     * empty list.
     */
    public List<LookUpItem> fetchLookupItems(Class<? extends LookUpItem> lookUpClazz, List<String> nameList) {
        ensureValidInstance();

        if (nameList != null) {
            // Removes every null entry in place, so the caller's own list changes: a list of one
            // name followed by two nulls ends up holding just that name.
            nameList.removeAll(Collections.singleton(null));
            if (nameList.size() > 0) {
                return mDatabaseHelper.fetchLookupItems(lookUpClazz, nameList);
            }
        }

        // A null list, an empty list, or one that held only nulls yields a new empty list without
        // touching the helper.
        return new ArrayList<>();
    }

    public void findObsoleteItems(Class<? extends LookUpItem> clazz, final LookupItemsResultListener listener) {
        ensureValidInstance();
        mDatabaseHelper.findObsoleteItems(clazz, listener);
    }

    public void generateConnectHashesForAllCollectiblesIfEmpty() {
        ensureValidInstance();
        mDatabaseHelper.generateConnectHashesForAllCollectiblesIfEmpty();
    }

    public TIntList getAllCollectibleIDs() {
        ensureValidInstance();
        return mDatabaseHelper.getAllCollectibleIDs();
    }

    public Map<String, Integer> getAllConnectHashes() {
        ensureValidInstance();
        return mDatabaseHelper.getAllConnectHashes();
    }

    public List<String> getAllUniqueClzIdsInDatabase() {
        ensureValidInstance();
        return mDatabaseHelper.getAllUniqueClzIdsInDatabase();
    }

    public <L extends LookUpItem> String[] getAutoCompleteValues(Class<L> clazz) {
        ensureValidInstance();
        return mDatabaseHelper.getAutoCompleteValues(clazz);
    }

    public String getBackCoverPathForCollectibleId(String clzId) {
        ensureValidInstance();
        return mDatabaseHelper.getBackCoverPathForCollectibleId(clzId);
    }

    public List<String> getClzIdsForCollectibleIds(TIntList collectibleIds) {
        ensureValidInstance();
        return mDatabaseHelper.getClzIdsForCollectibleIds(collectibleIds);
    }

    public Set<String> getClzIdsForCollectionStatus(Set<CollectionStatus> collectionStatuses, String itemSubType) {
        ensureValidInstance();
        return mDatabaseHelper.getClzIdsForCollectionStatus(collectionStatuses, itemSubType);
    }

    public List<String> getClzIdsForPartialResults(List<PartialResult> partialResultList) {
        ensureValidInstance();
        return mDatabaseHelper.getClzIdsForPartialResults(partialResultList);
    }

    /**
     * An id of 0 is treated as "no collectible" and returns null before the helper is even
     * obtained.
     */
    public Collectible getCollectible(int collectibleID) {
        if (collectibleID == 0) {
            return null;
        }

        ensureValidInstance();

        if (mDatabaseHelper != null) {

            return mDatabaseHelper.getCollectible(collectibleID);
        } else {
            return null;
        }
    }

    /**
     * Goes through the int overload, so a partial result whose id is 0 also yields null.
     */
    public Collectible getCollectible(PartialResult partialResult) {
        ensureValidInstance();
        return getCollectible(partialResult.getId());
    }

    public Collectible getCollectibleForConnectHash(String connectHash) {
        ensureValidInstance();
        return mDatabaseHelper.getCollectibleForConnectHash(connectHash);
    }

    public Map<Integer, ClzId> getCollectibleIdClzIdMap() {
        ensureValidInstance();
        return mDatabaseHelper.getCollectibleIdClzIdMap();
    }

    public TIntList getCollectibleIdsForFilter(DatabaseFilter filter) {
        ensureValidInstance();

        return mDatabaseHelper.getCollectibleIdsForFilter(filter);
    }

    public List<Collectible> getCollectiblesForLookUpItem(LookUpItem lookUpItem) {
        ensureValidInstance();
        return mDatabaseHelper.getCollectiblesForLookUpItem(lookUpItem);
    }

    public List<Collectible> getCollectiblesWithClzId(String clzId) {
        ensureValidInstance();
        return mDatabaseHelper.getCollectiblesWithClzId(clzId);
    }

    public List<Collectible> getCollectiblesWithCollectibleIds(TIntList collectibleIds) {
        ensureValidInstance();
        return mDatabaseHelper.getCollectiblesWithCollectibleIds(collectibleIds);
    }

    public ConnectionSource getConnectionSource() {
        ensureValidInstance();
        return mDatabaseHelper.getConnectionSource();
    }

    /**
     * Does not call ensureValidInstance, so the shared helper must already exist from an earlier
     * call on some instance.
     */
    public <T> Dao<T, Integer> getDaoForClass(Class<T> clazz) throws java.sql.SQLException {
        return mDatabaseHelper.getDaoForClass(clazz);
    }

    public List<String> getDeletedGUIDs() {
        ensureValidInstance();
        return mDatabaseHelper.getDeletedGUIDs();
    }

    public DeletedBase getDeletedItemForGUID(String guid) {
        ensureValidInstance();
        return mDatabaseHelper.getDeletedItemForGUID(guid);
    }

    public List<String> getDirtyGUIDs() {
        ensureValidInstance();
        return mDatabaseHelper.getDirtyGUIDs();
    }

    public ExistIds getExistingCollectibleIds(ClzId clzId, boolean filterCollectionStatus, String itemSubType) {
        ensureValidInstance();
        return mDatabaseHelper.getExistingCollectibleIds(clzId, filterCollectionStatus, itemSubType);
    }

    @Deprecated
    public ExistIds getExistingCollectibleIds(CoreSearchResult result, boolean filterCollectionStatus, String itemSubType) {
        ensureValidInstance();
        return mDatabaseHelper.getExistingCollectibleIds(result, filterCollectionStatus, itemSubType);
    }

    public String getFrontCoverPathForCollectibleId(String clzId) {
        ensureValidInstance();
        return mDatabaseHelper.getFrontCoverPathForCollectibleId(clzId);
    }

    /**
     * Returns the shared helper after validation; a reference kept by the caller is not updated if
     * ensureValidInstance later replaces the helper.
     */
    public DatabaseHelper getHelper() {
        ensureValidInstance();
        return mDatabaseHelper;
    }

    public int getHighestIndexNumberInDatabase() {
        ensureValidInstance();
        return mDatabaseHelper.getHighestIndexNumberInDatabase();
    }

    public TIntList getLinkedCollectibledIdsFor(TIntList collectibleIds) {
        ensureValidInstance();
        return mDatabaseHelper.getLinkedCollectibledIdsFor(collectibleIds);
    }

    public String getListHeaderCellString(List<PartialResult> partialResults, DatabaseFilter databaseFilter) {
        ensureValidInstance();
        return mDatabaseHelper.getListHeaderCellString(partialResults, databaseFilter);
    }

    /**
     * A single-name lookup built on the list form. An empty or null name, or a null class, returns
     * null without querying; otherwise the first item the helper returns wins.
     */
    public LookUpItem getLookUpItem(String name, Class<? extends LookUpItem> clazz) {
        ensureValidInstance();

        if (StringUtils.isEmpty(name) || clazz == null) return null;
        List<LookUpItem> itemList = getLookupItems(Collections.singletonList(name), clazz);
        if (itemList != null && itemList.size() > 0) {
            return itemList.get(0);
        }

        return null;
    }

    public LookUpItem getLookUpItemWithId(int id, Class<? extends LookUpItem> clazz) {
        ensureValidInstance();
        return mDatabaseHelper.getLookUpItemWithId(id, clazz);
    }

    public List<? extends LookUpItem> getLookUpItemsForClass(Class<? extends LookUpItem> clazz) {
        ensureValidInstance();
        return mDatabaseHelper.getLookUpItemsForClass(clazz);
    }

    public List<LookUpItem> getLookupItems(List<String> items, Class<? extends LookUpItem> clazz) {
        ensureValidInstance();
        return mDatabaseHelper.getLookupItems(items, clazz);
    }

    public void getLookupItems(Class<? extends LookUpItem> clazz, OnLookupItemFetchListener listener) {
        ensureValidInstance();
        mDatabaseHelper.getLookupItems(clazz, listener);
    }

    public <T extends StringIdentifyableDBObject> T getOrInsertDBObject(Class<T> clazz, String fieldName, String fieldValue) {
        ensureValidInstance();
        return mDatabaseHelper.getOrInsertDBObject(clazz, fieldName, fieldValue);
    }

    /**
     * Delegates with no display name and with checkDeleteTable false.
     */
    public <T extends LookUpItem> T getOrInsertLookUpItem(Class<T> clazz, String name) {
        ensureValidInstance();
        return mDatabaseHelper.getOrInsertLookUpItem(clazz, name, null, false);
    }

    /**
     * Same as the two-argument form, but passes the display name through; the delete table is
     * still not consulted.
     */
    public <T extends LookUpItem> T getOrInsertLookUpItem(Class<T> clazz, String name, String displayName) {
        ensureValidInstance();
        return mDatabaseHelper.getOrInsertLookUpItem(clazz, name, displayName, false);
    }

    public <T extends LookUpItem> T getOrInsertLookUpItem(Class<T> clazz, String name, String displayname, boolean checkDeleteTable) {
        ensureValidInstance();
        return mDatabaseHelper.getOrInsertLookUpItem(clazz, name, displayname, checkDeleteTable);
    }

    public List<PartialResult> getPartialResultsForCollectibleIds(TIntList collectibleIds, SortOption sortOption, License license) {
        ensureValidInstance();
        return mDatabaseHelper.getPartialResultsForCollectibleIds(collectibleIds, sortOption, license);
    }

    public void getPartialResultsForCollectibleIds(TIntList collectibleIds, SortOption sortOption, License license, DatabaseHelper.PartialResultsListener listener) {
        ensureValidInstance();
        mDatabaseHelper.getPartialResultsForCollectibleIds(collectibleIds, sortOption, license, listener);
    }

    /**
     * Scans every sub-collection the helper returns and gives back the first whose hash equals the
     * argument, or null when none does. getSubCollectionForHash instead leaves the lookup to the
     * helper.
     */
    public SubCollectionBase getSubCollection(String hash) {
        ensureValidInstance();

        for (SubCollectionBase subCollection : mDatabaseHelper.getSubCollections()) {
            if (subCollection.getHash().equals(hash)) {
                return subCollection;
            }
        }

        return null;
    }

    public SubCollectionBase getSubCollectionForHash(String hash) {
        ensureValidInstance();
        return mDatabaseHelper.getSubCollectionForHash(hash);
    }

    public List<SubCollectionBase> getSubCollections() {
        ensureValidInstance();
        return mDatabaseHelper.getSubCollections();
    }

    public long getTotalNumberOfCollectibles() {
        ensureValidInstance();
        return mDatabaseHelper.totalNumberOfCollectibles();
    }

    public List<Collectible> getUnlinkedCollectiblesWithCollectibleIds(TIntList collectibleIds) {
        ensureValidInstance();
        return mDatabaseHelper.getUnlinkedCollectiblesWithCollectibleIds(collectibleIds);
    }

    public <T> T insertDBObject(Class<T> itemClass) {
        ensureValidInstance();
        return mDatabaseHelper.insertDBObject(itemClass);
    }

    public SubCollectionBase insertDefaultSubCollection() {
        ensureValidInstance();
        return mDatabaseHelper.insertDefaultSubCollection();
    }

    public <C extends Collectible, L extends LookUpItem, M extends ManyToMany> void insertLookUpItemList(C collectible, List<L> valueList, Class<L> clazz, Class<M> manyToManyClass) {
        ensureValidInstance();
        mDatabaseHelper.insertLookUpItemList(collectible, valueList, clazz, manyToManyClass);
    }

    public Collectible insertNewCollectible() {
        ensureValidInstance();
        return mDatabaseHelper.insertNewCollectible();
    }

    public boolean lookUpItemExists(String name, Class<? extends LookUpItem> lookUpClass) {
        ensureValidInstance();
        return mDatabaseHelper.lookUpItemExists(name, lookUpClass);
    }

    public void makeAllDirty() {
        ensureValidInstance();
        mDatabaseHelper.makeAllDirty();
    }

    public void makeAllNonDirty() {
        ensureValidInstance();
        mDatabaseHelper.makeAllNonDirty();
    }

    /**
     * The helper is only called with a non-empty list; emptyIfNull turns a null list into an empty
     * one, so both null and empty inputs return without doing anything.
     */
    public void merge(List<LookUpItem> lookUpItemsToDelete, LookUpItem lookUpItemToSurvive) {
        ensureValidInstance();

        if (ListUtils.emptyIfNull(lookUpItemsToDelete).size() == 0) {
            return;
        }

        mDatabaseHelper.merge(lookUpItemsToDelete, lookUpItemToSurvive);
    }

    public void mergeSubCollections(SubCollectionBase collectionToDelete, SubCollectionBase collectionToSurvive) {
        ensureValidInstance();
        mDatabaseHelper.mergeSubCollections(collectionToDelete, collectionToSurvive);
    }

    public void moveToCollection(TIntList collectibleIds, SubCollectionBase collection) {
        ensureValidInstance();
        mDatabaseHelper.moveToCollection(collectibleIds, collection);
    }

    /**
     * Needs no helper. It opens the database file read-only, compares its stored version with the
     * app's current schema version, and answers false whenever the file cannot be read.
     */
    public boolean needsUpgrade() {
        // reads the schema version straight from the database file
        String fileName = mApplication.getDatabasePath("database").getPath();

        // Guard against an empty path; no open is attempted in that case.
        if (TextUtils.isEmpty(fileName)) return false;

        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY);
            int databaseVersion = database.getVersion();

            database.close();

            // For example, a file at version 5 with a current schema version of 7 returns true;
            // equal or higher versions return false.
            return databaseVersion < mAppConstants.getCurrentDatabaseSchemaVersion();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs the block inside a transaction on the helper's writable database. The transaction is
     * marked successful only if the block returns normally, and it is always ended, so a failing
     * block is rolled back.
     */
    public void performInTransaction(TransactionBlock transformation) {
        ensureValidInstance();

        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        database.beginTransaction();

        try {
            transformation.transaction();

            // Only reached when the block completed without throwing; endTransaction then commits.
            mDatabaseHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            // Wraps the failure in an Error, which is not an Exception, so callers that catch only
            // Exception will not intercept it.
            throw new Error(e);
        } finally {
            // Runs on both paths; without setTransactionSuccessful, endTransaction rolls back
            // every change made in the block.
            mDatabaseHelper.getWritableDatabase().endTransaction();
        }
    }

    public void prefillDatabaseValues() {
        ensureValidInstance();
        mDatabaseHelper.prefillDatabaseValues();
    }

    public void regenerateGuids() {
        ensureValidInstance();
        mDatabaseHelper.regenerateGuids();
    }

    public void removeSubCollection(SubCollectionBase collection, GenericEmptyResultListener listener) {
        ensureValidInstance();
        mDatabaseHelper.removeSubCollection(collection, listener);
    }

    /**
     * Shorthand that passes true for both lookup-item merge flags.
     */
    public <T extends Collectible> void saveCollectibleChanges(T collectible) {
        ensureValidInstance();
        mDatabaseHelper.saveCollectibleChanges(collectible, true, true);
    }

    public <T extends Collectible> void saveCollectibleChanges(T collectible, boolean forcedMergeLookupItems, boolean fullMergeLookupItems) {
        ensureValidInstance();
        mDatabaseHelper.saveCollectibleChanges(collectible, forcedMergeLookupItems, fullMergeLookupItems);
    }

    public void saveLookupItemChanges(LookUpItem lookUpItem) {
        ensureValidInstance();
        mDatabaseHelper.saveLookupItemChanges(lookUpItem);
    }

    /**
     * Sorts ids in three stages: it signals the listener, loads partial results asynchronously,
     * then sorts them through sortCollectibles, forwarding only the flat sorted list.
     */
    @Deprecated
    public void sortCollectibleIds(TIntList collectibleIds, final SortOption sortOption, final boolean sortAsc, final SortSettings sortSettings, final License license, final OnCollectibleIdSortListener onCollectibleIdSortListener) {
        ensureValidInstance();

        // Called synchronously, before the helper starts loading.
        onCollectibleIdSortListener.willSortCollectibles();

        getPartialResultsForCollectibleIds(collectibleIds, sortOption, license, new DatabaseHelper.PartialResultsListener() {
            @Override
            public void willLoad() {
            }

            @Override
            public void didLoad(List<PartialResult> partialResults) {
                // The sort starts only after the helper delivers the loaded partial results; the
                // inner willSortCollectibles is left empty, because the caller was already
                // notified above.
                sortCollectibles(partialResults, sortOption, sortAsc, sortSettings, new OnCollectibleSortListener() {
                    @Override
                    public void willSortCollectibles() {

                    }

                    @Override
                    public void didSortCollectibles(List<PartialResult> sortedPartialResults, List<List<PartialResult>> sectionedPartialResults, List<String> sectionTitles, String summary) {
                        // Only the flat list reaches the caller; sections, section titles and
                        // summary are dropped.
                        onCollectibleIdSortListener.didSortCollectibles(sortedPartialResults);
                    }
                });
            }
        });
    }

    /**
     * Asynchronous variant: results arrive through the listener, with the same four parts that
     * sortCollectiblesSync returns in a SortedPartialResults.
     */
    public void sortCollectibles(List<PartialResult> partialResults, final SortOption sortOption, boolean sortAsc, SortSettings sortSettings, OnCollectibleSortListener onCollectibleSortListener) {
        ensureValidInstance();
        mDatabaseHelper.sortCollectibles(partialResults, sortOption, sortAsc, sortSettings, onCollectibleSortListener);
    }

    public SortedPartialResults sortCollectiblesSync(List<PartialResult> partialResults, SortOption sortOption, boolean sortAsc, SortSettings sortSettings) {
        ensureValidInstance();
        return mDatabaseHelper.sortCollectiblesSync(partialResults, sortOption, sortAsc, sortSettings);
    }

    public void warmUpLookUpItemCache() {
        ensureValidInstance();
        mDatabaseHelper.warmUpLookUpItemCache();
    }

    // classes

    public interface GenericEmptyResultListener {
        void didComplete();
    }

    public interface LookupItemsResultListener {
        void didReturn(List<LookUpItem> lookUpItems);
    }

    public interface OnCollectibleIdSortListener {
        void willSortCollectibles();

        void didSortCollectibles(List<PartialResult> partialResults);
    }

    public interface OnCollectibleSortListener {
        void willSortCollectibles();

        void didSortCollectibles(List<PartialResult> partialResults, List<List<PartialResult>> sectionedPartialResults, List<String> sectionTitles, String summary);
    }

    public interface OnLookupItemFetchListener {
        void onWillFetchLookupItems();

        void onDidFetchLookupItems(Set<? extends LookUpItem> lookUpItemSet);
    }

    /**
     * Unit of work for performInTransaction. transaction declares no checked exceptions, so a
     * lambda body can only throw unchecked ones, which performInTransaction rethrows wrapped in an
     * Error.
     */
    public interface TransactionBlock {
        void transaction();
    }

    /**
     * Collects database ids grouped by collection status. A status key exists only after at least
     * one id has been added under it.
     */
    public static class ExistIds {
        // sets keep the ids per collection status distinct
        private Map<CollectionStatus, HashSet<Integer>> mExistMap = new HashMap<>();

        /**
         * A null status is dropped silently. The set for a status is created on first use, and
         * adding the same id twice under one status keeps a single entry.
         */
        public void addId(int collectionId, CollectionStatus collectionStatus) {
            if (collectionStatus == null) return;

            HashSet<Integer> list = mExistMap.get(collectionStatus);
            if (list == null) {
                list = new HashSet<>();
                mExistMap.put(collectionStatus, list);
            }
            list.add(collectionId);
        }

        /**
         * Concatenates every status's ids; an id stored under two statuses appears twice. The
         * order follows HashMap iteration and is not defined.
         */
        public List<Integer> getAllExistingIds() {
            List<Integer> allIds = new ArrayList<>();

            for (HashSet<Integer> list : mExistMap.values()) {
                allIds.addAll(list);
            }

            return allIds;
        }

        /**
         * Returns a new list copied from the set, so changing it leaves the holder untouched; a
         * null or absent status gives an empty list.
         */
        public List<Integer> getDatabaseIdsForCollectionStatus(CollectionStatus collectionStatus) {
            if (collectionStatus == null) return new ArrayList<>();
            HashSet<Integer> list = mExistMap.get(collectionStatus);
            if (list != null) {
                List<Integer> existsList = new ArrayList<>();
                existsList.addAll(list);
                return existsList;
            } else {
                return new ArrayList<>();
            }
        }

        /**
         * Picks the highest-priority status that has any ids, in this order: in collection, wish
         * list, for sale, on order, sold, not in collection. For example, ids under SOLD and
         * ON_WISH_LIST give ON_WISH_LIST; with no ids at all it returns null.
         */
        public CollectionStatus getExistCollectionStatus() {
            if (mExistMap.get(CollectionStatus.IN_COLLECTION) != null) {
                return CollectionStatus.IN_COLLECTION;
            } else if (mExistMap.get(CollectionStatus.ON_WISH_LIST) != null) {
                return CollectionStatus.ON_WISH_LIST;
            } else if (mExistMap.get(CollectionStatus.FOR_SALE) != null) {
                return CollectionStatus.FOR_SALE;
            } else if (mExistMap.get(CollectionStatus.ON_ORDER) != null) {
                return CollectionStatus.ON_ORDER;
            } else if (mExistMap.get(CollectionStatus.SOLD) != null) {
                return CollectionStatus.SOLD;
            } else if (mExistMap.get(CollectionStatus.NOT_IN_COLLECTION) != null) {
                return CollectionStatus.NOT_IN_COLLECTION;
            }

            return null;
        }
    }

    /**
     * Holds the four parts of a sort result, the same ones that
     * OnCollectibleSortListener.didSortCollectibles receives, in public mutable fields.
     */
    public static class SortedPartialResults {
        public List<PartialResult> partialResults;
        public List<List<PartialResult>> sectionedPartialResults;
        public List<String> sectionTitles;
        public String summary;

        public SortedPartialResults(List<PartialResult> partialResults, List<List<PartialResult>> sectionedPartialResults, List<String> sectionTitles, String summary) {
            super();

            this.partialResults = partialResults;
            this.sectionedPartialResults = sectionedPartialResults;
            this.sectionTitles = sectionTitles;
            this.summary = summary;
        }
    }
}
