/*
 * Open Folder that splits collectibles into two groups by one boolean database column, using a
 * display label and a sort value for each side.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesBoolean
import gnu.trove.list.TIntList

open class DBFieldBooleanFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
    val columnName: String,
    val trueName: String,
    val trueSort: String,
    val falseName: String,
    val falseSort: String,
) : Folder(
    folderIdentifier = folderIdentifier,
    folderTitle = folderTitle,
    folderTitlePlural = folderTitlePlural
) {
    /**
     * Passes the column name and both label/sort pairs to folderCollectiblesBoolean in
     * true-then-false order, and returns that helper's data set for the given ids unchanged.
     */
    override suspend fun getFolderItemDataSetForCollectibleIds(
        database: Database,
        autoSetWantList: Boolean,
        collectibleIds: TIntList
    ): FolderDataSet {
        return folderCollectiblesBoolean(database, collectibleIds, columnName, trueName, trueSort, falseName, falseSort)
    }
}
