/*
 * Folder that groups a list of collectibles by collection status. It passes only the three title
 * strings to Folder and leaves the grouping to the database layer.
 */
package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.database.folderCollectiblesCollectionStatus
import gnu.trove.list.TIntList

class CollectionStatusFolder(
    folderIdentifier: String,
    folderTitle: String,
    folderTitlePlural: String,
) : Folder(
    folderIdentifier = folderIdentifier,
    folderTitle = folderTitle,
    folderTitlePlural = folderTitlePlural
) {
    /**
     * Returns folderCollectiblesCollectionStatus's result for the same database and ids unchanged;
     * being suspend, it must be called from a coroutine.
     */
    override suspend fun getFolderItemDataSetForCollectibleIds(
        database: Database,
        autoSetWantList: Boolean,
        collectibleIds: TIntList
    ): FolderDataSet {
        return folderCollectiblesCollectionStatus(database, collectibleIds)
    }
}
