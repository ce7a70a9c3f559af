/*
 * Folder that builds its item data set by passing the collectible ids and the date mode fixed at
 * construction to the music helper's listen-date query.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseHelperMusic
import com.renvinia.android.database.DateFolderMode
import com.renvinia.android.database.folderCollectiblesListenDate
import gnu.trove.list.TIntList

class ListenDateFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
    private val dateFolderMode: DateFolderMode) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

    override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
        // The cast throws ClassCastException unless the database's helper is a
        // DatabaseHelperMusic; withSortNames is not used.
        val databaseHelper = database.helper as DatabaseHelperMusic
        return databaseHelper.folderCollectiblesListenDate(collectibleIds, dateFolderMode)
    }

}
