/*
 * Folder that builds its item data set from the music helper's listened query over the given
 * collectible ids.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseHelperMusic
import com.renvinia.android.database.folderCollectiblesListened
import gnu.trove.list.TIntList

class ListenedFolder(folderIdentifier: String, folderTitle: String, folderTitlePlural: String) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

    override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
        // The cast throws ClassCastException unless the helper is a DatabaseHelperMusic;
        // withSortNames is ignored.
        val databaseHelper = database.helper  as DatabaseHelperMusic
        return databaseHelper.folderCollectiblesListened(collectibleIds)
    }

}
