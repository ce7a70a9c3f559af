/*
 * Groups a list of collectible ids into folders for display by querying the collectible table
 * through ORMLite query builders on the IO dispatcher. Each grouping has two overloads: one takes
 * a Database, calls ensureValidInstance and forwards its helper, and the other takes a
 * DatabaseHelper and does the work. The ids are split into chunks, and each chunk is filtered by a
 * raw "id in (...)" clause. Each cursor row adds its collectible id to a FolderItem keyed by the
 * grouped value, or in several groupings to a NoneFolderItem when the value is empty or zero. The
 * items are then ordered and wrapped in a Folder.FolderDataSet together with the caller's original
 * id list, and two further functions load one collectible and pick a random backdrop path.
 */
package com.renvinia.android.database

import android.database.Cursor
import android.text.TextUtils
import com.renvinia.CLZUtils
import com.renvinia.android.activity.BackdropImage
import com.renvinia.android.entity.Collectible
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.FolderItem
import com.renvinia.android.folder.FolderItemSorter
import com.renvinia.android.folder.NoneFolderItem
import com.renvinia.android.folder.QuerySubstituteHack
import com.renvinia.android.util.TIntListUtils
import com.j256.ormlite.stmt.PreparedQuery
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.Where
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import java.sql.SQLException
import java.util.Collections
import java.util.Date
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun folderCollectiblesLookupItem(
    database: Database,
    collectibleIds: TIntList,
    lookupItemTableName: String,
    lookupItemClass: Class<*>,
    collectibleManyToManyClass: Class<*>?,
    querySubstituteHack: QuerySubstituteHack?,
    ignoreSortName: Boolean
): Folder.FolderDataSet {
    // The instance check has to run before database.helper is read; the same check-then-forward
    // pattern is used by every Database overload below.
    database.ensureValidInstance()
    return folderCollectiblesLookupItem(
        database.helper,
        collectibleIds,
        lookupItemTableName,
        lookupItemClass,
        collectibleManyToManyClass,
        querySubstituteHack,
        ignoreSortName
    )
}

/**
 * Groups by the display name of a lookup table row, joined either directly to the collectible or
 * through a many-to-many link table.
 */
suspend fun folderCollectiblesLookupItem(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    lookupItemTableName: String,
    lookupItemClass: Class<*>,
    collectibleManyToManyClass: Class<*>?,
    querySubstituteHack: QuerySubstituteHack?,
    ignoreSortName: Boolean
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val noneFolderItem = NoneFolderItem()
    val folderItemMap = mutableMapOf<String, FolderItem>()
    // Every chunk runs its own query, but all chunks add to the same map and none folder, so a
    // folder keeps collecting ids across chunks.
    for (collectibleIds in TIntListUtils.splitList(unsortedCollectibleIds, 100)) {
        val queryBuilder1 = helper.getDaoForClass(helper.mainCollectibleClass).queryBuilder()
        val queryBuilder2 = helper.getDaoForClass(lookupItemClass).queryBuilder()
        // With a link table the join chain is collectible, then link, then lookup; without one,
        // the collectible joins the lookup directly. Left joins keep collectibles that have no
        // lookup row, and their display name comes back empty.
        if (collectibleManyToManyClass != null) {
            val queryBuilder3: QueryBuilder<*, *> =
                helper.getDaoForClass(collectibleManyToManyClass).queryBuilder()
            queryBuilder1.leftJoin(queryBuilder3!!)
            queryBuilder3.leftJoin(queryBuilder2)
        } else {
            queryBuilder1.leftJoin(queryBuilder2)
        }
        // The id column is qualified with the collectible table name because several joined tables
        // appear in the same query.
        queryBuilder1.where().raw(
            DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                collectibleIds
            ) + ")"
        )
        // The cursor reads columns by position, so this order (id, display, sort, normalized
        // display, normalized sort) must match the getInt/getString indexes below.
        queryBuilder1.selectRaw(
            helper.mAppConstants.collectibleTableName + ".id as collid",
            DatabaseHelper.compileColumns(lookupItemTableName, "displayname"),
            DatabaseHelper.compileColumns(lookupItemTableName, "sortname"),
            DatabaseHelper.compileColumns(lookupItemTableName, "normalizedDisplayname"),
            DatabaseHelper.compileColumns(lookupItemTableName, "normalizedSortname")
        )
        val preparedQuery: PreparedQuery<*> = queryBuilder1.prepare()
        // The SQL text is taken out of the prepared query so that the substitute can rewrite it
        // with plain string replacement, which changes every occurrence of the source text.
        var query = preparedQuery.getStatement()
        if (querySubstituteHack != null) {
            query = query.replace(querySubstituteHack.source, querySubstituteHack.replacement)
        }
        // The rewritten text is run as raw SQL on the database, not through the DAO, because it
        // may no longer match the prepared query.
        val c: Cursor = helper.getWritableDatabase().rawQuery(query, null)
        DatabaseHelper.loopAndCloseCursor(c) {_, c ->
                val collectibleId = c.getInt(0)
                val displayName = c.getString(1)
                val sortName = c.getString(2)
                val normalizedDisplayName = c.getString(3)
                val normalizedSortname = c.getString(4)

                // TextUtils.isEmpty is true for both null and "", so collectibles with no joined
                // lookup row go to the none folder.
                if (TextUtils.isEmpty(displayName)) {
                    noneFolderItem.addCollectible(collectibleId)
                    return@loopAndCloseCursor
                }

                // Folders are keyed on display name alone. A later row with the same display name
                // but a different sort name joins the first folder and keeps that folder's sort
                // name. Through a link table, a collectible with several lookup rows is added to
                // each matching folder.
                var folderItem = folderItemMap[displayName]
                if (folderItem == null) {
                    folderItem = FolderItem(
                        displayName,
                        sortName,
                        normalizedDisplayName,
                        normalizedSortname
                    )
                    folderItemMap[displayName] = folderItem
                }

                folderItem!!.addCollectible(collectibleId)
            }

    }

    // now we are done, sort it all with a sorter
    val result = FolderItemSorter.sortAndMakeSections(folderItemMap.values, ignoreSortName)
    // This last expression is the value returned by withContext. The sections and the sorted items
    // both come from the sorter result, and the ignoreSortName flag is passed through to it.
    Folder.FolderDataSet(
        noneFolderItem,
        Folder.FolderItemSectionSet(
            result.folderItemSections,
            result.sortedFolderItems
        ),
        unsortedCollectibleIds
    )
}

/**
 * Database overload of the integer grouping; it validates the instance and then defers to the
 * helper version.
 */
suspend fun folderCollectiblesInteger(
    database: Database,
    unsortedCollectibleIds: TIntList,
    columnName: String,
    ascending: Boolean,
    defaultName: String?
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesInteger(
        database.helper,
        unsortedCollectibleIds,
        columnName,
        ascending,
        defaultName
    )
}

/**
 * Makes one folder per distinct integer value in the given column, named by the value written in
 * decimal.
 */
suspend fun folderCollectiblesInteger(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    columnName: String,
    ascending: Boolean,
    defaultName: String?
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val valueToFolderItemMap = HashMap<Int, FolderItem>()
    val noneFolderItem = NoneFolderItem()
    // A SQLException is printed and swallowed, so the result is built from whatever rows were read
    // before the failure rather than raising an error.
    try {
        for (collectibleIds in TIntListUtils.splitList(unsortedCollectibleIds, 100)) {
            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            queryBuilder.selectRaw("id", columnName)
            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { _, c ->
                val collectibleId = c.getInt(0)
                val theInt = c.getInt(1)
                // A value of 0 counts as unset and goes to the none folder instead of getting a
                // folder named "0".
                if (theInt == 0) {
                    noneFolderItem.addCollectible(collectibleId)
                    return@loopCursorForQuery
                }
                var folderItem = valueToFolderItemMap[theInt]
                if (folderItem == null) {
                    // The display and sort names are both the decimal text of the value, for
                    // example 42 becomes "42" and "42".
                    folderItem = FolderItem("$theInt", "$theInt")
                    valueToFolderItemMap[theInt] = folderItem
                }
                folderItem!!.addCollectible(collectibleId)
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    // HashMap values come out in no fixed order, so the sorter sets the order shown. The caller's
    // ascending flag is passed as the direction argument.
    val unsortedList: MutableList<FolderItem> = ArrayList(valueToFolderItemMap.values)
    val sortedList = FolderItemSorter.sortAlphabetically(unsortedList, ascending, false)
    val folderItemSectionSet = Folder.FolderItemSectionSet(null, sortedList)
    Folder.FolderDataSet(noneFolderItem, folderItemSectionSet, unsortedCollectibleIds)
}

/**
 * Database overload of the date grouping; it validates the instance and then defers to the helper
 * version.
 */
suspend fun folderCollectiblesDate(
    database: Database,
    unsortedCollectibleIds: TIntList,
    yearColumnName: String,
    monthColumnName: String,
    dayColumnName: String,
    mode: DateFolderMode,
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesDate(
        database.helper,
        unsortedCollectibleIds,
        yearColumnName,
        monthColumnName,
        dayColumnName,
        mode
    )
}

/**
 * Groups by a date stored as three integer columns for year, month and day, truncated according to
 * mode.
 */
suspend fun folderCollectiblesDate(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    yearColumnName: String,
    monthColumnName: String,
    dayColumnName: String,
    mode: DateFolderMode,
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val ymdToFolderItemMap = HashMap<YearMonthDay, FolderItem>()
    val noneFolderItem = NoneFolderItem()
    try {
        for (collectibleIds in TIntListUtils.splitList(unsortedCollectibleIds, 100)) {
            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            queryBuilder.selectRaw("id", yearColumnName, monthColumnName, dayColumnName)
            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { _, c ->
                val collectibleId = c.getInt(0)
                var year = c.getInt(1)
                var month = c.getInt(2)
                var day = c.getInt(3)
                // Truncation makes dates fall into the same folder. For example, 2015/3/7 becomes
                // (2015, 0, 0) in YEAR mode and (2015, 3, 0) in YEAR_MONTH mode, and any other
                // mode keeps all three fields.
                if (mode === DateFolderMode.YEAR) {
                    month = 0
                    day = 0
                } else if (mode === DateFolderMode.YEAR_MONTH) {
                    day = 0
                }
                val ymd = YearMonthDay(year, month, day)
                // Collectibles whose YearMonthDay reports isNone go to the none folder and never
                // get a dated folder.
                if (ymd.isNone) {
                    noneFolderItem.addCollectible(collectibleId)
                    return@loopCursorForQuery
                }
                // The truncated YearMonthDay is the map key, so its fields decide which
                // collectibles share a folder.
                var folderItem = ymdToFolderItemMap[ymd]
                if (folderItem == null) {
                    folderItem = FolderItem(ymd.displayName, ymd.sortName)
                    ymdToFolderItemMap[ymd] = folderItem
                }
                folderItem!!.addCollectible(collectibleId)
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    val unsortedList: MutableList<FolderItem> = ArrayList(ymdToFolderItemMap.values)
    // The direction argument is false here, the value the integer grouping fills from its
    // ascending flag; no caller choice is offered.
    val sortedList = FolderItemSorter.sortAlphabetically(unsortedList, false, false)
    val folderItemSectionSet = Folder.FolderItemSectionSet(null, sortedList)
    Folder.FolderDataSet(noneFolderItem, folderItemSectionSet, unsortedCollectibleIds)
}

/**
 * Database overload of the many-to-many existence grouping; it validates the instance and then
 * defers to the helper version.
 */
suspend fun folderCollectiblesExistBooleanForManyToMany(
    database: Database,
    unsortedCollectibleIds: TIntList,
    existColumnName: String,
    manyToManyClass: Class<*>,
    trueFolderName: String,
    falseFolderName: String
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesExistBooleanForManyToMany(
        database.helper,
        unsortedCollectibleIds,
        existColumnName,
        manyToManyClass,
        trueFolderName,
        falseFolderName
    )
}

/**
 * Splits the collectibles into two folders by whether a column of a left-joined many-to-many table
 * holds a positive value.
 */
suspend fun folderCollectiblesExistBooleanForManyToMany(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    existColumnName: String,
    manyToManyClass: Class<*>,
    trueFolderName: String,
    falseFolderName: String
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    // One collectible can match several link rows and so come back as several cursor rows. The
    // sets keep each id once, in first-seen order.
    val trueColIds = LinkedHashSet<Int>()
    val falseColIds = LinkedHashSet<Int>()

    try {
        for (collectibleIds in TIntListUtils.splitList(unsortedCollectibleIds, 100)) {
            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder1 = dao.queryBuilder()
            val queryBuilder2 = helper.getDaoForClass(manyToManyClass).queryBuilder()
            queryBuilder1.leftJoin(queryBuilder2)
            queryBuilder1.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )

            queryBuilder1.selectRaw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id"),
                existColumnName
            )

            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder1
            ) { _, c ->
                val collectibleId = c.getInt(0)
                val boo = c.getInt(1)
                // Any value above 0 counts as true, and 0 or a negative value counts as false.
                if (boo > 0) {
                    trueColIds.add(collectibleId)
                } else {
                    falseColIds.add(collectibleId)
                }
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }

    val unsortedFolderItems: MutableList<FolderItem> = ArrayList()
    // The sort names "a" and "b" only matter to code that sorts later. The list here is not
    // sorted; the true folder is simply added first.
    val trueFolderItem = FolderItem(trueFolderName, "a")
    val falseFolderItem = FolderItem(falseFolderName, "b")
    // Empty folders are left out, so with no ids at all the section set holds no items.
    if (trueColIds.size > 0) {
        for (trueColId in trueColIds) {
            trueFolderItem.addCollectible(trueColId)
        }
        unsortedFolderItems.add(trueFolderItem)
    }
    if (falseColIds.size > 0) {
        for (falseColId in falseColIds) {
            falseFolderItem.addCollectible(falseColId)
        }
        unsortedFolderItems.add(falseFolderItem)
    }
    val folderItemSectionSet = Folder.FolderItemSectionSet(null, unsortedFolderItems)
    // The none folder is a fresh, empty item because every row lands in either the true set or the
    // false set.
    Folder.FolderDataSet(NoneFolderItem(), folderItemSectionSet, unsortedCollectibleIds)
}

/**
 * Database overload of the plain boolean grouping; it validates the instance and then defers to
 * the helper version.
 */
suspend fun folderCollectiblesBoolean(
    database: Database,
    unsortedCollectibleIds: TIntList,
    colName: String,
    trueFolderName: String,
    oneSortName: String?,
    falseFolderName: String,
    twoSortName: String?
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesBoolean(
        database.helper,
        unsortedCollectibleIds,
        colName,
        trueFolderName,
        oneSortName,
        falseFolderName,
        twoSortName
    )
}

/**
 * Splits the collectibles by a boolean column of the collectible table itself into a true folder
 * and a false folder, each with a caller-supplied sort name.
 */
suspend fun folderCollectiblesBoolean(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    colName: String,
    trueFolderName: String,
    oneSortName: String?,
    falseFolderName: String,
    twoSortName: String?
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val folderItems: MutableList<FolderItem> = ArrayList()

    val collectibleIdsArrays = TIntListUtils.splitList(unsortedCollectibleIds, 100)

    // Both folders are created before the query so that every chunk adds to the same two items.
    val trueFolderItem = FolderItem(trueFolderName, oneSortName)
    val falseFolderItem = FolderItem(falseFolderName, twoSortName)

    try {
        for (collectibleIds in collectibleIdsArrays) {
            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            queryBuilder.selectRaw("id", colName)
            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { i, c ->
                val collId = c.getInt(0)
                if (c.getBoolean(1)) {
                    trueFolderItem.addCollectible(collId)
                } else {
                    falseFolderItem.addCollectible(collId)
                }
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    // A folder is added only if it received at least one id.
    if (trueFolderItem.collectibleIds.size() > 0) {
        folderItems.add(trueFolderItem)
    }
    if (falseFolderItem.collectibleIds.size() > 0) {
        folderItems.add(falseFolderItem)
    }

    // The sort names may be null, and Kotlin's sortedBy puts a null sortTitle before any non-null
    // one.
    val sortedItems = folderItems.sortedBy {it.sortTitle}

    // Unlike most groupings here, the none folder is null rather than an empty NoneFolderItem, so
    // consumers must accept a null none item.
    Folder.FolderDataSet(
        null,
        Folder.FolderItemSectionSet(null, sortedItems),
        unsortedCollectibleIds
    )
}

/**
 * Database overload of the collection-status grouping; it validates the instance and then defers
 * to the helper version.
 */
suspend fun folderCollectiblesCollectionStatus(
    database: Database,
    unsortedCollectibleIds: TIntList
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesCollectionStatus(
        database.helper,
        unsortedCollectibleIds
    )
}

/**
 * Groups by the collectionStatus column into one folder per status, labelled with the status's
 * prettyName.
 */
suspend fun folderCollectiblesCollectionStatus(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val folderItems: MutableList<FolderItem> = ArrayList()

    val collectibleIdsArrays = TIntListUtils.splitList(unsortedCollectibleIds, 100)

    val collectionStatusToFolderItemMap = mutableMapOf<CollectionStatus, FolderItem>()
    // One folder is made up front for each status in orderedCollectionStatus, keyed by the enum
    // value.
    for (collectionStatus in CollectionStatus.orderedCollectionStatus()) {
        val folderItem = FolderItem(collectionStatus.prettyName, collectionStatus.prettyName)
        collectionStatusToFolderItemMap[collectionStatus] = folderItem
    }

    try {
        for (collectibleIds in collectibleIdsArrays) {

            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            queryBuilder.selectRaw("id", "collectionStatus")


            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { i, c ->
                val collId = c.getInt(0)
                // The stored string is turned into a status with getEnumNotNull. A status missing
                // from the map is skipped through the safe call, so its collectible is left in no
                // folder.
                val seStatus = CollectionStatus.getEnumNotNull(c.getString(1))
                collectionStatusToFolderItemMap[seStatus]?.addCollectible(collId)
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }

    // The output follows orderedCollectionStatus order and drops statuses with no collectibles; no
    // other sort is applied.
    for (collectionStatus in CollectionStatus.orderedCollectionStatus()) {
        val folderItem: FolderItem? = collectionStatusToFolderItemMap[collectionStatus]
        if (folderItem != null && folderItem.collectibleIds.size() > 0) {
            folderItems.add(folderItem)
        }
    }

    Folder.FolderDataSet(
        null,
        Folder.FolderItemSectionSet(null, folderItems),
        unsortedCollectibleIds
    )
}

/**
 * Database overload of the loaner grouping; it validates the instance and then defers to the
 * helper version.
 */
suspend fun folderCollectiblesLoaner(
    database: Database,
    unsortedCollectibleIds: TIntList,
    theLoanerClass: Class<*>,
    userRelationshipClass: Class<*>
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesLoaner(
        database.helper,
        unsortedCollectibleIds,
        theLoanerClass,
        userRelationshipClass
    )
}

/**
 * Groups the collectibles by the display name of the loaner on a loan whose return date fields are
 * all zero.
 */
suspend fun folderCollectiblesLoaner(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    theLoanerClass: Class<*>,
    userRelationshipClass: Class<*>
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val collectibleIdsArrays = TIntListUtils.splitList(unsortedCollectibleIds, 100)

    val noneFolderItem = NoneFolderItem()
    val folderItems: MutableList<FolderItem> = ArrayList()
    val loanerToFolderItem = HashMap<String, FolderItem>()
    try {
        for (collectibleIds in collectibleIdsArrays) {

            val loanQB = helper.getDaoForClass(theLoanerClass).queryBuilder()
            loanQB.leftJoin(helper.getDaoForClass(userRelationshipClass).queryBuilder())
            // Only loans whose return year, month and day are all 0 take part in the join.
            loanQB.where().eq("returndateyear", 0).and().eq("returndatemonth", 0).and()
                .eq("returndateday", 0)

            val queryBuilder = helper.getDaoForClass(helper.mainCollectibleClass).queryBuilder()
            // This is an inner join, so a collectible without a matching loan produces no row. It
            // appears in neither the none folder nor any loaner folder.
            queryBuilder.join(loanQB)
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            // The loaner name columns are read from the table literally named loanerv2, whatever
            // classes were passed in.
            queryBuilder.selectRaw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id"),
                DatabaseHelper.compileColumns("loanerv2", "displayname"),
                DatabaseHelper.compileColumns("loanerv2", "sortname")
            )


            DatabaseHelper.loopCursorForQuery(
                helper.getDaoForClass(helper.mainCollectibleClass),
                queryBuilder
            ) { i, c ->
                val collId = c.getInt(0)
                val displayName = c.getString(1)
                val sortName = c.getString(2)

                // A matched loan with an empty or null loaner display name puts the collectible in
                // the none folder.
                if (TextUtils.isEmpty(displayName)) {
                    noneFolderItem.addCollectible(collId)
                    return@loopCursorForQuery
                }

                // Folders are keyed by display name, so two loaners with the same display name
                // share one folder.
                var folderItem = loanerToFolderItem[displayName]
                if (folderItem == null) {
                    folderItem = FolderItem(displayName, sortName)
                    loanerToFolderItem[displayName] = folderItem
                }
                folderItem.addCollectible(collId)
            }
        }

        // These two lines sit inside the try. If any chunk throws, they are skipped and no loaner
        // folders are returned, while the none folder keeps the ids added so far.
        folderItems.addAll(loanerToFolderItem.values)
        Collections.sort(folderItems, FolderItem.comparatorForDirection(true))
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    // The final order comes from sortAlphabetically with the direction argument set to true,
    // applied to the list sorted just above.
    Folder.FolderDataSet(
        noneFolderItem,
        Folder.FolderItemSectionSet(null, FolderItemSorter.sortAlphabetically(folderItems, true, false)),
        unsortedCollectibleIds
    )
}

/**
 * Database overload of the timestamp grouping; it validates the instance and then defers to the
 * helper version.
 */
suspend fun folderCollectiblesTimestamp(
    database: Database,
    unsortedCollectibleIds: TIntList,
    colName: String,
    mode: DateFolderMode
): Folder.FolderDataSet {
    database.ensureValidInstance()
    return folderCollectiblesTimestamp(
        database.helper,
        unsortedCollectibleIds,
        colName,
        mode
    )
}

/**
 * Groups by a single column read as whole seconds since the epoch, converted to year, month and
 * day and truncated by mode, like the three-column date grouping.
 */
suspend fun folderCollectiblesTimestamp(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    colName: String,
    mode: DateFolderMode
): Folder.FolderDataSet = withContext(Dispatchers.IO) {
    val ymdToFolderItemMap = HashMap<YearMonthDay, FolderItem>()
    val noneFolderItem = NoneFolderItem()

    val collectibleIdsArray = TIntListUtils.splitList(unsortedCollectibleIds, 100)

    try {
        for (collectibleIds in collectibleIdsArray) {

            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")"
            )
            queryBuilder.selectRaw("id", colName)

            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { i, c ->
                val collId = c.getInt(0)
                // The value is read with getInt, so only 32-bit second counts are handled. It is
                // multiplied by 1000 because Date takes milliseconds; for example, 1,000,000,000
                // seconds becomes 1,000,000,000,000 ms.
                val timestamp = c.getInt(1)
                var year = 0
                var month = 0
                var day = 0
                // A timestamp of 0 or below leaves year, month and day at 0 before the mode
                // truncation.
                if (timestamp > 0) {
                    val date = Date(timestamp.toLong() * 1000L)
                    year = CLZUtils.getYear(date)
                    month = CLZUtils.getMonth(date)
                    day = CLZUtils.getDayOfMonth(date)
                }

                if (mode === DateFolderMode.YEAR) {
                    month = 0
                    day = 0
                } else if (mode === DateFolderMode.YEAR_MONTH) {
                    day = 0
                }
                val ymd = YearMonthDay(year, month, day)
                if (ymd.isNone) {
                    noneFolderItem.addCollectible(collId)
                    return@loopCursorForQuery
                }
                var folderItem = ymdToFolderItemMap[ymd]
                if (folderItem == null) {
                    folderItem = FolderItem(ymd.displayName, ymd.sortName)
                    ymdToFolderItemMap[ymd] = folderItem
                }
                folderItem.addCollectible(collId)
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }

    // The dated folders are sorted with the direction argument false, the same as the three-column
    // date grouping.
    val unsortedList = ArrayList(ymdToFolderItemMap.values)
    val sortedList = FolderItemSorter.sortAlphabetically(unsortedList, false, false)
    val iss = Folder.FolderItemSectionSet(null, sortedList)
    Folder.FolderDataSet(noneFolderItem, iss, unsortedCollectibleIds)
}

/**
 * Database overload of the single-collectible load; it validates the instance and then defers to
 * the helper version.
 */
suspend fun getCollectibleOnBackground(
    database: Database,
    collectibleId: Int
): Collectible? {
    database.ensureValidInstance()
    return getCollectibleOnBackground(
        database.helper,
        collectibleId
    )
}

/**
 * Loads one row by id through the main collectible DAO on the IO dispatcher.
 */
suspend fun getCollectibleOnBackground(
    helper: DatabaseHelper,
    collectibleId: Int
): Collectible? = withContext(Dispatchers.IO) {
    try {
        val value = helper.getDaoForClass(helper.mainCollectibleClass).queryForId(collectibleId)
        // The safe cast yields null when the loaded object is not a Collectible, or when no object
        // was found.
        return@withContext value as? Collectible
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    // This null is reached only after a SQLException has been printed.
    null
}

/**
 * Database overload of the random backdrop lookup; it validates the instance and then defers to
 * the helper version.
 */
suspend fun getRandomBackdropImageForCollectibleIds(
    database: Database,
    unsortedCollectibleIds: TIntList,
    backDropColumnName: String
): String? {
    database.ensureValidInstance()
    return getRandomBackdropImageForCollectibleIds(
        database.helper,
        unsortedCollectibleIds,
        backDropColumnName
    )
}

/**
 * The main screen's form: a random backdrop of the given collectibles (none for no ids), as the
 * image whose file path the column holds.
 */
@JvmName("getRandomBackdropImageOfCollectibleIds")
suspend fun Database.getRandomBackdropImageForCollectibleIds(
    collectibleIds: TIntList?,
    backDropColumnName: String
): BackdropImage? {
    // Calls the Database overload with this as its first argument, so the instance check runs
    // before the query.
    val path = getRandomBackdropImageForCollectibleIds(this, collectibleIds ?: TIntArrayList(), backDropColumnName)
    // Only a non-null path is wrapped in a BackdropImage.
    return path?.let { BackdropImage(it) }
}

/**
 * Returns one non-empty value of the backdrop column, taken at random from the given collectibles,
 * or null if none has one.
 */
suspend fun getRandomBackdropImageForCollectibleIds(
    helper: DatabaseHelper,
    unsortedCollectibleIds: TIntList,
    backDropColumnName: String
): String? = withContext(Dispatchers.IO) {
    var backdropFileString: String? = null

    // The ids are copied before shuffling so that the caller's list keeps its order.
    val randomizedIds = TIntArrayList()
    randomizedIds.addAll(unsortedCollectibleIds)
    val random = Random(System.currentTimeMillis())
    // Shuffling first makes each chunk a random subset of the ids, so the chosen chunk is random
    // as well as the row inside it.
    randomizedIds.shuffle(random)

    val collectibleIdsArray = TIntListUtils.splitList(randomizedIds, 100)

    try {
        for (collectibleIds in collectibleIdsArray) {

            val dao = helper.getDaoForClass(helper.mainCollectibleClass)
            val queryBuilder = dao.queryBuilder()
            // The clause also excludes rows where the backdrop column is NULL or '', so any row
            // returned carries a usable value. The column name is placed into the SQL as given.
            val where: Where<*, *> = queryBuilder.where()

            where.raw(
                DatabaseHelper.compileColumns(helper.collectibleTableName, "id") + " in (" + TIntListUtils.commaSeparatedString(
                    collectibleIds
                ) + ")" + " AND " + backDropColumnName + " IS NOT NULL AND " + backDropColumnName + " != ''"
            )

            queryBuilder.selectRaw(backDropColumnName)
            // LIMIT 1 together with ORDER BY RANDOM() makes SQLite return one random qualifying
            // row from the chunk.
            queryBuilder.limit(1L)
            queryBuilder.orderByRaw("RANDOM()")

            DatabaseHelper.loopCursorForQuery(
                dao,
                queryBuilder
            ) { i, c ->
                backdropFileString = c.getString(0)
            }

            // The loop stops at the first chunk that produced a value, so later chunks are queried
            // only when earlier ones had no backdrop.
            if (backdropFileString != null) {
                break
            }
        }
    } catch (e: SQLException) {
        e.printStackTrace()
    }
    // The result is null when no chunk matched, when the id list was empty, or after a caught
    // SQLException.
    backdropFileString
}
