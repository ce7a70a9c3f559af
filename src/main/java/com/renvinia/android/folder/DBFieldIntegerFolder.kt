/*
 * Folder that groups collectibles by the values of one integer column. Sort direction and the
 * optional label for the none folder item are fixed when the folder is built.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesInteger
import gnu.trove.list.TIntList

class DBFieldIntegerFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
    private val columnName: String,
    private val sortAsc: Boolean,
    private val noneFolderItemName: String?,
) : Folder(
    folderIdentifier = folderIdentifier,
    folderTitle = folderTitle,
    folderTitlePlural = folderTitlePlural
) {
    /**
     * Forwards the column, sortAsc and noneFolderItemName, a null label included, to
     * folderCollectiblesInteger and returns its data set for the given ids unchanged.
     */
    override suspend fun getFolderItemDataSetForCollectibleIds(
        database: Database,
        autoSetWantList: Boolean,
        collectibleIds: TIntList
    ): FolderDataSet {
        return folderCollectiblesInteger(database, collectibleIds, columnName, sortAsc, noneFolderItemName)
    }
}
