/*
 * Folder that gets its item data set from the music database's vinyl-rpm query for the given ids.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.database.folderCollectiblesVinylRpm
import gnu.trove.list.TIntList

class VinylRpmFolder(folderIdentifier: String, folderTitle: String, folderTitlePlural: String) : Folder(folderIdentifier, folderTitle, folderTitlePlural) {

    override suspend fun getFolderItemDataSetForCollectibleIds(database: Database, withSortNames: Boolean, collectibleIds: TIntList): FolderDataSet {
        // Throws ClassCastException if the database is not a MusicDatabase, and withSortNames is
        // ignored.
        return (database as MusicDatabase).folderCollectiblesVinylRpm(collectibleIds)
    }

}
