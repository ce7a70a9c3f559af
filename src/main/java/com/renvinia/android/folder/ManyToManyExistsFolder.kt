/*
 * Folder that builds its item data set from a many-to-many existence query on one column. The
 * many-to-many class, the column name and the two display names are all fixed at construction.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesExistBooleanForManyToMany
import gnu.trove.list.TIntList

class ManyToManyExistsFolder(
        folderIdentifier: String,
        folderTitle: String,
        folderTitlePlural: String,
        private val manyToManyClass: Class<*>,
        private val columnName: String,
        private val trueDisplayName: String,
        private val falseDisplayName: String) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

    override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
        // The true and false display names are forwarded as given, and withSortNames is unused.
        return folderCollectiblesExistBooleanForManyToMany(database, collectibleIds, columnName, manyToManyClass, trueDisplayName, falseDisplayName)
    }

}
