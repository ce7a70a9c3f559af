/*
 * Runs the album-merge flow. onCreate reads album ids from the intent, puts their count in the
 * action bar title, and adds a PickAlbumFragment unless one is already registered under its tag.
 * When the user picks the album to keep, didSelectAlbum merges at once if exactly one other album
 * remains. Otherwise it pushes RearrangeAlbumsFragment onto the back stack. The result starts as
 * canceled and becomes OK only in didMerge, which also closes the activity.
 */
package com.renvinia.android.main

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.entity.Album
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

class MergeActivity : DialogWhenLargeActivity() {
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }

    /**
     * Replaces the canceled result set in onCreate with OK and finishes, so the caller sees OK
     * only after a merge has run.
     */
    fun didMerge() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun didSelectAlbum(album: Album, albumsToBeMerged: List<Album>) {
        // A single leftover album is merged directly, while two or more go to
        // RearrangeAlbumsFragment first. For example, picking one of three selected albums leaves
        // two, so the rearrange screen is shown.
        if (albumsToBeMerged.size == 1) {
            album.mergeAlbums(albumsToBeMerged)
            didMerge()
        } else {
            val mergeAlbumsFragment = RearrangeAlbumsFragment()
            mergeAlbumsFragment.album = album
            mergeAlbumsFragment.albumsToBeMerged = albumsToBeMerged
            val ft = supportFragmentManager.beginTransaction()
            // Putting this on the back stack lets Back return to the pick list instead of closing
            // the activity.
            ft.addToBackStack(null)
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
            ft.replace(com.renvinia.javamobile.android.music.R.id.root_framelayout, mergeAlbumsFragment, FRAGMENT_TAG_REARRANGE_ALBUMS)
            ft.commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.renvinia.javamobile.android.music.R.layout.activity_merge)

        setSupportActionBar(toolbar)

        // Missing extras give an empty array, so the title reads "Merge 0 albums" and the picker
        // receives no ids.
        val albumIds = intent.extras?.getIntArray(INTENT_EXTRA_COLLECTIBLE_IDS) ?: IntArray(0)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = "Merge " + albumIds.size + " albums"
        }

        // After a configuration change the fragment manager restores the existing picker under
        // this tag, and skipping the add keeps a second one from being stacked on top.
        val fragmentByTag = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_PICK_ALBUM)
        if (fragmentByTag !is PickAlbumFragment) {
            val fragment = PickAlbumFragment()
            fragment.collectibleIds = albumIds
            fragment.mergeActivity = this
            val ft = supportFragmentManager.beginTransaction()
            ft.add(com.renvinia.javamobile.android.music.R.id.root_framelayout, fragment, FRAGMENT_TAG_PICK_ALBUM)
            ft.commit()
        }

        setResult(RESULT_CANCELED)

        val v = findViewById<View>(com.renvinia.javamobile.android.music.R.id.coordinatorLayout)
        // Adds the top system-bar inset to the layout's own starting padding rather than replacing
        // it.
        v.doOnApplyWindowInsetsPadding { view, windowInsets, initialPadding ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = initialPadding.top + insets.top)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow acts like Back: it pops the rearrange screen if one is showing and
                // otherwise leaves the activity.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val INTENT_EXTRA_COLLECTIBLE_IDS = "INTENT_EXTRA_COLLECTIBLE_IDS"

        const val FRAGMENT_TAG_PICK_ALBUM = "FRAGMENT_TAG_PICK_ALBUM"
        const val FRAGMENT_TAG_REARRANGE_ALBUMS = "FRAGMENT_TAG_REARRANGE_ALBUMS"

        const val REQUEST_CODE = 4726
    }
}
