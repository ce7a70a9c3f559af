/*
 * Provides the music version of the move dialog: the music database's sub-collections are the
 * targets, and every row returns 0, so no collection icon is shown.
 */
package com.renvinia.android.main

import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.SubCollectionBase

class MoveToAnotherCollectionFragmentMusic : MoveToAnotherCollectionFragment() {
    private val database = CLZApplicationMusic.instance.database

    override fun getCollections(): List<SubCollectionBase> {
        return this.database.subCollections
    }

    override fun getCollectionIconResIdForCollection(collection: SubCollectionBase): Int {
        return 0
    }
}
