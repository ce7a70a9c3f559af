/*
 * Folder that groups collectibles by a date stored across three separate year, month and day
 * columns. The DateFolderMode value is passed on to the query helper without any handling here.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.DateFolderMode
import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesDate
import gnu.trove.list.TIntList

class DBFieldDateFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
    private val yearColumnName: String,
    private val monthColumnName: String,
    private val dayColumnName: String,
    private val dateFolderMode: DateFolderMode,
) : Folder(
    folderIdentifier = folderIdentifier,
    folderTitle = folderTitle,
    folderTitlePlural = folderTitlePlural
) {
    /**
     * folderCollectiblesDate receives the three column names in year, month, day order followed by
     * the mode, and its data set for these ids is returned as is.
     */
    override suspend fun getFolderItemDataSetForCollectibleIds(
        database: Database,
        autoSetWantList: Boolean,
        collectibleIds: TIntList
    ): FolderDataSet {
        return folderCollectiblesDate(database, collectibleIds, yearColumnName, monthColumnName, dayColumnName, dateFolderMode)
    }
}
