package com.renvinia.android.edit

import com.renvinia.android.entity.Album
import gnu.trove.list.TIntList

class EditMultipleActivityMusic : EditMultipleActivity() {
    override fun getNewEditMultipleFragment(): EditMultipleFragment<Album> = EditMultipleFragmentMusic()

    /**
     * The picker gets the same list instance the activity passes in.
     */
    override fun getNewPickEditFieldFragment(collectibles: TIntList): PickEditFieldFragment = PickEditFieldFragmentMusic().apply { collectibleIds = collectibles }
}
