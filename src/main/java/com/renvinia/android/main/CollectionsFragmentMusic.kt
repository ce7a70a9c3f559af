/*
 * Music version of the collections screen. It supplies the music remove and rename fragments,
 * reads sub-collections from the injected music database and writes edits back through that
 * database's SubCollection DAO.
 */
package com.renvinia.android.main

import com.renvinia.android.database.Database
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.entity.SubCollectionBase
import com.google.inject.Inject

class CollectionsFragmentMusic : CollectionsFragment() {
    @Inject
    private var database: MusicDatabase? = null

    override fun getNewRemoveCollectionFragment(): RemoveCollectionFragment {
        return RemoveCollectionFragmentMusic()
    }

    override fun getNewRenameCollectionFragment(): RenameCollectionFragment {
        return RenameCollectionsFragmentMusic()
    }

    override fun getSubCollectionList(): List<SubCollectionBase> {
        // Gives an empty list while the database has not been injected.
        return database?.subCollections ?: emptyList()
    }

    /**
     * Only a SubCollection is saved; any other SubCollectionBase is skipped without notice.
     */
    override fun save(existingCollection: SubCollectionBase) {
        (existingCollection as? SubCollection)?.let {
            database
                ?.getDaoForClass(SubCollection::class.java)
                ?.update(it)
        }
    }
}
