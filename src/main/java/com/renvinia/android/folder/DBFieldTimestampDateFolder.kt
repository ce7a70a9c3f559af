/*
 * Folder that groups collectibles by a date read from a single timestamp column, unlike
 * DBFieldDateFolder's three columns. The grouping mode is fixed when the folder is built.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.DateFolderMode
import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesTimestamp
import gnu.trove.list.TIntList

class DBFieldTimestampDateFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
    private val timestampColumnName: String,
    private val dateFolderMode: DateFolderMode,
) : Folder(
    folderIdentifier = folderIdentifier,
    folderTitle = folderTitle,
    folderTitlePlural = folderTitlePlural
) {
    /**
     * Returns folderCollectiblesTimestamp's data set for these ids, built from the one timestamp
     * column and the chosen DateFolderMode.
     */
    override suspend fun getFolderItemDataSetForCollectibleIds(
        database: Database,
        autoSetWantList: Boolean,
        collectibleIds: TIntList
    ): FolderDataSet {
        return folderCollectiblesTimestamp(database, collectibleIds, timestampColumnName, dateFolderMode)
    }
}
