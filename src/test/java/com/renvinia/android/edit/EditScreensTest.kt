/*
 * Drives the album edit screen and the edit-multiple screen through their real views. Each test
 * stores albums, opens a screen on them, changes fields and presses save, then rereads the albums
 * from the database to see what was written. The save tests check two outcomes together: whether
 * the activity is finishing and what values are stored. A refused save leaves the screen open and
 * the stored album as it was.
 */
package com.renvinia.android.edit

import android.app.AlertDialog
import android.content.Intent
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class EditScreensTest {
    /**
     * A getter rather than a stored value, so every use reads the database of the application
     * instance current at that moment.
     */
    private val database get() = CLZApplicationMusic.instance.database

    /**
     * Returns the same object it saved; tests that check stored values read the album back by id
     * instead of trusting this instance.
     */
    private fun newAlbum(title: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /**
     * single throws unless exactly one field in the whole window has the hint "Title", so another
     * field with that hint on any tab makes these tests fail.
     */
    private fun titleField(activity: EditActivityMusic) =
        activity.window.decorView.all<EditTextField>().single { it.hint == "Title" }

    @Test
    fun editScreenOpensOnAnAlbumWithEveryTabInflatedAndSavesTheEditedTitle() {
        val album = newAlbum("Blue Train")
        val activity = openEditScreen(album)

        val tabs = activity.getAllEditFragments()
        assertEquals(8, tabs.size)
        // Every tab must have a view, not only the one in front; the class name as the message
        // tells which tab was left uninflated.
        for (tab in tabs) assertNotNull(tab.javaClass.simpleName, tab.view)
        val title = titleField(activity)
        assertEquals("Blue Train", title.value)

        title.value = "Giant Steps"
        shadowOf(activity).clickMenuItem(R.id.edit_menu_save)
        settle { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals("Giant Steps", (database.getCollectible(album.id) as Album).title)
    }

    @Test
    fun editScreenRefusesToSaveABlankTitleOrAnIncompleteReleaseDate() {
        val album = newAlbum("Blue Train")
        val activity = openEditScreen(album)

        // Three spaces count as a blank title, so the save is refused and the screen stays open.
        titleField(activity).value = "   "
        shadowOf(activity).clickMenuItem(R.id.edit_menu_save)
        settle()
        assertFalse(activity.isFinishing)

        // The title is made valid again so that only the date can stop the second save: it has a
        // day typed and no month or year.
        titleField(activity).value = "Giant Steps"
        val mainTab = activity.getAllEditFragments().filterIsInstance<EditMainFragment>().single()
        mainTab.requireView().all<EditDateView>().first().dayEditText.setText("12")
        shadowOf(activity).clickMenuItem(R.id.edit_menu_save)
        settle()
        assertFalse(activity.isFinishing)

        assertEquals("Blue Train", (database.getCollectible(album.id) as Album).title)
    }

    @Test
    fun vinylRpmSegmentsTakeTheirFixedWidth() {
        val activity = openEditScreen(newAlbum("Blue Train"))

        val rpm = activity.window.decorView.all<EditSingleSelectView>().single { it.fieldTitle == "Vinyl RPM" }
        for (item in rpm.segmentedControl.all<com.renvinia.android.view.SegmentedItemText>())
            assertEquals(com.renvinia.CLZUtils.convertDpToPixel(64), item.layoutParams.width)
    }

    @Test
    fun editMultipleSetsTheCountryOfEverySelectedAlbumOnlyOnceTheDateIsValid() {
        val first = newAlbum("One")
        val second = newAlbum("Two")
        val untouched = newAlbum("Three")
        // Only the first two ids are passed, so the third album must come out unchanged.
        val intent = Intent(CLZApplicationMusic.instance, EditMultipleActivityMusic::class.java)
            .putExtra(EditMultipleActivity.EXTRA_EDIT_MULTIPLE_IDS, intArrayOf(first.id, second.id))
        val activity = Robolectric.buildActivity(EditMultipleActivityMusic::class.java, intent).setup().get()
        settle()

        activity.didPushEditButtonWithSelection(listOf(editOptionCountry, editOptionRecordingDate))
        settle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(EditMultipleActivity.FRAGMENT_TAG_EDIT_MULTIPLE) as EditMultipleFragmentMusic
        val fields = fragment.activeFields.map { it.field }
        (fields.filterIsInstance<CountryField>().single().getViewFor(activity) as EditLookUpItem).value = "Iceland"
        // 31 February 2021 is no real date, since 2021 has 28 days in February, so the first save
        // must not get as far as its confirmation dialog.
        val date = fields.filterIsInstance<EMEditDateView<Album>>().single()
        date.day = 31
        date.month = 2
        date.year = 2021

        fragment.startSaveProcedure()
        settle()
        assertTrue(fragment.childFragmentManager.fragments.none { it is ThreeButtonDialogFragment })

        // With day 28 the date is valid; the save now shows its dialog, and the positive button
        // confirms it.
        date.day = 28
        fragment.startSaveProcedure()
        settle()
        pressDialogButton(fragment.childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        settle { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals("Iceland", (database.getCollectible(first.id) as Album).countryString)
        assertEquals("Iceland", (database.getCollectible(second.id) as Album).countryString)
        // A country never set may read as null, so null and empty both pass.
        assertEquals("", (database.getCollectible(untouched.id) as Album).countryString ?: "")
    }
}
