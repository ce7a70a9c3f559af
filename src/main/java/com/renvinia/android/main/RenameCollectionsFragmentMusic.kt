/*
 * Connects a collection-renaming screen to an injected music database: it saves and inserts only
 * SubCollection objects and lists the database's subcollections. Every method does nothing,
 * returns null or returns an empty list when no database was injected.
 */
package com.renvinia.android.main

import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.entity.SubCollectionBase
import com.google.inject.Inject

class RenameCollectionsFragmentMusic : RenameCollectionFragment() {
    @Inject
    private var database: MusicDatabase? = null

    /**
     * Any SubCollectionBase that is not a SubCollection is ignored without an error, and nothing
     * is written.
     */
    override fun save(existingCollection: SubCollectionBase) {
        if (existingCollection !is SubCollection) {
            return
        }
        database?.getDaoForClass(SubCollection::class.java)?.update(existingCollection)
    }

    override fun insertNewCollection(): SubCollectionBase? {
        val dao = database ?: return null
        // The insert result is cast, so a null insert result gives null.
        return dao.insertDBObject(SubCollection::class.java) as SubCollection?
    }

    override fun getSubCollectionList(): List<SubCollectionBase> {
        return database?.subCollections ?: emptyList()
    }
}
