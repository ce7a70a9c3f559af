/*
 * Music variant of the remove dialog, which opens the music move dialog.
 */
package com.renvinia.android.main

class RemoveCollectionFragmentMusic : RemoveCollectionFragment() {
    override fun getNewMoveCollectionFragment(): MoveCollectionFragment {
        return MoveCollectionFragmentMusic()
    }
}
