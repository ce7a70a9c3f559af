/*
 * Music variant of the new-or-rename collection fragment. It lists, creates and saves
 * sub-collections through the music database, which it fetches in onCreate.
 */
package com.renvinia.android.managecollections

import android.os.Bundle
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.entity.SubCollectionBase

class NewOrRenameCollectionFragmentMusic : NewOrRenameCollectionFragment() {
    private lateinit var musicDatabase: MusicDatabase
    override fun getLayoutResourceId() = R.layout.fragment_add_collection

    override fun getSubCollections(): List<SubCollectionBase> = musicDatabase.subCollections

    override fun insertNewSubCollection(): SubCollectionBase {
        return musicDatabase.insertDBObject(SubCollection::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The database is assigned before super.onCreate, so it is ready if the base class calls
        // the overrides below during its own onCreate.
        musicDatabase = CLZApplicationMusic.instance.database
        super.onCreate(savedInstanceState)
    }

    override fun save(subCollection: SubCollectionBase) {
        // Any argument that is not a music SubCollection returns without saving, and so does a
        // missing DAO further down.
        val musicSubCollection: SubCollection = subCollection as? SubCollection ?: return
        val subCollectionDao = musicDatabase.getDaoForClass(SubCollection::class.java)
        if (subCollectionDao != null) {
            subCollectionDao.update(musicSubCollection)
        }
    }
}
