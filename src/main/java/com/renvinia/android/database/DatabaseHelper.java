/*
 * Abstract ORMLite/SQLite helper for a collection store, which a subclass completes with the
 * concrete collectible, sub-collection, deleted and lookup item classes and their table setup. It
 * handles collectible creation, loading, deletion and dirty marking, lookup item get-or-insert,
 * merge and delete, deleted-GUID bookkeeping, filtered id and clzID queries, and loading, sorting
 * and sectioning of partial results. Most reads go from a DatabaseFilter through
 * getFilteredCollectibleQueryBuilder to a CollectibleQueryBuilder, then through finishWhere, and
 * finally to loopCursorForQuery, which feeds each raw row to a CursorLooper through a
 * WrappedCursor. setDependencies must run before most methods, because they read the prefs, paths,
 * constants and object factory it stores. The asynchronous variants do their work on a new Thread
 * and deliver results through a Handler created on the calling thread.
 */
package com.renvinia.android.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renvinia.CLZStringUtils;
import com.renvinia.CLZUtils;
import com.renvinia.android.AppConstants;
import com.renvinia.android.ClzId;
import com.renvinia.android.CollectibleObjectFactory;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.entity.DeletedBase;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.entity.PlotNoteBase;
import com.renvinia.android.entity.SearchFields;
import com.renvinia.android.entity.SubCollectionBase;
import com.renvinia.android.entity.manytomany.ManyToMany;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.iap.License;
import com.renvinia.android.sorting.SortOption;
import com.renvinia.android.sorting.SortSettings;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.TIntListUtils;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.SetUtils;
import org.apache.commons.io.FileUtils;

/**
 * The subclass supplies the table classes, table creation and upgrade, partial-result columns and
 * cursor parsing, and the sub-collection list. Every DAO must come from getDaoForClass, because
 * getDao is overridden to throw.
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Chunk size for id lists written into raw "in (...)" clauses. For example, 250 ids are
     * queried as 100, 100 and 50. Some methods below use their own literal sizes instead (25, 50
     * or 100).
     */
    public static final int MAX_IDS_IN_SQLITE_STATEMENT = 100;

    /**
     * SQLite column type names, passed as the type argument of addColumnToTable and used in the
     * ALTER TABLE statements below.
     */
    protected static final String SQLITE_TYPE_SMALLINT = "SMALLINT";
    protected static final String SQLITE_TYPE_INTEGER = "INTEGER";
    protected static final String SQLITE_TYPE_VARCHAR = "VARCHAR";
    protected static final String SQLITE_TYPE_TEXT = "TEXT";
    protected static final String SQLITE_TYPE_BLOB = "BLOB";
    protected static final String SQLITE_TYPE_REAL = "REAL";
    protected static final String SQLITE_TYPE_NULL = "NULL";

    /**
     * Database handed over in setDependencies; it is given to each new collectible in
     * insertNewCollectible and to the CollectibleObjectFactory.
     */
    private Database mDatabase;

    /**
     * Static lists, so every helper instance shares them; this class never adds to them itself.
     */
    protected final static List<Class<? extends LookUpItem>> lookUpItemClasses = new ArrayList<>();
    protected final static List<Class> additionalClasses = new ArrayList<>();
    protected final static List<Class> allDatabaseClasses = new ArrayList<>();
    protected final static List<Class> manytoManyClasses = new ArrayList<>();

    /**
     * Searched by getLookUpInfoForLookUpItemClass. A lookup item class with no entry makes
     * countUsage, deleteLookUpItemAndMarkCollectiblesDirty and merge throw an Error, and makes
     * getCollectiblesForLookUpItem return an empty list.
     */
    protected final static List<LookUpItemInfo> lookUpItemInfoList = new ArrayList<>();

    private final static String LOG = "DatabaseHelper";

    /**
     * This and the next three fields stay null until setDependencies assigns them, so methods that
     * read them must not run earlier.
     */
    @SuppressWarnings("WeakerAccess")
    protected Application application;
    @SuppressWarnings("WeakerAccess")
    protected FilePathHelper mFilePathHelper;
    @SuppressWarnings("WeakerAccess")
    protected AppConstants mAppConstants;
    @SuppressWarnings("WeakerAccess")
    protected Prefs mPrefs;

    /**
     * Starts true and is set back to true by clearDatabase; nothing in this class reads it.
     */
    protected boolean mCacheCleared = true;
    /**
     * Null means lookup item caching is off. getOrInsertLookUpItem reads and fills the cache only
     * while it is non-null; enable and disable replace or drop it.
     */
    @SuppressWarnings("WeakerAccess")
    private LookUpItemCache mLookUpItemCache = null;

    /**
     * Created in setDependencies from mDatabase and attached to the main collectible DAO on every
     * getDaoForClass call, so it is null for DAOs fetched before setDependencies.
     */
    private CollectibleObjectFactory mCollectibleObjectFactory;

    /**
     * Only passes the name, cursor factory and version to OrmLiteSqliteOpenHelper; the
     * collaborators arrive later through setDependencies.
     */
    public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract String getDatabaseName();
    public abstract int getDatabaseVersion();

    public abstract Class getMainCollectibleClass();

    public abstract Class<? extends Collectible> getCollectibleClass();

    abstract Class<? extends DeletedBase> getDeletedClass();

    /**
     * Adds the column and then the index. Each step catches its own SQLException, so the index is
     * still attempted when the column already existed.
     */
    static void addColumnAndCreateIndex(SQLiteDatabase database, String tableName, String column, String columnType) {
        addColumnToTable(database, tableName, column, columnType);
        createIndex(database, tableName, column);
    }

    /**
     * Table and column names are single-quoted in the ALTER TABLE. An SQLException, such as the
     * one for a column that already exists, is only printed, so repeated calls for the same column
     * simply log and return.
     */
    public static void addColumnToTable(SQLiteDatabase database, String tableName, String columnName, String columnType) {
        String sql = "ALTER TABLE '" + tableName + "' ADD COLUMN '" + columnName + "' " + columnType;
        try {
            database.execSQL(sql);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The DEFAULT clause is added only for a non-empty default, and the value is wrapped in single
     * quotes. For example, ("items", "rating", "INTEGER", "0") gives ALTER TABLE 'items' ADD
     * COLUMN 'rating' INTEGER DEFAULT '0', while a null or empty default gives no DEFAULT clause.
     */
    static void addColumnToTable(SQLiteDatabase database, String tableName, String columnName, String columnType, String defaultValue) {
        String sql = "ALTER TABLE '" + tableName + "' ADD COLUMN '" + columnName + "' " + columnType + (TextUtils.isEmpty(defaultValue) ? "" : " DEFAULT '" + defaultValue + "'");
        try {
            database.execSQL(sql);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Quotes both names and passes them with "." as the separator, giving a table-qualified
     * reference such as 'collectible'.'id' for the raw where clauses below.
     */
    public static String compileColumns(String tableName, String column) {
        return CLZStringUtils.concatWithSeparator("'" + tableName + "'", "'" + column + "'", ".");
    }

    /**
     * The index is named table_column_idx, for example 'items_rating_idx' on 'items'('rating').
     * Creating an index that already exists throws an SQLException, which is printed and ignored.
     */
    static void createIndex(SQLiteDatabase database, String tableName, String column) {
        try {
            database.execSQL("CREATE INDEX '" + tableName + "_" + column + "_idx' "
                    + " ON '" + tableName + "' ( '" + column + "' )");
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the looper once per row, with a 0-based row index and one shared WrappedCursor
     * positioned on the current row, then closes the cursor. On an empty cursor moveToFirst leaves
     * it after the last row, so the looper is not called. The looper must not move the cursor
     * itself.
     */
    public static void loopAndCloseCursor(Cursor cursor, CursorLooper cursorLooper) {
        cursor.moveToFirst();
        WrappedCursor wrappedCursor = new WrappedCursor(cursor);
        int limit = 0;
        while (!cursor.isAfterLast()) {
            cursorLooper.iterate(limit++, wrappedCursor);
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Same loop as loopAndCloseCursor, but the cursor is closed only when isEnding is true;
     * otherwise the caller keeps ownership and must close it.
     */
    static void loopCursor(Cursor cursor, boolean isEnding, CursorLooper cursorLooper) {
        cursor.moveToFirst();
        WrappedCursor wrappedCursor = new WrappedCursor(cursor);
        int limit = 0;
        while (!cursor.isAfterLast()) {
            cursorLooper.iterate(limit++, wrappedCursor);
            cursor.moveToNext();
        }
        if(isEnding) {
            cursor.close();
        }
    }

    /**
     * Renders the builder to SQL text first. If that fails, the error is printed and the method
     * returns without calling the looper.
     */
    @SuppressWarnings("rawtypes")
    static void loopCursorForFirst(Dao dao, QueryBuilder builder, CursorLooper cursorLooper) {
        String mainQuery;
        try {
            mainQuery = builder.prepareStatementString();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return;
        }
        loopCursorForFirst(dao, mainQuery, cursorLooper);
    }

    /**
     * Calls the looper exactly once, with index 0 and the first row. Callers use it for aggregate
     * queries such as count(...) or MAX(id), which without GROUP BY return one row even on an
     * empty table.
     */
    @SuppressWarnings("rawtypes")
    static void loopCursorForFirst(Dao dao, String query, CursorLooper cursorLooper) {
        GenericRawResults<String[]> rawResults;
        try {
            rawResults = dao.queryRaw(query);
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return;
        }
        CloseableIterator<String[]> closeableIterator = rawResults.closeableIterator();
        // The cast gives access to the raw Android Cursor behind ORMLite's results, so rows are
        // read by column index instead of as String arrays.
        AndroidDatabaseResults results = (AndroidDatabaseResults)closeableIterator.getRawResults();
        Cursor cursor = results.getRawCursor();

        cursor.moveToFirst();
        WrappedCursor wrappedCursor = new WrappedCursor(cursor);

        cursorLooper.iterate(0, wrappedCursor);

        // Both the cursor and ORMLite's iterator are closed; closeQuietly swallows any error from
        // the second close.
        cursor.close();
        closeableIterator.closeQuietly();
    }

    /**
     * Renders the builder to SQL and delegates to the string overload. A preparation failure is
     * printed and no rows are visited.
     */
    @SuppressWarnings("rawtypes")
    public static void loopCursorForQuery(Dao dao, QueryBuilder builder, CursorLooper cursorLooper) {
        String mainQuery;
        try {
            mainQuery = builder.prepareStatementString();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return;
        }
        loopCursorForQuery(dao, mainQuery, cursorLooper);
    }

    /**
     * Visits every row in order with indexes 0..n-1 and closes the cursor and iterator afterwards.
     * An empty result, or a failed query, means the looper is never called.
     */
    @SuppressWarnings("rawtypes")
    public static void loopCursorForQuery(Dao dao, String query, CursorLooper cursorLooper) {
        GenericRawResults<String[]> rawResults;
        try {
            rawResults = dao.queryRaw(query);
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return;
        }
        CloseableIterator<String[]> closeableIterator = rawResults.closeableIterator();
        AndroidDatabaseResults results = (AndroidDatabaseResults)closeableIterator.getRawResults();
        Cursor cursor = results.getRawCursor();

        cursor.moveToFirst();
        WrappedCursor wrappedCursor = new WrappedCursor(cursor);
        int limit = 0;
        while (!cursor.isAfterLast()) {
            cursorLooper.iterate(limit++, wrappedCursor);
            cursor.moveToNext();
        }

        cursor.close();
        closeableIterator.closeQuietly();
    }

    /**
     * Records the collectible's connect hash as the guid, together with its deleted title, so
     * getDeletedGUIDs reports it later. A collectible with an empty or null connect hash is not
     * recorded. Insert failures are printed and swallowed.
     */
    void addToDeleted(Collectible collectible) {
        if (!TextUtils.isEmpty(collectible.getConnectHash())) {
            try {
                Dao deletedDao = getDaoForClass(DeletedBase.class);

                DeletedBase deletedBase = new DeletedBase();
                deletedBase.setGuid(collectible.getConnectHash());
                deletedBase.setTitle(collectible.getDeletedTitle());
                deletedDao.create(deletedBase);
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the search string is not blank, builds a LIKE '%text%' condition on the SearchFields
     * "search" column and left-joins that builder into the collectible query. A null or blank
     * string leaves the builder unchanged. For example, O'Brien becomes the pattern %O''Brien%.
     */
    CollectibleQueryBuilder applySearchFieldForFilteredCollectibleQueryBuilder(String searchString, CollectibleQueryBuilder collectibleQueryBuilder) throws java.sql.SQLException
    {
        if (StringUtils.isNotBlank(searchString)) {
            // the value is written into the statement as a quoted literal
            searchString = searchString.replaceAll("'", "''");

            Dao searchFieldDao = getDaoForClass(SearchFields.class);
            QueryBuilder<SearchFields, Integer> searchFieldQueryBuilder = searchFieldDao.queryBuilder();
            Where<SearchFields, Integer> where = searchFieldQueryBuilder.where();
            try {
                where.like("search", "%" + searchString + "%");
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            // ORMLite uses the two tables' foreign relationship for the join and adds the joined
            // builder's LIKE condition to the outer query's WHERE, so only collectibles with
            // matching search text remain.
            collectibleQueryBuilder.queryBuilder.leftJoin(searchFieldQueryBuilder);
        }
        return collectibleQueryBuilder;
    }

    /**
     * Closes the helper first so the files are no longer held open, then deletes the database
     * directory from FilePathHelper and the application's SQLite file for getDatabaseName.
     */
    public void clearDatabase() {
        close();

        File databaseDirectory = new File(mFilePathHelper.getDatabasePath());
        try {
            FileUtils.deleteDirectory(databaseDirectory);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        //noinspection ResultOfMethodCallIgnored
        application.getDatabasePath(getDatabaseName()).delete();

        mCacheCleared = true;

        // Marks the search v2 conversion as done in prefs right after the wipe.
        mPrefs.setDidSearchV2Conversion(true);

        //noinspection ResultOfMethodCallIgnored
        new File(mFilePathHelper.getDatabasePath()).mkdirs();
    }

    /**
     * Empties the subclass's deleted table but keeps its schema; errors are printed.
     */
    void clearDeletedTable() {
        try {
            TableUtils.clearTable(getConnectionSource(), getDeletedClass());
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per chunk of up to 100 ids by getPartialResultsForCollectibleIds. The columns it
     * selects define the cursor layout that getPartialResultsForCursor reads.
     */
    public abstract void configureQueryBuilderForPartialResults(QueryBuilder<? extends Collectible,Integer> queryBuilder, SortOption sortOption, @SuppressWarnings("unused") TIntList collectibleIds);

    /**
     * Runs count(table.id) over the filtered query as a raw statement on the writable database.
     * Returns 0 when building or running the query fails, or when no row comes back.
     */
    public int countCollectibles(DatabaseFilter filter) {
        int res = 0;
        try {
            CollectibleQueryBuilder queryBuilder = getFilteredCollectibleQueryBuilder(filter);
            QueryBuilder<? extends Collectible, Integer> collectibleQueryBuilder = queryBuilder.queryBuilder;
            String countQuery = "count(" + mAppConstants.getCollectibleTableName() + ".id) as numitems";
            collectibleQueryBuilder.selectRaw(countQuery);
            // Must run after every clause is added and before prepare(); it joins the pending
            // clauses into one AND so the count uses the whole filter.
            queryBuilder.finishWhere();
            PreparedQuery statement = collectibleQueryBuilder.prepare();
            String queryBuilderString = statement.getStatement();

            SQLiteDatabase writableDatabase = (SQLiteDatabase) getWritableDatabase();
            Cursor cursor = writableDatabase.rawQuery(queryBuilderString, null);
            if (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
            cursor.close();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Many-to-many items count their link rows in the join table. Column-linked items sum the
     * matches over each collectible column. For example, item 7 referenced by 3 rows in one column
     * and 2 in another gives 5; a collectible that holds the item in both columns counts twice.
     */
    public int countUsage(LookUpItem lookUpItem) {
        // Mutable holder, because the anonymous loopers can only capture final locals; each looper
        // adds its count to mInt.
        final Int res = new Int();
        LookUpItemInfo lookUpItemInfo = getLookUpInfoForLookUpItemClass(lookUpItem.getClass());
        if (lookUpItemInfo == null) {
            throw new Error();
        }
        else if (lookUpItemInfo.mManyToManyClass != null) {
            try {
                // The DAO only serves to run the raw statement; the table in the SQL is the join
                // table, not the DAO's own table.
                loopCursorForFirst(getDaoForClass(lookUpItemInfo.mLookUpItemClass),
                        "SELECT count(collectible_id) FROM " + lookUpItemInfo.mManyToManyTableName + " WHERE lookupitem_id = " + lookUpItem.getId(),
                        new CursorLooper() {
                            @Override
                            public void iterate(int index, WrappedCursor cursor) {
                                res.mInt += cursor.getInt(0);
                            }
                        });
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        else {
            // A LookUpItemInfo built from an empty column name has a null list, which emptyIfNull
            // turns into zero iterations, so the usage is 0.
            for (String column : ListUtils.emptyIfNull(lookUpItemInfo.mCollectibleColumnNames)) {
                try {
                    loopCursorForFirst(getDaoForClass(lookUpItemInfo.mLookUpItemClass),
                            "SELECT count(id) FROM " + getCollectibleTableName() + " WHERE " + column + " = " + lookUpItem.getId(),
                            new CursorLooper() {
                                @Override
                                public void iterate(int index, WrappedCursor cursor) {
                                    res.mInt += cursor.getInt(0);
                                }
                            });
                }
                catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return res.mInt;
    }

    abstract protected void createTables(SQLiteDatabase database, ConnectionSource connectionSource) throws java.sql.SQLException;

    /**
     * Loads the full collectible by id through the main collectible DAO and deletes that object.
     */
    public void deleteCollectible(int id) {
        deleteCollectible(getCollectible(id));
    }

    /**
     * Lets the entity clean up through prepareForDelete before its row is removed by id. It does
     * not write the deleted table; removeSubCollection calls addToDeleted first for that.
     */
    public void deleteCollectible(Collectible collectible) {
        try {
            Dao collectibleDao = getDaoForClass(getCollectibleClass());
            collectible.prepareForDelete();
            collectibleDao.deleteById(collectible.getId());
        }
        catch(java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every deleted-table row whose guid equals the argument. Single quotes are doubled
     * before the value goes into the literal, and the table name "deleted" is fixed in the SQL.
     */
    void deleteDeleteForGUID(String guid) {
        try {
            Dao dao = getDaoForClass(DeletedBase.class);
            dao.executeRaw("DELETE FROM deleted WHERE guid IS '" + StringUtils.replace(guid, "'", "''") + "'");
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The affected collectibles are gathered before the item's links go, because they are found
     * through those links. After the links and the item are removed, each collectible is reloaded,
     * marked dirty and saved with its sync fields and modification date updated.
     */
    @SuppressWarnings("unused")
    public void deleteLookUpItemAndMarkCollectiblesDirty(LookUpItem lookUpItem) {
        Log.d(LOG, "Deleting lookupitem: " + lookUpItem.getDisplayName());
        LookUpItemInfo lookUpItemInfo = getLookUpInfoForLookUpItemClass(lookUpItem.getClass());
        if (lookUpItemInfo == null) {
            throw new Error("Couldn't find lookupiteminfo!");
        }

        if (lookUpItemInfo.mManyToManyClass != null) {
            List<Collectible> dirtyCollectibles = getCollectiblesForLookUpItem(lookUpItem);
            // The subclass hook runs while the item is still linked, before any row changes.
            doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);

            // Removes every link row for this item, with the id bound as an argument instead of
            // written into the SQL.
            int numberOfDeletedItems = getWritableDatabase().delete(lookUpItemInfo.mManyToManyTableName, "lookupitem_id = ?", new String[] {String.valueOf(lookUpItem.getId()) });
            Log.d(LOG, "Number of deleted many to many: " + numberOfDeletedItems);

            try {
                Dao lookupItemDao = getDaoForClass(lookUpItem.getClass());
                lookUpItem.prepareForDelete(mFilePathHelper);
                lookupItemDao.delete(lookUpItem);
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }

            for (Collectible dirtyCollectible : dirtyCollectibles) {
                // Reloads by id so that the saved object is a complete row from the main
                // collectible DAO, not the instance returned by the join query.
                Collectible collectible = getCollectible(dirtyCollectible.getId());
                collectible.setDirty(true);
                saveCollectibleChanges(collectible, true, true);
            }
        }
        else {
            List<Collectible> dirtyCollectibles = getCollectiblesForLookUpItem(lookUpItem);
            doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);
            for (String column : ListUtils.emptyIfNull(lookUpItemInfo.mCollectibleColumnNames)) {
                ContentValues values = new ContentValues();
                values.putNull(column);
                // Sets this column to NULL on every collectible row that referenced the item, one
                // UPDATE per configured column.
                getWritableDatabase().update(getCollectibleTableName(), values, column + " = ?", new String[] { String.valueOf(lookUpItem.getId())} );
            }

            try {
                Dao lookupItemDao = getDaoForClass(lookUpItem.getClass());
                lookUpItem.prepareForDelete(mFilePathHelper);
                lookupItemDao.delete(lookUpItem);
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }

            for (Collectible dirtyCollectible : dirtyCollectibles) {
                Collectible collectible = getCollectible(dirtyCollectible.getId());
                collectible.setDirty(true);
                saveCollectibleChanges(collectible, true, true);
            }

        }
    }

    /**
     * Deletes the given items on a background thread, calling prepareForDelete on each, and then
     * posts didComplete through a Handler on the calling thread. Unlike
     * deleteLookUpItemAndMarkCollectiblesDirty, it leaves link rows and collectible columns as
     * they are. A failure stops the remaining deletions, but didComplete is still posted.
     */
    public void deleteLookupItems(final Class<? extends LookUpItem> lookupItemClass, final List<? extends LookUpItem> lookUpItems, final Database.GenericEmptyResultListener listener) {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                Dao dao = getDaoForClass(lookupItemClass);
                    for (LookUpItem lookUpItem : lookUpItems) {
                        lookUpItem.prepareForDelete(mFilePathHelper);
                        //noinspection unchecked
                        dao.delete(lookUpItem);
                    }
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    listener.didComplete();
                    }
                });
            }

        }).start();
    }

    /**
     * Drops the cache, so getOrInsertLookUpItem goes straight to the database from then on.
     */
    public void disableLookupItemCache()
    {
        mLookUpItemCache = null;
    }

    /**
     * Called with an item just before its links are changed by a delete or a merge; it does
     * nothing here.
     */
    void doAdditionalMarkingForModificationsToLookUpItem(LookUpItem modifiedItem) {
        //pass; to be overridden by subclasses
    }

    /**
     * Replaces any current cache with an empty one, so earlier entries are discarded.
     */
    public void enableLookupItemCache()
    {
        mLookUpItemCache = new LookUpItemCache();
    }

    @Deprecated
    abstract protected void ensureConstantLookUpItems();

    /**
     * If the current collection hash in prefs matches no sub-collection, falls back to the hash
     * "CLZ-0000", inserting the default sub-collection when that hash is missing too, and stores
     * it as the current hash. A valid current hash leaves everything untouched.
     */
    void ensureValidCollection() {
        String defaultCollectionHash = "CLZ-0000";
        String currentCollectionHash = mPrefs.getCurrentCollectionHash();

        SubCollectionBase currentSubCollection = getSubCollectionForHash(currentCollectionHash);
        if(currentSubCollection == null) {
            SubCollectionBase defaultCollection = getSubCollectionForHash(defaultCollectionHash);

            if (defaultCollection == null) {
                insertDefaultSubCollection();
            }

            mPrefs.setCurrentCollectionHash(defaultCollectionHash);
        }
    }

    /**
     * Each display name is bound as a SelectArg and queried in IN groups of 25; for example, 60
     * names run as 25, 25 and 10. Names with no row are simply absent, and the result follows
     * database order, not the input order. On failure the items found so far are returned.
     */
    public List<LookUpItem> fetchLookupItems(Class<? extends LookUpItem> clzz, List<String> displayNames) {
        List<LookUpItem> result = new ArrayList<>();
        List<SelectArg> selectArgs = new ArrayList<>();
        for (String displayName : displayNames) {
            selectArgs.add(new SelectArg(displayName));
        }

        try {
            @SuppressWarnings("rawtypes")
            Dao dao = getDaoForClass(clzz);
            for (List<SelectArg> args : ListUtils.partition(selectArgs, 25)) {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Where where = queryBuilder.where();
                //noinspection unchecked
                where.in("displayname", args);
                //noinspection unchecked
                for (LookUpItem item : (List<LookUpItem>) queryBuilder.query()) {
                    result.add(item);
                }
            }

        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads all items of the class asynchronously, then counts each one's usage on another thread
     * and posts the items with zero usage. The inner Handler is created inside
     * onDidFetchLookupItems, which runs on the thread that called this method, so didReturn also
     * arrives there.
     */
    public void findObsoleteItems(final Class<? extends LookUpItem> lookUpItemClass, final Database.LookupItemsResultListener listener) {
        getLookupItems(lookUpItemClass, new Database.OnLookupItemFetchListener() {
            @Override
            public void onWillFetchLookupItems() {

            }

            @Override
            public void onDidFetchLookupItems(final Set<? extends LookUpItem> lookUpItems) {
                final Handler handler = new Handler();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<LookUpItem> obsoleteItems = new ArrayList<>();
                        for (LookUpItem lookUpItem : lookUpItems) {
                            if (countUsage(lookUpItem) == 0) {
                                //noinspection unchecked
                                ((List<LookUpItem>) obsoleteItems).add(lookUpItem);
                            }
                        }


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.didReturn(obsoleteItems);
                            }
                        });
                    }
                }).start();
            }

        });

    }

    /**
     * Gives every collectible without a connect hash a new one, one UPDATE per id; hashes already
     * set are kept.
     */
    public void generateConnectHashesForAllCollectiblesIfEmpty() {
        TIntList collectibleIDs = getAllCollectibleIDs();
        for (int collectibleID : collectibleIDs.toArray()) {
            // The IS NULL / empty guard in the WHERE keeps existing hashes untouched. A fresh hash
            // string is still generated for every id, whether or not its row gets updated.
            String query = "UPDATE " + mAppConstants.getCollectibleTableName() + " SET connectHash = '" + CLZStringUtils.getNewConnectHash() + "' WHERE id = '" + collectibleID + "' AND (connectHash IS NULL OR connectHash = '')";
            SQLiteDatabase writableDatabase = (SQLiteDatabase) getWritableDatabase();
            writableDatabase.execSQL(query);
        }
    }

    <L extends LookUpItem> void generateNormalizedDisplayNamesAndSortNamesForLookupItemTable(Class<L> lookUpItemClass) {
        // Loads every item of the class, regenerates the normalized display name and sort name in
        // memory, then writes all rows back inside callBatchTasks so the updates run as one batch.
        // Any exception, including one from the batch, is printed and swallowed.
        try {
            final List<L> lookUpItems;
            final Dao<L, Integer> itemDao = getDaoForClass(lookUpItemClass);
            lookUpItems = itemDao.queryBuilder().query();
            for (L lookUpItem : ListUtils.emptyIfNull(lookUpItems)) {
                lookUpItem.generateNormalizedDisplayNameAndSortName();
            }

            itemDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (L lookUpItem : ListUtils.emptyIfNull(lookUpItems)) {
                        itemDao.update(lookUpItem);
                    }
                    return null;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects only the id column of the main collectible table and collects it in row order.
     * Returns an empty list when the query fails.
     */
    @SuppressWarnings("unused")
    public TIntList getAllCollectibleIDs() {
        final TIntList uniqueIDs = new TIntArrayList();

        try {
            Dao collectibleDao = getDaoForClass(getMainCollectibleClass());
            QueryBuilder <? extends Collectible, Integer> queryBuilder = collectibleDao.queryBuilder();
            queryBuilder.selectRaw("id");

            loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int idx, WrappedCursor wrappedCursor) {
                    uniqueIDs.add(wrappedCursor.getInt(0));
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return uniqueIDs;
    }

    /**
     * Maps each non-empty connect hash to its collectible id. ORMLite adds the id column to a
     * selectColumns selection, which getId relies on. If two rows share a hash, the later row's id
     * wins.
     */
    Map<String,Integer> getAllConnectHashes() {
        Map<String, Integer> result = new HashMap<>();
        try {
            Class<? extends Collectible> collectibleClass = getCollectibleClass();
            Dao<? extends Collectible, Integer> dao = getDaoForClass(collectibleClass);
            QueryBuilder<? extends Collectible, Integer> qb = dao.queryBuilder();
            qb.selectColumns("connectHash");

            Iterable<? extends Collectible> collectibles = qb.query();
            for (Collectible collectible : collectibles) {
                if (StringUtils.isNotEmpty(collectible.getConnectHash())) {
                    result.put(collectible.getConnectHash(), collectible.getId());
                }
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The set drops duplicates and empty values, so each non-empty clzID appears once, in no
     * defined order.
     */
    List<String> getAllUniqueClzIdsInDatabase() {
        final Set<String> clzIds = new HashSet<>();

        try {
            Dao dao = getDaoForClass(getMainCollectibleClass());
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("clzID");

            loopCursorForQuery(dao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    String value = cursor.getString(0);
                    if (!TextUtils.isEmpty(value)) {
                        clzIds.add(value);
                    }
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(clzIds);
    }

    /**
     * Returns every display name of the class, duplicates included, in database order. Returns
     * null on an SQLException, unlike most readers here, which return empty results.
     */
    public <L extends LookUpItem> String[] getAutoCompleteValues(Class<L> clzz) {
        try {
            final Dao lookUpItemDao = getDaoForClass(clzz);
            QueryBuilder queryBuilder = lookUpItemDao.queryBuilder();
            queryBuilder.selectColumns("displayname");
            Iterable<String[]> iterator = queryBuilder.queryRaw();

            List<String> result = new ArrayList<>();
            for (String[] row : iterator) {
                result.add(row[0]);
            }
            return result.toArray(new String[result.size()]);
        }
        catch (java.sql.SQLException e) {
            return null;
        }
    }

    /**
     * Reads backCoverPath for the id. If several rows matched, the last one visited would win;
     * with no row the result stays null.
     */
    public String getBackCoverPathForCollectibleId(String id) {
        final NonFinalString res = new NonFinalString();

        try {
            Dao collectibleDao = getDaoForClass(getMainCollectibleClass());
            QueryBuilder queryBuilder = collectibleDao.queryBuilder();
            queryBuilder.selectRaw("backCoverPath");
            queryBuilder.where().eq("id", id);

            loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    res.string = cursor.getString(0);
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return res.string;
    }

    /**
     * Works through the ids in groups of 50 using raw IN clauses and collects clzIDs into a set,
     * so duplicates merge and a null clzID is kept as a single null entry. On an SQLException it
     * returns an empty list, discarding anything already gathered.
     */
    List<String> getClzIdsForCollectibleIds(TIntList ids) {
        List<TIntList> splitList = TIntListUtils.splitList(ids, 50);
        try {
            Dao collectibleDao = getDaoForClass(getCollectibleClass());
            final Set<String> clzIds = new HashSet<>();
            for (TIntList idList : splitList) {
                QueryBuilder queryBuilder = collectibleDao.queryBuilder();
                queryBuilder.selectRaw("clzID");
                queryBuilder.where().raw(compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(idList) + ")");
                loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                    @Override
                    public void iterate(int index, WrappedCursor cursor) {
                        clzIds.add(cursor.getString(0));
                    }
                });
            }
            return new ArrayList<>(clzIds);
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Uses the filter path with only statuses and a collection hash, no search string. A status
     * set that is empty or equal to all statuses adds no status clause, and an unknown hash adds
     * no sub-collection clause.
     */
    Set<String> getClzIdsForCollectionStatus(Set<CollectionStatus> statuses, String collectionHash) {
        final Set<String> clzIds = new HashSet<>();

        try {
            DatabaseFilter databaseFilter = new DatabaseFilter(statuses, null, collectionHash, null);
            CollectibleQueryBuilder collectibleQueryBuilder = getFilteredCollectibleQueryBuilder(databaseFilter);

            QueryBuilder<? extends Collectible, Integer> innerQueryBuilder = collectibleQueryBuilder.queryBuilder;
            innerQueryBuilder.selectRaw("clzID");
            collectibleQueryBuilder.finishWhere();

            Dao collectibleDao = getDaoForClass(getMainCollectibleClass());
            loopCursorForQuery(collectibleDao, innerQueryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    clzIds.add(cursor.getString(0));
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return clzIds;
    }

    /**
     * A null list gives an empty result; otherwise the ids are pulled from the partial results and
     * resolved in groups of 50.
     */
    List<String> getClzIdsForPartialResults(List<PartialResult> partialResults) {
        if (partialResults == null) {
            return new ArrayList<>();
        }
        TIntList ids = PartialResult.getIdListFromPartialResults(partialResults);
        return getClzIdsForCollectibleIds(ids);
    }

    /**
     * Uses the main collectible DAO, which carries the object factory. Returns null when no row
     * has the id or when the query fails.
     */
    public Collectible getCollectible(int id) {
        try {
            QueryBuilder queryBuilder = getDaoForClass(getMainCollectibleClass()).queryBuilder();
            queryBuilder.where().eq("id", id);
            return (Collectible) queryBuilder.queryForFirst();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty or null hash returns null without touching the database; otherwise the first row
     * with that connect hash is returned.
     */
    @SuppressWarnings("unused")
    public Collectible getCollectibleForConnectHash(String connectHash) {
        if (TextUtils.isEmpty(connectHash)) {
            return null;
        }
        else {
            try {
                QueryBuilder<? extends Collectible, Integer> queryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
                queryBuilder.where().eq("connectHash", connectHash);
                return queryBuilder.queryForFirst();
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    abstract Map<Integer, ClzId> getCollectibleIdClzIdMap();

    /**
     * Selects the table-qualified id, so the column stays tied to the collectible table when the
     * search join adds SearchFields. finishWhere runs before the query so that all filter clauses
     * apply. The time taken is logged in milliseconds, and failures yield the ids gathered so far.
     */
    TIntList getCollectibleIdsForFilter(DatabaseFilter databaseFilter) {
        long start = System.currentTimeMillis();

        final TIntArrayList collectibleIds = new TIntArrayList();

        try {
            CollectibleQueryBuilder collectibleQueryBuilder = getFilteredCollectibleQueryBuilder(databaseFilter);

            QueryBuilder<? extends Collectible, Integer> innerQueryBuilder = collectibleQueryBuilder.queryBuilder;
            collectibleQueryBuilder.queryBuilder.selectRaw(compileColumns(getCollectibleTableName(),"id"));
            collectibleQueryBuilder.finishWhere();

            innerQueryBuilder.prepareStatementString();

            Dao collectibleDao = getDaoForClass(getMainCollectibleClass());
            loopCursorForQuery(collectibleDao, collectibleQueryBuilder.queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    collectibleIds.add(cursor.getInt(0));
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        Log.d(LOG, "getCollectibleIdsForFilter: " + (System.currentTimeMillis() - start) + "ms");
        return collectibleIds;
    }

    public abstract String getCollectibleTableName();

    /**
     * Many-to-many items are found by joining collectible to the link table to the lookup item
     * table restricted to the item's id. Column-linked items run one query per column and append
     * the results, so a collectible that refers to the item in two columns appears twice.
     */
    List<Collectible> getCollectiblesForLookUpItem(LookUpItem lookUpItem) {
        List<Collectible> results = new ArrayList<>();

        LookUpItemInfo lookUpItemInfo = getLookUpInfoForLookUpItemClass(lookUpItem.getClass());
        if (lookUpItemInfo == null) {
            Log.d(LOG, "Could not find lookupitem info for class: " + lookUpItem.getClass().getName());
            return results;
        }

        if (lookUpItemInfo.mManyToManyClass != null) {
            try {
                QueryBuilder<? extends Collectible, Integer> collectibleQueryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
                QueryBuilder<?, Integer> lookupItemQueryBuilder = getDaoForClass(lookUpItem.getClass()).queryBuilder();
                lookupItemQueryBuilder.where().eq("id", lookUpItem.getId());
                QueryBuilder manyToManyQueryBuilder = getDaoForClass(lookUpItemInfo.mManyToManyClass).queryBuilder();

                collectibleQueryBuilder.leftJoin(manyToManyQueryBuilder);
                manyToManyQueryBuilder.leftJoin(lookupItemQueryBuilder);

                //noinspection unchecked
                results.addAll(collectibleQueryBuilder.query());
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                for (String column : ListUtils.emptyIfNull(lookUpItemInfo.mCollectibleColumnNames)) {
                    QueryBuilder<? extends Collectible, Integer> collectibleQueryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
                    collectibleQueryBuilder.where().eq(column, lookUpItem.getId());
                    results.addAll(collectibleQueryBuilder.query());
                }
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Returns every collectible whose clzID equals the argument, or an empty list on failure.
     */
    List<Collectible> getCollectiblesWithClzId(String clzID) {
        List<Collectible> collectibles = new ArrayList<>();
        try {
            QueryBuilder<? extends Collectible, Integer> queryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
            queryBuilder.where().eq("clzID", clzID);
            collectibles.addAll(queryBuilder.query());
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return collectibles;
    }

    /**
     * Queries in chunks of 100 ids through raw IN clauses and appends each chunk's rows. Ids with
     * no row are skipped, and duplicate ids give one row per chunk they fall into.
     */
    List<Collectible> getCollectiblesWithCollectibleIds(TIntList ids) {
        List<Collectible> collectibles = new ArrayList<>();
        List<TIntList> splitList = TIntListUtils.splitList(ids, MAX_IDS_IN_SQLITE_STATEMENT);

        try {
            for(TIntList list : splitList) {
                QueryBuilder<? extends Collectible, Integer> queryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
                queryBuilder.where().raw(compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(list) + ")");
                collectibles.addAll(queryBuilder.query());
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return collectibles;
    }

    /**
     * Blocks direct DAO access, so every DAO comes through getDaoForClass with its object factory
     * set and the DAO initialized.
     */
    @Override
    public <D extends Dao<T,?>, T> D getDao(@SuppressWarnings("UnusedParameters") Class<T> clazz) {
        throw new Error("Dont use this method, use getDaoForClass() instead!");
    }

    /**
     * OrmLiteSqliteOpenHelper.getDao returns the DAO cached for the class. The collectible object
     * factory is attached only when the class is exactly getMainCollectibleClass(), so DAOs for
     * getCollectibleClass() get it only when both return the same class. The cast assumes a
     * BaseDaoImpl.
     */
    public<T> Dao<T, Integer> getDaoForClass(Class<T> clazz) throws java.sql.SQLException {
        Dao d =  super.getDao(clazz);

        if (clazz == getMainCollectibleClass()) {
            d.setObjectFactory(mCollectibleObjectFactory);
        }

        BaseDaoImpl bdi = (BaseDaoImpl)d;
        bdi.initialize();

        //noinspection unchecked
        return d;
    }

    /**
     * Returns each non-empty guid in the deleted table, in query order, or the ones read before a
     * failure.
     */
    public List<String> getDeletedGUIDs() {
        ArrayList<String> deletedGuids = new ArrayList<>();

        try {
            Dao deletedDao = getDaoForClass(DeletedBase.class);
            List<DeletedBase> deletedBases = deletedDao.queryForAll();
            for (DeletedBase deletion : deletedBases) {
                if (StringUtils.isNotEmpty(deletion.getGuid())) {
                    deletedGuids.add(deletion.getGuid());
                }
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return deletedGuids;
    }

    /**
     * Returns the first deleted row with this guid, or null when there is none or the query fails.
     */
    public DeletedBase getDeletedItemForGUID(String guid) {
        try {
            Dao deletedDao = getDaoForClass(DeletedBase.class);
            QueryBuilder deletedQueryBuilder = deletedDao.queryBuilder();
            deletedQueryBuilder.where().eq("guid", guid);
            List<DeletedBase> results = deletedQueryBuilder.query();
            if (results != null && results.size() > 0) {
                return results.get(0);
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the connectHash of every row whose dirty flag is set, in row order. A dirty row
     * without a hash contributes a null entry.
     */
    @SuppressWarnings("unused")
    public List<String> getDirtyGUIDs() {
        List<String> dirtyGUIDs = new ArrayList<>();

        try {
            final Dao collectibleDao = getDaoForClass(getCollectibleClass());
            QueryBuilder queryBuilder = collectibleDao.queryBuilder();
            queryBuilder.where().eq("dirty", Boolean.TRUE);
            queryBuilder.selectRaw("connectHash");

            loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int idx, DatabaseHelper.WrappedCursor cursor) {
                    String guid = cursor.getString(0);
                    dirtyGUIDs.add(guid);
                }
            });

        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return dirtyGUIDs;
    }

    protected abstract Database.ExistIds getExistingCollectibleIds(
        ClzId id,
        boolean doOnlyCompare,
        String collectionHash
    );

    protected abstract Database.ExistIds getExistingCollectibleIds(
        CoreSearchResult result,
        boolean doOnlyIsbnCompare,
        String collectionHash
    );

    /**
     * Builds the filtered collectible query but does not combine its clauses: callers must call
     * finishWhere on the result before querying. where stays null until a first clause is added,
     * and numClauses counts the clauses added here.
     */
    public CollectibleQueryBuilder getFilteredCollectibleQueryBuilder(DatabaseFilter databaseFilter) throws java.sql.SQLException {
        QueryBuilder<? extends Collectible, Integer> queryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
        Where<? extends Collectible, Integer> where = null;
        int numClauses = 0;

        // The status IN clause is added only for a non-empty set that differs from all statuses.
        // For example, a two-status set adds one clause; the full set, or an empty one, adds none.
        if (SetUtils.emptyIfNull(databaseFilter.getCollectionstatuses()).size() > 0 && !SetUtils.isEqualSet(CollectionStatus.allStatuses(), SetUtils.emptyIfNull(databaseFilter.getCollectionstatuses()))) {
            where = queryBuilder.where();
            where.in("collectionStatus", databaseFilter.getCollectionstatuses());
            numClauses++;
        }

        // An empty or unknown hash resolves to null and adds no sub-collection restriction.
        SubCollectionBase currentCollection = getSubCollectionForHash(databaseFilter.getCollectionHash());
        if (currentCollection != null) {
            if (where == null) {
                where = queryBuilder.where();
            }
            where.eq("subcollection_id", currentCollection.getId());
            numClauses++;
        }

        CollectibleQueryBuilder collectibleQueryBuilder = applySearchFieldForFilteredCollectibleQueryBuilder(databaseFilter.getSearchString(), new CollectibleQueryBuilder(queryBuilder, where, numClauses));

        // The hook receives the raw builder and where, which may be null. numClauses was fixed
        // when CollectibleQueryBuilder was built, before this call.
        if (databaseFilter.getLookUpItemIdFilter() != null) {
            addLookUpItemIdFilter(queryBuilder, where, databaseFilter.getLookUpItemIdFilter());
        }

        return collectibleQueryBuilder;
    }

    /**
     * Same lookup as getBackCoverPathForCollectibleId, but for frontCoverLargePath; null when no
     * row matches.
     */
    @SuppressWarnings("unused")
    public String getFrontCoverPathForCollectibleId(String id) {
        final NonFinalString res = new NonFinalString();

        try {
            final Dao collectibleDao = getDaoForClass(getMainCollectibleClass());
            QueryBuilder queryBuilder = collectibleDao.queryBuilder();
            queryBuilder.selectRaw("frontCoverLargePath");
            queryBuilder.where().eq("id", id);

            loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    res.string = cursor.getString(0);
                }
            });
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return res.string;
    }

    /**
     * MAX([index]) quotes the column name with brackets because INDEX is an SQL keyword. On an
     * empty table MAX yields NULL, the first value is empty and 0 is returned. For example, a
     * largest index of 41 returns 41.
     */
    public int getHighestIndexNumberInDatabase() {
        try {
            Dao dao = getDaoForClass(getMainCollectibleClass());
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("MAX([index])");

            String query = queryBuilder.prepareStatementString();
            GenericRawResults<String[]> rawResults = dao.queryRaw(query);
            String[] maxValueRow = rawResults.getFirstResult();

            if ((maxValueRow.length > 0) && StringUtils.isNotEmpty(maxValueRow[0])) {
                return Integer.parseInt(maxValueRow[0]);
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Keeps the input ids whose stored clzID reads as a positive integer. getInt reads a null
     * clzID as 0, so those rows count as unlinked. The lookup runs in chunks of 100 ids.
     */
    @SuppressWarnings("unused")
    TIntList getLinkedCollectibledIdsFor(TIntList ids) {
        final TIntArrayList collectibleIds = new TIntArrayList();

        List<TIntList> splitList = TIntListUtils.splitList(ids, MAX_IDS_IN_SQLITE_STATEMENT);
        try {
            for (TIntList list : splitList) {
                Dao collectibleDao = getDaoForClass(getCollectibleClass());
                QueryBuilder<? extends Collectible, Integer> queryBuilder = collectibleDao.queryBuilder();
                queryBuilder.where().raw(compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(list) + ")");
                queryBuilder.selectRaw(compileColumns(getCollectibleTableName(), "id"), compileColumns(getCollectibleTableName(), "clzID"));

                loopCursorForQuery(collectibleDao, queryBuilder, new CursorLooper() {
                    @Override
                    public void iterate(int index, WrappedCursor cursor) {
                        int id = cursor.getInt(0);
                        int clzId = cursor.getInt(1);
                        if (clzId > 0) {
                            collectibleIds.add(id);
                        }
                    }
                });
            }
        }

        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return collectibleIds;
    }

    /**
     * During a search the text is "N Results". Otherwise it is the count plus the lowercased
     * collectible name: singular for exactly 1, plural for 0 or 2 and more.
     */
    String getListHeaderCellString(List<PartialResult> partialResults, DatabaseFilter databaseFilter) {
        if ((databaseFilter != null) && !TextUtils.isEmpty(databaseFilter.getSearchString())) {
            return (partialResults.size() + " Results");
        }
        else {
            String res = partialResults.size() + " " + (partialResults.size() == 1 ? mAppConstants.getCollectibleName() : mAppConstants.getCollectibleNamePlural()).toLowerCase();
            return res;
        }
    }

    /**
     * Matches by exact class identity, so a subclass of a registered class finds no entry and null
     * is returned.
     */
    protected LookUpItemInfo getLookUpInfoForLookUpItemClass(Class lookUpItemClass) {
        for (LookUpItemInfo lookUpItemInfo : lookUpItemInfoList) {
            if (lookUpItemInfo.mLookUpItemClass == lookUpItemClass) {
                return lookUpItemInfo;
            }
        }
        return null;
    }

    /**
     * Returns the first item whose display name equals the argument exactly, with the value bound
     * as a SelectArg, or null when there is none or on error.
     */
    public <T extends LookUpItem> T getLookUpItem(Class<T> lookUpItemClass, String displayName) {
        try {
            QueryBuilder<T, Integer> queryBuilder = getDaoForClass(lookUpItemClass).queryBuilder();
            SelectArg displayNameArg = new SelectArg(displayName);
            queryBuilder.where().eq("displayname", displayNameArg);

            return queryBuilder.queryForFirst();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public LookUpItemCache getLookUpItemCache() {
        return mLookUpItemCache;
    }

    /**
     * Returns the item with the id, or null when no row matches or the query fails.
     */
    @SuppressWarnings("unused")
    LookUpItem getLookUpItemWithId(int id, Class<? extends LookUpItem> clazz) {
        try {
            QueryBuilder queryBuilder = getDaoForClass(clazz).queryBuilder();
            queryBuilder.where().eq("id", id);

            List<LookUpItem> lookupItems = queryBuilder.query();
            if (lookupItems.size() > 0) {
                return lookupItems.get(0);
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every item of the class, or an empty list on failure.
     */
    List<? extends LookUpItem> getLookUpItemsForClass(Class<? extends LookUpItem> clzz) {
        List<LookUpItem> res = new ArrayList<>();
        try {
            @SuppressWarnings("rawtypes")
            QueryBuilder queryBuilder = getDaoForClass(clzz).queryBuilder();
            //noinspection unchecked
            res.addAll(queryBuilder.query());
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs one query per name and keeps the input order. Names without a row are skipped, and
     * repeated names add the same item repeatedly.
     */
    public List<LookUpItem> getLookupItems(List<String> displayNames, Class<? extends LookUpItem> lookupItemClass) {
        List<LookUpItem> lookupItems = new ArrayList<>();
        try {
            Dao daoForClass = getDaoForClass(lookupItemClass);
            for (String displayName : ListUtils.emptyIfNull(displayNames)) {
                QueryBuilder queryBuilder = daoForClass.queryBuilder();
                Where where = queryBuilder.where();
                where.eq("displayname", new SelectArg(displayName));
                Object first = queryBuilder.queryForFirst();
                if (first != null) {
                    lookupItems.add((LookUpItem)first);
                }
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return lookupItems;
    }

    /**
     * onWillFetchLookupItems runs at once on the calling thread. The query runs on a new thread,
     * its rows go into a HashSet, and the set is posted back through the Handler. After a failure
     * an empty set is delivered.
     */
    void getLookupItems(final Class<? extends LookUpItem> lookupItemClass, final Database.OnLookupItemFetchListener listener) {
        listener.onWillFetchLookupItems();
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared with a wildcard for the final HashSet, so it is cast to
                // List<LookUpItem> to be filled.
                final Collection<? extends LookUpItem> queryResults = new ArrayList<>();
                try {
                    @SuppressWarnings("unchecked")
                    List<LookUpItem> list = (List<LookUpItem>) queryResults;
                    //noinspection unchecked
                    list.addAll(getDaoForClass(lookupItemClass).queryBuilder().query());
                }
                catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }

                final Set<? extends LookUpItem> lookUpItems = new HashSet<>(queryResults);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDidFetchLookupItems(lookUpItems);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null for a null class or an empty field name or value. Otherwise it returns the
     * first row whose field equals the value, or else creates a no-arg instance with that
     * identifier, inserts it and returns it. A reflection failure becomes a RuntimeException, and
     * an SQLException gives null.
     */
    public <T extends StringIdentifyableDBObject> T getOrInsertDBObject(final Class<T> clazz, String stringField, String value) {
        if (clazz == null || StringUtils.isEmpty(stringField) || StringUtils.isEmpty(value)) return null;

        try {
            Dao dao = getDaoForClass(clazz);
            QueryBuilder queryBuilder = dao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq(stringField, new SelectArg(value));
            List dbObjects = queryBuilder.query();
            if (dbObjects.size() > 0) {
                return (T) dbObjects.get(0);
            }
            else {
                T arrivedFrom;
                try {
                    arrivedFrom = clazz.newInstance();
                }
                catch (IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException(e);
                }
                arrivedFrom.setIdentifier(value);
                dao.create(arrivedFrom);
                return arrivedFrom;
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds or creates the item by exact display name, checking the cache first when it is
     * enabled. A new item gets id MAX(id)+1 rather than a database-generated id. With
     * sortNameIsReliableSource true, the stored names are rewritten from the arguments; with
     * false, an existing item's sort name is left as stored.
     */
    public <T extends LookUpItem> T getOrInsertLookUpItem(Class<T> theClass, String displayName, String sortName, boolean sortNameIsReliableSource) {
        LookUpItem lookUpItem = null;
        if (theClass == null || TextUtils.isEmpty(displayName)) {
            return null;
        }

        // check if the lookUpItem exists in the cache
        //noinspection ConstantConditions
        if ((mLookUpItemCache != null) && ((lookUpItem = mLookUpItemCache.get(theClass, displayName)) != null)) {
            // check if we got a newly parsed sortname
            if (sortNameIsReliableSource) {
                // if the sortname did change, update the database
                if (!CLZStringUtils.equals(lookUpItem.getRawSortName(), sortName)) {
                    lookUpItem.setDisplayNameAndSortName(displayName, sortName);
                    try {
                        getDaoForClass(theClass).update((T) lookUpItem);
                    }
                    catch (java.sql.SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A cache hit returns here without querying the table, so the database is only touched
            // for a sort name update.
            return (T)lookUpItem;
        }

        try {
            Dao dao = getDaoForClass(theClass);
            QueryBuilder queryBuilder = dao.queryBuilder();
            SelectArg displayNameArg = new SelectArg(displayName);
            Where where = queryBuilder.where();
            where.eq("displayname", displayNameArg);
            lookUpItem = (LookUpItem)queryBuilder.queryForFirst();

            if (lookUpItem == null) {
                try {
                    lookUpItem = theClass.newInstance();
                }
                catch (IllegalAccessException | InstantiationException e) {
                    throw new RuntimeException(e);
                }

                lookUpItem.setDisplayNameAndSortName(displayName, sortName);

                QueryBuilder maxIdQueryBuilder = dao.queryBuilder();
                maxIdQueryBuilder.selectRaw("MAX(id)");
                String query = maxIdQueryBuilder.prepareStatementString();

                GenericRawResults<String[]> rawResults = dao.queryRaw(query);
                String[] maxValueResult = rawResults.getFirstResult();

                // MAX(id) on an empty table yields NULL, so the id stays 1; when the largest id is
                // 41, the new item gets 42.
                int highestId = 1;
                if ((maxValueResult.length > 0) && StringUtils.isNotEmpty(maxValueResult[0])) {
                    String highestIdString = maxValueResult[0];
                    highestId = 1 + Integer.parseInt(highestIdString);
                }

                lookUpItem.setId(highestId);

                dao.create(lookUpItem);
            }


            // if we found an instance or have created a new one, we will add/update it in the cache
            //noinspection ConstantConditions
            if (mLookUpItemCache != null) {
                // Stores the item, whether found or just created, so the next call with this name
                // hits the cache.
                mLookUpItemCache.put(theClass, (T) lookUpItem, displayName);
            }

            // check if we got a newly parsed sortname
            if (sortNameIsReliableSource) {
                // store the sortname in the database
                lookUpItem.setDisplayNameAndSortName(displayName, sortName);
                dao.update(lookUpItem);
            }

            return (T)lookUpItem;
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        // After an SQLException this returns whatever lookUpItem holds: null if the lookup failed,
        // or a created instance whose insert or update did not succeed.
        return (T)lookUpItem;
    }

    /**
     * Processes the ids in chunks of 100. For each chunk the subclass configures columns and
     * conditions, the raw cursor goes to getPartialResultsForCursor, and it is closed afterwards.
     * Chunk results are appended in input chunk order. An SQLException stops the remaining chunks
     * and returns what was gathered.
     */
    public List<PartialResult> getPartialResultsForCollectibleIds(TIntList collectibleIds, SortOption sortOption, License license) {
        long start = System.currentTimeMillis();

        List<PartialResult> partialResults = new ArrayList<>();
        List<TIntList> splitList = TIntListUtils.splitList(collectibleIds, 100);
        try {
            Dao collectibleDao = getDaoForClass(getMainCollectibleClass());

            for (TIntList list : splitList) {
                QueryBuilder collectibleQueryBuilder = collectibleDao.queryBuilder();

                // Only the subclass's raw columns are selected (ORMLite 5 would put a selected
                // column before them and shift every cursor index by one).

                configureQueryBuilderForPartialResults(collectibleQueryBuilder, sortOption, list);
                String query = collectibleQueryBuilder.prepareStatementString();
                GenericRawResults<String[]> results = collectibleDao.queryRaw(query);
                CloseableIterator<String[]> closeableIterator = results.closeableIterator();
                AndroidDatabaseResults dbResults = (AndroidDatabaseResults) closeableIterator.getRawResults();
                Cursor cursor = dbResults.getRawCursor();

                partialResults.addAll(getPartialResultsForCursor(cursor, sortOption, license));
                cursor.close();
                closeableIterator.closeQuietly();
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        Log.d(LOG, "getPartialResultsForCollectibleIds: " + (System.currentTimeMillis() - start) + "ms for " + collectibleIds.size() + " items");

        return partialResults;
    }

    /**
     * willLoad runs on the calling thread. The synchronous overload then runs on a new thread, and
     * didLoad is posted through a Handler created on the calling thread, which therefore needs a
     * Looper.
     */
    public void getPartialResultsForCollectibleIds(final TIntList collectibleIds, final SortOption sortOption, final License license, final PartialResultsListener listener) {
        listener.willLoad();

        final Handler handler = new Handler();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PartialResult> partialResults = getPartialResultsForCollectibleIds(collectibleIds, sortOption, license);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.didLoad(partialResults);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Receives the raw cursor of one chunk's query; the caller closes it after this returns.
     */
    public abstract List<PartialResult> getPartialResultsForCursor(Cursor cursor, SortOption sortOption, License license);

    protected abstract QueryBuilder<? extends PlotNoteBase, Integer> getPlotNoteSearchQueryBuilder(String searchString);

    protected abstract Class<? extends SubCollectionBase> getSubCollectionClass();

    /**
     * An empty hash returns null at once. Otherwise the sub-collections are scanned for an exact,
     * case-sensitive hash match, and null is returned if none matches.
     */
    SubCollectionBase getSubCollectionForHash(String hash) {
        if(TextUtils.isEmpty(hash)) return null;

        for(SubCollectionBase collection : getSubCollections()) {
            if(hash.equals(collection.getHash())) {
                return collection;
            }
        }
        return null;
    }

    abstract <T extends SubCollectionBase> List<T> getSubCollections();

    /**
     * The non-breaking space keeps the count and the word together on one line. A count of exactly
     * 1 uses the singular name; 0 and 2 or more use the plural.
     */
    protected String getSummaryForDBResults(List<PartialResult> partialResults) {
        if (partialResults.size() == 1) {
            return Integer.toString(partialResults.size()) + "\u00A0" + mAppConstants.getCollectibleName().toLowerCase();
        }
        else {
            return Integer.toString(partialResults.size()) + "\u00A0" + mAppConstants.getCollectibleNamePlural().toLowerCase();
        }
    }

    /**
     * In chunks of 100 ids, returns only the collectibles whose clzID is 0 or NULL.
     */
    public List<Collectible> getUnlinkedCollectiblesWithCollectibleIds(TIntList ids) {
        List<Collectible> collectibles = new ArrayList<>();
        List<TIntList> splitList = TIntListUtils.splitList(ids, MAX_IDS_IN_SQLITE_STATEMENT);

        try {
            for(TIntList list : splitList) {
                QueryBuilder<? extends Collectible, Integer> queryBuilder = getDaoForClass(getCollectibleClass()).queryBuilder();
                String query = compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(list) + ") AND (" + compileColumns(getCollectibleTableName(), "clzID") + " = 0 OR " + compileColumns(getCollectibleTableName(), "clzID") + " is null)";
                queryBuilder.where().raw(query);
                collectibles.addAll(queryBuilder.query());
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return collectibles;
    }

    /**
     * Inserts a default-constructed row and returns it. A reflection failure becomes a
     * RuntimeException, and an SQLException gives null.
     */
    public <T> T insertDBObject(Class<T> dbClass) {
        if (dbClass == null) return null;
        try {
            Dao dao = getDaoForClass(dbClass);

            T object;
            try {
                object = dbClass.newInstance();
            }
            catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

            dao.create(object);
            return object;
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    abstract SubCollectionBase insertDefaultSubCollection();

    /**
     * Links each non-null item to the collectible, resolving it through getOrInsertLookUpItem
     * without a reliable sort name. Existing link pairs are skipped, and the sort order increases
     * only for new links. For example, items A, B (already linked) and C give A order 0 and C
     * order 1.
     */
    public <C extends Collectible, L extends LookUpItem, M extends ManyToMany> void insertLookUpItemList(C collectible, List<L> lookUpItems, Class<L> lookUpItemClass, Class<M> manyToManyClass) {
        try {
            Dao manyToManyDao = getDaoForClass(manyToManyClass);
            int order = 0;

            for (L item : lookUpItems) {
                if(item == null) continue;

                L lookUpItem = getOrInsertLookUpItem(lookUpItemClass, item.getDisplayName(), item.getGeneratedSortName(), false);
                if (lookUpItem == null) continue;

                QueryBuilder<M, ?> queryBuilder = manyToManyDao.queryBuilder();
                queryBuilder.where().eq("collectible_id", collectible.getId()).and().eq("lookupitem_id", lookUpItem.getId());

                long counter = queryBuilder.countOf();
                // A matching link pair already exists whenever countOf is non-zero, so the same
                // collectible and item are never linked twice by this method.
                if (counter == 0) {
                    try {
                        M manyToMany = manyToManyClass.newInstance();
                        manyToMany.setCollectible(collectible);
                        manyToMany.setLookupItem(lookUpItem);
                        manyToMany.setSortOrder(order++);
                        manyToManyDao.create(manyToMany);
                    }
                    catch (IllegalAccessException | InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the row with id MAX(id)+1, a new connect hash, an empty SearchFields and today's
     * date added, then reloads it by id through the DAO. A reflection failure becomes a
     * RuntimeException; after an SQLException it returns whatever collectible holds at that point.
     */
    public <T extends Collectible> T insertNewCollectible() {
        T collectible = null;

        final Int theHighestId = new Int();
        try {
            Dao<T, Integer> dao = (Dao <T, Integer>)getDaoForClass(getMainCollectibleClass());

            try {
                //noinspection unchecked
                collectible = (T) getMainCollectibleClass().newInstance();
                collectible.setDatabase(mDatabase);
            }
            catch (InstantiationException | IllegalAccessException e1) {
                throw new RuntimeException(e1);
            }

            // Set before the query, so the id is 1 if building the MAX(id) query fails and the
            // looper never runs.
            theHighestId.mInt = 1;
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.selectRaw("MAX(id)");
            loopCursorForFirst(dao, queryBuilder, new CursorLooper() {
                @Override
                public void iterate(int index, WrappedCursor cursor) {
                    // MAX(id) on an empty table is NULL, which getInt reads as 0, so the first id
                    // is 1; a largest id of 41 gives 42.
                    theHighestId.mInt = 1 + cursor.getInt(0);
                }
            });

            collectible.setId(theHighestId.mInt);
            collectible.setConnectHash(CLZStringUtils.getNewConnectHash());
            collectible.setSearchFields(new SearchFields());
            collectible.setDateAdded(new Date(), CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth()); // default values
            dao.create(collectible);
            // Reloading through the DAO returns an instance built by ORMLite from the stored row,
            // not the one built above.
            collectible = dao.queryForId(theHighestId.mInt);
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        return collectible;
    }

    /**
     * Returns true when at least one row has this exact display name. When the query fails it also
     * returns true, so callers treat the item as existing.
     */
    boolean lookUpItemExists(String displayName, Class<? extends LookUpItem> lookupItemClass) {
        try {
            QueryBuilder<? extends LookUpItem, Integer> queryBuilder = getDaoForClass(lookupItemClass).queryBuilder();
            queryBuilder.where().eq("displayname", new SelectArg(displayName));
            long counter = queryBuilder.countOf();
            return counter >= 1;
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A null where clause updates every collectible row; the affected row count is logged.
     */
    void makeAllDirty() {
        ContentValues values = new ContentValues();
        values.put("dirty", 1);
        int nums = getWritableDatabase().update(getCollectibleTableName(), values, null, null);
        Log.d(LOG, "All dirty, num rows affected: " + nums);
    }

    /**
     * Clears the dirty flag on every collectible row and logs the affected row count.
     */
    void makeAllNonDirty() {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        int nums = getWritableDatabase().update(getCollectibleTableName(), values, null, null);
        Log.d(LOG, "All non dirty, num rows affected: " + nums);
    }

    /**
     * Buckets results under the sort option's section titles, drops empty sections and rebuilds
     * one flat list in section order. For example, with titles A, B and #, results titled "a", ""
     * and "B" land in A, # and B, and come out in that order.
     */
    @SuppressWarnings("unchecked")
    public DBSectionInfo makeSections(List<PartialResult> partialResults, SortOption sortOptionSelected, boolean isAscending, SortSettings sortSettings) {

        List<List<PartialResult>> sectionedCollectibles = new ArrayList<>();
        List<String> sectionTitles = sortOptionSelected.getSectionTitlesForDirection(isAscending);

        for(int i = 0; i < sectionTitles.size(); i++) {
            sectionedCollectibles.add(new ArrayList<PartialResult>());
        }

        // The "#" bucket catches results with an empty title or with a title that is not in the
        // list; its index is -1 when there is no "#" title.
        int otherIndex = sectionTitles.indexOf("#");

        for(PartialResult partialResult : partialResults) {
            String sectionTitle = sortOptionSelected.getSectionTitleForResult(partialResult, sortSettings);
            int sectionIndex = otherIndex;
            if(!TextUtils.isEmpty(sectionTitle)) {
                for (int i = 0; i < sectionTitles.size(); i++) {
                    // Titles are compared ignoring case, so "b" lands in section "B".
                    if (StringUtils.equalsIgnoreCase(sectionTitles.get(i), sectionTitle)) {
                        sectionIndex = i;
                        break;
                    }
                }
            }

            // -1 occurs only when the title matched nothing and no "#" section exists; such
            // results are left out of every section and out of the sorted list.
            if(sectionIndex != -1) {
                sectionedCollectibles.get(sectionIndex).add(partialResult);
            }
        }

        // Remove sections that don't have any collectibles
        List<List<PartialResult>> sectionedCollectiblesTmp = new ArrayList<>();
        List<String> sectionTitlesTmp = new ArrayList<>();
        for(int i = 0; i < sectionedCollectibles.size(); i++) {
            if(sectionedCollectibles.get(i).size() > 0) {
                sectionedCollectiblesTmp.add(sectionedCollectibles.get(i));
                sectionTitlesTmp.add(sectionTitles.get(i));
            }
        }
        sectionedCollectibles = sectionedCollectiblesTmp;
        sectionTitles = sectionTitlesTmp;
        // End remove sections that don't have any collectibles

        ArrayList<List<PartialResult>> sectionsPartialResults = new ArrayList<>();
        for(int i = 0; i < sectionedCollectibles.size(); i++) {
            sectionsPartialResults.add(sectionedCollectibles.get(i));
        }

        List<PartialResult> arraySorted = new ArrayList<>();
        for (List<PartialResult> sectionList : sectionsPartialResults) {
            arraySorted.addAll(sectionList);
        }

        return new DBSectionInfo(sectionsPartialResults, arraySorted, sectionTitles);
    }

    /**
     * Every item other than finalItem (compared by id) has its references moved onto finalItem and
     * is then deleted. The affected collectibles are gathered first, since afterwards they would
     * be found under finalItem. At the end each one is reloaded, marked dirty and saved; one
     * linked to several merged items is saved several times.
     */
    public void merge(List<LookUpItem> lookUpItems, LookUpItem finalItem) {
        LookUpItemInfo lookUpItemInfo = getLookUpInfoForLookUpItemClass(finalItem.getClass());
        if (lookUpItemInfo == null) {
            throw new Error("Couldn't find lookupiteminfo!");
        }

        final List<Collectible> collectiblesToUpdate = new ArrayList<>();
        if (lookUpItemInfo.mManyToManyClass == null) {
            for (LookUpItem itemToDelete : lookUpItems) {
                if (itemToDelete.getId() == finalItem.getId()) {
                    continue;
                }

                List<Collectible> collectibles = getCollectiblesForLookUpItem(itemToDelete);
                collectiblesToUpdate.addAll(collectibles);
                doAdditionalMarkingForModificationsToLookUpItem(itemToDelete);

                for (String column : ListUtils.emptyIfNull(lookUpItemInfo.mCollectibleColumnNames)) {
                    // Redirects a single collectible column; for example, merging item 3 into 8
                    // runs UPDATE ... SET artist = 8 WHERE artist = 3, where the column is named
                    // in LookUpItemInfo.
                    String statement = "UPDATE " + getCollectibleTableName() + " SET " + column + " = " + finalItem.getId() + " WHERE " + column + " = " + itemToDelete.getId();
                    getWritableDatabase().execSQL(statement);
                }
                try {
                    // Deletes through the DAO of finalItem's class, which is also the class of the
                    // items being merged.
                    Dao lookupItemDao = getDaoForClass(finalItem.getClass());
                    lookupItemDao.delete(itemToDelete);
                }
                catch(java.sql.SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        else {

            for (LookUpItem itemToDelete : lookUpItems) {
                if (itemToDelete.getId() == finalItem.getId()) {
                    continue;
                }
                List<Collectible> collectibles = getCollectiblesForLookUpItem(itemToDelete);
                collectiblesToUpdate.addAll(collectibles);
                doAdditionalMarkingForModificationsToLookUpItem(itemToDelete);

                String statement = "UPDATE " + lookUpItemInfo.mManyToManyTableName + " SET lookupitem_id = " + finalItem.getId() + " WHERE lookupitem_id = " + itemToDelete.getId();
                getWritableDatabase().execSQL(statement);

                try {
                    Dao lookupItemDao = getDaoForClass(finalItem.getClass());
                    lookupItemDao.delete(itemToDelete);
                }
                catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }

            }
            // Redirecting links can create duplicate pairs. For example, collectible 5 linked to
            // items 3 and 8 has two (5, 8) rows after merging 3 into 8; this keeps the row with
            // the largest id for each pair.
            String manyToManyStatement = "DELETE FROM " + lookUpItemInfo.mManyToManyTableName + " WHERE id NOT IN (SELECT max(id) FROM " + lookUpItemInfo.mManyToManyTableName + " GROUP BY collectible_id, lookupitem_id)";
            getWritableDatabase().execSQL(manyToManyStatement);
        }

        for (Collectible collectible : collectiblesToUpdate) {
            Collectible fullCollectible = getCollectible(collectible.getId());
            fullCollectible.setDirty(true);
            saveCollectibleChanges(fullCollectible, true, true);
        }
    }

    /**
     * Passing all statuses means no status clause, so every collectible in the source
     * sub-collection is moved. Each is marked dirty and saved with a new modification date but no
     * sync-field copy, and then the source sub-collection row is deleted.
     */
    void mergeSubCollections(SubCollectionBase sourceCollection, SubCollectionBase destinationCollection) {
        DatabaseFilter filter = new DatabaseFilter(CollectionStatus.allStatuses(), "", sourceCollection.getHash(), null);

        try {
            CollectibleQueryBuilder queryBuilder = getFilteredCollectibleQueryBuilder(filter);
            QueryBuilder<? extends Collectible, Integer> collectibleQueryBuilder = queryBuilder.queryBuilder;
            queryBuilder.finishWhere();

            for (Collectible collectible : collectibleQueryBuilder.query()) {
                collectible.setSubCollection(destinationCollection);
                collectible.setDirty(true);
                saveCollectibleChanges(collectible, false, true);
            }

            List<Integer> idsToDelete = new ArrayList<>();
            idsToDelete.add(sourceCollection.getId());

            @SuppressWarnings("rawtypes")
            Dao dao = getDaoForClass(getSubCollectionClass());
            dao.deleteIds(idsToDelete);
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two bulk UPDATEs per chunk of 100 ids: one sets the sub-collection and one sets dirty. The
     * rows' modification dates are not changed here.
     */
    void moveToCollection(TIntList ids, SubCollectionBase currentSubCollection) {
        List<TIntList> splitList = TIntListUtils.splitList(ids, 100);
        try {
            Dao dao = getDaoForClass(getCollectibleClass());
            for(TIntList list : splitList) {
                UpdateBuilder updateBuilder = dao.updateBuilder();
                updateBuilder.where().raw(compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(list) + ")");
                updateBuilder.updateColumnValue("subcollection_id", currentSubCollection.getId());
                updateBuilder.update();

                UpdateBuilder udb = dao.updateBuilder();
                udb.where().raw(compileColumns(getCollectibleTableName(), "id") + " in (" + TIntListUtils.commaSeparatedString(list) + ")");
                udb.updateColumnValue("dirty", true);
                udb.update();
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps an SQLException in a RuntimeException, so opening the database fails instead of going
     * on without the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTables(database, connectionSource);
        }
        catch (java.sql.SQLException e) {
            Log.e(LOG, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to the subclass's upgradeTables, and an SQLException likewise aborts the open as a
     * RuntimeException.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            upgradeTables(database, connectionSource, oldVersion, newVersion);
        }
        catch (java.sql.SQLException e) {
            Log.e(LOG, "Can't upgrade database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds the dirty and usn columns, resets the last update count to -1 and creates the deleted
     * table. These ALTER statements are not wrapped in a catch, so a column that already exists
     * ends the transition with an SQLException. mPrefs must already be set.
     */
    protected void performCloudV2BaseDatabaseTransition(SQLiteDatabase database, ConnectionSource connectionSource) throws java.sql.SQLException {
        String updateDBQuery = "ALTER TABLE " + getCollectibleTableName() + " ADD COLUMN dirty " + SQLITE_TYPE_SMALLINT;
        database.execSQL(updateDBQuery);
        String addUniqueServerId = "ALTER TABLE " + getCollectibleTableName() + " ADD COLUMN usn " + SQLITE_TYPE_INTEGER;
        database.execSQL(addUniqueServerId);
        mPrefs.setLastUpdateCount(-1);

        TableUtils.createTable(connectionSource, DeletedBase.class);
    }

    abstract protected void prefillDatabaseValues();

    /**
     * Gives every collectible a new connect hash, one update per row, replacing existing hashes;
     * generateConnectHashesForAllCollectiblesIfEmpty instead fills only empty ones.
     */
    public void regenerateGuids() {
        try {
            //noinspection unchecked
            Dao<Collectible, Integer> itemDao = getDaoForClass(getMainCollectibleClass());
            List<Collectible> items = itemDao.queryBuilder().query();
            for (Collectible item : items) {
                item.setConnectHash(CLZStringUtils.getNewConnectHash());
                itemDao.update(item);
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a new thread, records each collectible of the sub-collection in the deleted table,
     * deletes it and finally deletes the sub-collection row. didComplete is posted to the calling
     * thread's Handler even after an SQLException.
     */
    void removeSubCollection(final SubCollectionBase subCollection, final Database.GenericEmptyResultListener listener) {
        final Handler handler = new Handler();
        final Thread t = new Thread(() -> {
            DatabaseFilter filter = new DatabaseFilter(CollectionStatus.allStatuses(), "", subCollection.getHash(), null);

            try {
                CollectibleQueryBuilder collectibleQueryBuilder = getFilteredCollectibleQueryBuilder(filter);
                QueryBuilder<? extends Collectible, Integer> queryBuilder = collectibleQueryBuilder.queryBuilder;
                collectibleQueryBuilder.finishWhere();
                List<? extends Collectible> collectibles = queryBuilder.query();
                for (Collectible collectible : collectibles) {
                    addToDeleted(collectible);
                    deleteCollectible(collectible);
                }

                List<Integer> idsToDelete = new ArrayList<>();
                idsToDelete.add(subCollection.getId());

                Dao dao = getDaoForClass(getSubCollectionClass());
                dao.deleteIds(idsToDelete);
            }
            catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
            handler.post(() -> listener.didComplete());
        });
        t.start();
    }

    /**
     * Copies the duplicate fields before the update so that the copied values are stored, and
     * refreshes the search fields only after the row is written. Errors are printed and swallowed.
     */
    public <T extends Collectible> void saveCollectibleChanges(T collectible, boolean shouldCopySyncFields, boolean shouldSetModificationDate) {
        try {
            if(shouldCopySyncFields) {
                collectible.syncDuplicateFields();
            }
            if(shouldSetModificationDate) {
                collectible.setDateModified(new Date(), CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth());
            }

            //noinspection unchecked,rawtypes
            getDaoForClass(getMainCollectibleClass()).update(collectible);

            if(shouldCopySyncFields) {
                collectible.updateSearchFields(false);
            }
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the item through its own class's DAO; any exception, not only SQLException, is
     * printed and swallowed.
     */
    @SuppressWarnings("unused")
    public void saveLookupItemChanges(LookUpItem lookUpItem) {
        try {
            //noinspection unchecked
            ((Dao) getDaoForClass(lookUpItem.getClass())).update(lookUpItem);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before methods that use prefs, paths, constants or the collectible factory. A new
     * factory is built from the database each time, and getDaoForClass attaches the current one on
     * every call.
     */
    public void setDependencies(
        Application application,
        FilePathHelper filePathHelper,
        AppConstants appConstants,
        Prefs prefs,
        Database database
    ) {
        this.application = application;
        mFilePathHelper = filePathHelper;
        mAppConstants = appConstants;
        mPrefs = prefs;
        mDatabase = database;

        mCollectibleObjectFactory = new CollectibleObjectFactory(mDatabase);
    }

    /**
     * willSortCollectibles runs on the calling thread. Sorting, optional sectioning and the
     * summary run on a new thread, and the results are posted back through the Handler. Without
     * sections, the sectioned list and the titles are delivered as null.
     */
    public void sortCollectibles(final List<PartialResult> inPartialResults, final SortOption sortOption, final boolean sortAsc, final SortSettings sortSettings, final Database.OnCollectibleSortListener sortListener) {
        sortListener.willSortCollectibles();

        final Handler handler = new Handler();
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller's list is handed directly to sortOption.sort, not a copy.
                List<PartialResult> partialResults = inPartialResults;
                sortOption.sort(partialResults, sortAsc, sortSettings);

                List<String> sectionTitles = null;
                List<List<PartialResult>> sectionedPartialResults = null;
                if (sortOption.hasSections()) {
                    final DBSectionInfo sectionInfo = makeSections(partialResults, sortOption, sortAsc, sortSettings);

                    partialResults = sectionInfo.mSortedCollectibles;
                    sectionedPartialResults = sectionInfo.mSectionedCollectibles;
                    sectionTitles = sectionInfo.mSectionTitles;
                }

                final String summary = getSummaryForDBResults(partialResults);

                final List<PartialResult> finalSortedCollectibleIDs = partialResults;
                final List<List<PartialResult>> finalSortedSectionedCollectibleIDs = sectionedPartialResults;
                final List<String> finalSortedSectionTitles = sectionTitles;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sortListener.didSortCollectibles(finalSortedCollectibleIDs, finalSortedSectionedCollectibleIDs, finalSortedSectionTitles, summary);
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Same steps as sortCollectibles, but on the calling thread and returned directly. Without
     * sections, the sectioned list and the titles are null.
     */
    public Database.SortedPartialResults sortCollectiblesSync(List<PartialResult> inPartialResults, SortOption sortOption, boolean sortAsc, SortSettings sortSettings) {
        sortOption.sort(inPartialResults, sortAsc, sortSettings);

        List<String> sectionTitles = null;
        List<List<PartialResult>> sectionedPartialResults = null;
        if (sortOption.hasSections()) {
            final DBSectionInfo sectionInfo = makeSections(inPartialResults, sortOption, sortAsc, sortSettings);

            inPartialResults = sectionInfo.mSortedCollectibles;
            sectionedPartialResults = sectionInfo.mSectionedCollectibles;
            sectionTitles = sectionInfo.mSectionTitles;
        }

        final String summary = getSummaryForDBResults(inPartialResults);

        return new Database.SortedPartialResults(inPartialResults, sectionedPartialResults, sectionTitles, summary);
    }

    /**
     * Counts all rows of the collectible table, or returns 0 when the count fails.
     */
    public long totalNumberOfCollectibles() {
        try {
            return getDaoForClass(getCollectibleClass()).queryBuilder().countOf();
        }
        catch (java.sql.SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

     abstract protected void upgradeTables(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws java.sql.SQLException;

    /**
     * Does nothing in this class.
     */
    public void warmUpLookUpItemCache() {
    }

    /**
     * willLoad is called on the requesting thread before loading starts; didLoad is called on that
     * thread's Handler with the results.
     */
    public interface PartialResultsListener {
        void willLoad();
        void didLoad(List<PartialResult> partialResults);
    }

    /**
     * Mutable result holder that anonymous loopers can assign; it starts as null, which is what
     * callers get when no row is read.
     */
    static class NonFinalString {
        @SuppressWarnings("WeakerAccess")
        public String string;
    }

    /**
     * Mutable int holder for anonymous loopers; it starts at 0.
     */
    static class Int {
        public int mInt = 0;
    }

    /**
     * Mutable string holder that starts as the empty string rather than null.
     */
    static class FinalStringer {
        public String string = "";
    }

    /**
     * Result of makeSections. Title i belongs to section i, and the sorted list is all sections
     * joined in that order; sortCollectibles reads the fields directly.
     */
    public static class DBSectionInfo {
        private final List<List<PartialResult>> mSectionedCollectibles;
        private final List<String> mSectionTitles;
        private final List<PartialResult> mSortedCollectibles;

        public DBSectionInfo(List<List<PartialResult>> sectionedCollectibles, List<PartialResult> sortedCollectibles, List<String> sectionTitles) {
            mSectionedCollectibles = sectionedCollectibles;
            mSectionTitles = sectionTitles;
            mSortedCollectibles = sortedCollectibles;
        }
    }

    /**
     * Describes how a lookup item class is tied to collectibles: through a link class and link
     * table when mManyToManyClass is set, or else through one or more columns of the collectible
     * table. The link table name is set only by the four-argument constructor, and the link-table
     * SQL above is built from it.
     */
    public static class LookUpItemInfo {
        private final Class mLookUpItemClass;
        private final Class mManyToManyClass;
        private final List<String> mCollectibleColumnNames;
        private String mManyToManyTableName;

        /**
         * A null or empty column name becomes a null column list, which readers treat as no
         * columns.
         */
        public LookUpItemInfo(Class lookUpItemClass, Class manyToManyClass, String collectibleColumnName) {
            this(lookUpItemClass, manyToManyClass, asList(collectibleColumnName));
        }
        public LookUpItemInfo(Class lookUpItemClass, Class manyToManyClass, List<String> collectibleColumnNames) {
            mLookUpItemClass = lookUpItemClass;
            mManyToManyClass = manyToManyClass;
            mCollectibleColumnNames = collectibleColumnNames;
        }

        public LookUpItemInfo(Class lookUpItemClass, Class manyToManyClass, List<String> collectibleColumNames, String manyToManyTableName) {
            this(lookUpItemClass, manyToManyClass, collectibleColumNames);
            mManyToManyTableName = manyToManyTableName;
        }

        /**
         * Returns null for an empty or null name, otherwise an immutable one-element list.
         */
        private static List<String> asList(String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            else {
                return Collections.singletonList(s);
            }
        }
    }

    /**
     * Called once per row with the row index and a wrapper positioned on that row.
     */
    public interface CursorLooper {
        void iterate(int idx, WrappedCursor wrappedCursor);
    }

    /**
     * Immutable pairing of a collectible id with a cover file path.
     */
    protected static class CoverMigration {
        final int collectibleId;
        final String coverPath;

        CoverMigration(int collectibleId, String coverPath) {
            this.collectibleId = collectibleId;
            this.coverPath = coverPath;
        }
    }

    /**
     * Holds a collectible id with its modified and added dates split into year, month and day
     * fields.
     */
    static class ConvertDates {
        int id;
        int modifiedYear;
        int modifiedMonth;
        int modifiedDay;
        int addedYear;
        int addedMonth;
        int addedDay;
    }

    /**
     * Carries a collectible query with clauses added but not yet joined: where is null until a
     * first clause exists, and numClauses counts them. Call finishWhere once, after all clauses
     * are added and before the query is prepared.
     */
    @SuppressWarnings({"rawtypes", "WeakerAccess"})
    static class CollectibleQueryBuilder {
        QueryBuilder<? extends Collectible, Integer> queryBuilder;
        Where<? extends Collectible, Integer> where;
        int numClauses;

        CollectibleQueryBuilder(QueryBuilder<? extends Collectible, Integer> queryBuilder, Where<? extends Collectible, Integer> where, int numClauses) {
            this.queryBuilder = queryBuilder;
            this.where = where;
            this.numClauses = numClauses;
        }

        void finishWhere() {
            finishWhere(numClauses);
        }

        // ORMLite's and(n) replaces the last n clauses with their AND; for example, 2 gives
        // "collectionStatus IN (...) AND subcollection_id = ...". A null where means there is
        // nothing to join.
        void finishWhere(int numClauses) {
            if(where != null) {
                where.and(numClauses);
            }
        }
    }

    /**
     * Exposes only column getters and no movement, so loopers can read the current row but cannot
     * move the cursor the loop is driving.
     */
    public static final class WrappedCursor {
        private final Cursor mCursor;
        public WrappedCursor(Cursor cursor) {
            mCursor = cursor;
        }

        /**
         * Any non-zero value reads as true; NULL reads as 0 and therefore false.
         */
        public boolean getBoolean(int columnIndex) {
            return mCursor.getInt(columnIndex) != 0;
        }

        public int getCount() {
            return mCursor.getCount();
        }

        public int getInt(int columnIndex) {
            return mCursor.getInt(columnIndex);
        }

        public String getString(int columnIndex) {
            return mCursor.getString(columnIndex);
        }
    }

    /**
     * Does nothing here. The where passed in may be null, and the clause count used by finishWhere
     * is fixed before this runs.
     */
    @SuppressWarnings("WeakerAccess")
    protected void addLookUpItemIdFilter(QueryBuilder<? extends Collectible, Integer> queryBuilder, Where<? extends Collectible, Integer> where, LookUpItemFilter lookupItemFilter) throws java.sql.SQLException {
        //pass, to be overridden by subclasses
    }

    /**
     * The columns must exist before the DAO writes the regenerated names into them. Adding a
     * column that already exists only prints the error, so the fill step still runs.
     */
    @SuppressWarnings("unused")
    <L extends LookUpItem> void addSearchAndFilterColumnsToLookUpItemTable(SQLiteDatabase db, String tableName, Class<L> theClass) {
        //Add columns for normalized displayname and sortname and fill them for the current lookupitems
        DatabaseHelper.addColumnToTable(db, tableName, "normalizedDisplayname", SQLITE_TYPE_VARCHAR);
        DatabaseHelper.addColumnToTable(db, tableName, "normalizedSortname", SQLITE_TYPE_VARCHAR);

        generateNormalizedDisplayNamesAndSortNamesForLookupItemTable(theClass);
    }

}
