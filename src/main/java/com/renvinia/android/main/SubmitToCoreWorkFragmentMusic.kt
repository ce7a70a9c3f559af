/*
 * Fills in the music-specific steps of the shared submit-to-core fragment. It loads a collectible
 * by id from the music database and builds the request parameters for submitting an album and for
 * uploading its cover. Both builders wrap a new CoreSearchParametersBase made from the current
 * context, the purchase helper and prefs.
 */
package com.renvinia.android.main

import com.renvinia.android.AppConstants
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersSubmit
import com.renvinia.android.search.CoreSearchParametersUploadCover
import com.renvinia.android.search.SubmitToCoreCoverType

class SubmitToCoreWorkFragmentMusic(
    val database: MusicDatabase,
    listener: SubmitToCoreWorkFragment.Listener,
    appConstants: AppConstants,
    val iapHelper: IapHelperMusic,
    prefs: MusicPrefs
) : SubmitToCoreWorkFragment(listener, appConstants, prefs) {

    override fun getCollectibleFor(id: Int): Collectible {
        return database.getCollectible(id)
    }

    override fun getCoreSubmitQuery(collectible: Collectible): CoreSearchParameters {
        // Throws ClassCastException if the collectible is not an Album.
        val album = collectible as Album
        return CoreSearchParametersSubmit(
            CoreSearchParametersBase(requireContext(), iapHelper, prefs),
            appConstants.getSubmitToCoreUrlString(),
            album
        )
    }

    /**
     * submitId and coverType are passed through unchanged, and no database lookup happens here.
     */
    override fun getUploadCoverQuery(submitId: String, coverType: SubmitToCoreCoverType): CoreSearchParameters {
        return CoreSearchParametersUploadCover(CoreSearchParametersBase(requireContext(), iapHelper, prefs), submitId, coverType)
    }

}
