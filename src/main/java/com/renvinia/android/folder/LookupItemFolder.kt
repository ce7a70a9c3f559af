/*
 * Folder that builds its item data set from a lookup-item query, configured by a table name, an
 * item class, an optional many-to-many class and an optional query substitution. Its sort-name
 * support comes from a constructor flag instead of a fixed answer.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesLookupItem
import gnu.trove.list.TIntList

class LookupItemFolder(
        folderIdentifier: String,
        folderTitle: String,
        folderTitlePlural: String,
        val lookupItemTableName: String,
        val lookupItemClass: Class<*>,
        val manyToManyClass: Class<*>? = null,
        val querySubstituteHack: QuerySubstituteHack? = null,
        val folderItemsHaveSortnames: Boolean = false) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

        /**
         * Returns the constructor flag, so this is false unless sort names were switched on at
         * construction.
         */
        override fun folderItemsHaveSortNames(): Boolean {
                return folderItemsHaveSortnames
        }

        override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
                // withSortNames is forwarded here, and a null manyToManyClass or
                // querySubstituteHack is passed through as null.
                return folderCollectiblesLookupItem(
                        database,
                        collectibleIds,
                        lookupItemTableName,
                        lookupItemClass,
                        manyToManyClass,
                        querySubstituteHack,
                        withSortNames
                )
        }

}
