/*
 * Supplies the music-specific parts of ManageCollectionsActivity: the sub-collection list and
 * updates from the music database, a fixed item label, and the music variants of the adapter and
 * dialog fragments. The database field is set before super.onCreate runs. Any base-class code that
 * calls getSubCollectionList or save during super.onCreate therefore finds it initialized.
 */
package com.renvinia.android.managecollections

import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.entity.SubCollectionBase

class ManageCollectionsActivityMusic : ManageCollectionsActivity() {

    private lateinit var musicDatabase: MusicDatabase

    /**
     * The collection argument is ignored, so every collection gets the same label.
     */
    override fun getCollectibleNamePluralForCollection(collection: SubCollectionBase): String {
        return "albums"
    }

    override fun getSubCollectionList(): List<SubCollectionBase> {
        return musicDatabase.subCollections
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        musicDatabase = CLZApplicationMusic.instance.database
        super.onCreate(savedInstanceState)
    }

    override fun save(collection: SubCollectionBase) {
        // Only SubCollection instances are written; any other SubCollectionBase subtype passes
        // through without an update.
        if (collection is SubCollection) {
            musicDatabase.getDaoForClass(SubCollection::class.java).update(collection)
        }
    }

    override fun getNewCollectionsAdapter(): ManageCollectionsActivity.CollectionsAdapter {
        return CollectionsAdapter()
    }

    /**
     * These are custom getters, so each read builds a new fragment instance rather than reusing
     * one.
     */
    override val newOrEditCollectionFragment: NewOrRenameCollectionFragment
        get() = NewOrRenameCollectionFragmentMusic()

    override val removeCollectionFragment: RemoveCollectionFragment
        get() = RemoveCollectionFragmentMusic()
}
