/*
 * Builds the music edit screen by creating or reattaching eight tagged edit fragments and handing
 * the whole set to the base activity for every fragment query. onCreate reads the music
 * preferences first, then runs the base onCreate, then finds each fragment by tag. A recreated
 * activity therefore reuses the instances the fragment manager restored instead of adding
 * duplicates. The resulting list keeps that fixed order, and all four fragment getters return it,
 * whatever collectible, add index or current list is passed in. Prefill data is built from the
 * same preferences.
 */
package com.renvinia.android.edit

import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.PrefillDataMusic
import com.renvinia.android.entity.Collectible

class EditActivityMusic : EditActivity() {

    companion object {
        private const val FRAGMENT_TAG_MAIN = "FRAGMENT_TAG_MAIN"
        private const val FRAGMENT_TAG_DETAILS = "FRAGMENT_TAG_DETAILS"
        private const val FRAGMENT_TAG_CLASSICAL = "FRAGMENT_TAG_CLASSICAL"
        private const val FRAGMENT_TAG_PEOPLE = "FRAGMENT_TAG_PEOPLE"
        private const val FRAGMENT_TAG_TRACKS = "FRAGMENT_TAG_TRACKS"
        private const val FRAGMENT_TAG_PERSONAL = "FRAGMENT_TAG_PERSONAL"
        private const val FRAGMENT_TAG_COVERS = "FRAGMENT_TAG_COVERS"
        private const val FRAGMENT_TAG_LINKS = "FRAGMENT_TAG_LINKS"
    }

    /**
     * Set at the start of onCreate; getPrefillData reads it, so calling that method any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: MusicPrefs
    private lateinit var mainFragment: EditMainFragment
    private lateinit var detailsFragment: EditDetailsFragment
    private lateinit var classicalFragment: EditClassicalFragment
    private lateinit var peopleFragment: EditPeopleFragment
    private lateinit var discsFragment: EditDiscsFragment
    private lateinit var personalFragment: EditPersonalFragment
    private lateinit var albumCoversFragment: EditAlbumCoversFragment
    private lateinit var linksFragment: EditLinksFragment

    /**
     * Assigned only at the end of onCreate, after every fragment field is resolved; the getters
     * below fail if called before that.
     */
    private lateinit var allFragments: List<EditBaseFragment>


    override suspend fun performAsyncPostProcessing() {
        // no async processing
        return Unit
    }

    override fun getPrefillData(): PrefillData {
        return PrefillDataMusic.getPrefillDataFrom(prefs, 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so it is already set for anything the base onCreate
        // calls, such as getPrefillData.
        prefs = CLZApplicationMusic.instance.prefs

        super.onCreate(savedInstanceState)

        // The as? cast followed by ?: gives a new instance when the tag is missing or held by
        // another fragment type. The apply block binds only to that new instance, so only new
        // fragments are added. add(fragment, tag) attaches without a container view, and commit
        // runs asynchronously.
        mainFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MAIN) as? EditMainFragment ?: EditMainFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_MAIN).commit()
            }
        detailsFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_DETAILS) as? EditDetailsFragment ?: EditDetailsFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_DETAILS).commit()
            }
        classicalFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_CLASSICAL) as? EditClassicalFragment ?: EditClassicalFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_CLASSICAL).commit()
            }
        peopleFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_PEOPLE) as? EditPeopleFragment ?: EditPeopleFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_PEOPLE).commit()
            }
        // This fragment is stored under FRAGMENT_TAG_TRACKS, so restoring it depends on that tag
        // staying paired with EditDiscsFragment.
        discsFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TRACKS) as? EditDiscsFragment ?: EditDiscsFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_TRACKS).commit()
            }
        personalFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_PERSONAL) as? EditPersonalFragment ?: EditPersonalFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_PERSONAL).commit()
            }
        albumCoversFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_COVERS) as? EditAlbumCoversFragment ?: EditAlbumCoversFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_COVERS).commit()
            }
        linksFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_LINKS) as? EditLinksFragment ?: EditLinksFragment()
            .apply {
                supportFragmentManager.beginTransaction().add(this, FRAGMENT_TAG_LINKS).commit()
            }

        allFragments = listOf(
            mainFragment, detailsFragment, classicalFragment, peopleFragment, discsFragment, personalFragment,
            albumCoversFragment, linksFragment
        )
    }

    override fun getAllEditFragments(): List<EditBaseFragment> {
        return allFragments
    }

    /**
     * Returns the same full list as the other getters; the argument is not consulted.
     */
    override fun getEditFragmentsForAddIndex(addIndex: Int): List<EditBaseFragment> {
        return allFragments
    }

    override fun getEditFragmentsForCollectible(collectible: Collectible): List<EditBaseFragment> {
        return allFragments
    }

    override fun getEditFragmentsForCurrentData(editFragments: List<EditBaseFragment>): List<EditBaseFragment> {
        return allFragments
    }

}
