package com.renvinia.android.edit

import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.ManagePickListsActivity
import com.renvinia.android.activity.ManagePickListsActivityMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Country
import com.renvinia.android.entity.Genre
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.ManagePickListFragment
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivityInput
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.picklists.PickListInfoProviderMusic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(AppTestRunner::class)
class PickListScreensTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    private fun albumWithCountry(country: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = "An album"
        album.setCountry(country)
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    private fun lookUps(c: Class<out com.renvinia.android.entity.LookUpItem>): List<String> {
        var names: List<String>? = null
        database.getLookupItems(c, object : com.renvinia.android.database.Database.OnLookupItemFetchListener {
            override fun onWillFetchLookupItems() {}
            override fun onDidFetchLookupItems(items: Set<out com.renvinia.android.entity.LookUpItem>) {
                names = items.map { it.displayName }.sorted()
            }
        })
        settle { names != null }
        return names!!
    }

    /** The shown detail dialog: types [name] into its first field and presses Save. */
    private fun saveDetail(detail: ManagePickListDetailFragment, name: String) {
        val dialog = detail.dialog as AlertDialog
        dialog.window!!.decorView.all<EditText>().first().setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun singlePickerPicksATappedValueAndCreatesANewOne() {
        database.getOrInsertLookUpItem(Country::class.java, "Norway")
        database.getOrInsertLookUpItem(Country::class.java, "Iceland")
        val intent = SingleLookUpItemPickerActivity.Contract()
            .createIntent(app, SingleLookUpItemPickerActivityInput(PickListInfoProviderMusic.countryPickListInfo, null))
        val picker = Robolectric.buildActivity(SingleLookUpItemPickerActivity::class.java, intent).setup().get()
        settle()

        picker.findViewById<Button>(R.id.addButton).performClick()
        settle()
        val detail = picker.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().single()
        saveDetail(detail, "Faroe Islands")
        assertTrue(lookUps(Country::class.java).containsAll(listOf("Faroe Islands", "Iceland", "Norway")))

        picker.findViewById<RecyclerView>(R.id.recyclerView).row("Norway").performClick()
        assertTrue(picker.isFinishing)
        assertEquals("Norway", SingleLookUpItemPickerActivity.Contract().parseResult(0, null)!!.displayName)
    }

    @Test
    fun multiplePickerAddsTappedValuesToThePreselectedOnesOnApply() {
        for (name in listOf("Jazz", "Blues", "Soul")) database.getOrInsertLookUpItem(Genre::class.java, name)
        val intent = MultipleLookUpItemPickerActivity.Contract()
            .createIntent(app, MultipleLookUpItemPickerActivityInput(PickListInfoProviderMusic.genrePickListInfo, listOf("Jazz")))
        val picker = Robolectric.buildActivity(MultipleLookUpItemPickerActivity::class.java, intent).setup().get()
        settle()

        picker.findViewById<RecyclerView>(R.id.recyclerView).row("Soul").performClick()
        picker.findViewById<Button>(R.id.applyButton).performClick()

        assertTrue(picker.isFinishing)
        val picked = MultipleLookUpItemPickerActivity.Contract().parseResult(0, null)!!.map { it.displayName }
        assertEquals(listOf("Jazz", "Soul"), picked.sorted())
    }

    private fun openCountryList(): Pair<ManagePickListsActivityMusic, ManagePickListFragment> {
        val intent = ManagePickListsActivity.Contract().createIntent(app,
            ManagePickListsActivity.ManagePickListsActivityInput(ManagePickListsActivityMusic::class.java, PickListInfoProviderMusic.countryPickListInfo))
        val activity = Robolectric.buildActivity(ManagePickListsActivityMusic::class.java, intent).setup().get()
        settle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListFragment>().single()
    }

    @Test
    fun managePickListRenamesAValueForEveryAlbumThatUsesIt() {
        val album = albumWithCountry("Holand")
        val (activity, list) = openCountryList()

        list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Holand").performClick()
        settle()
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().single()
        saveDetail(detail, "Holland")

        assertTrue("Holland" in lookUps(Country::class.java))
        assertFalse("Holand" in lookUps(Country::class.java))
        assertEquals("Holland", (database.getCollectible(album.id) as Album).countryString)
    }

    @Test
    fun managePickListRemovesAValueAfterNamingItsUsageAndRemovesTheUnusedOnes() {
        albumWithCountry("Norway")
        albumWithCountry("Norway")
        albumWithCountry("Iceland")
        database.getOrInsertLookUpItem(Country::class.java, "Atlantis")
        database.getOrInsertLookUpItem(Country::class.java, "Lemuria")
        val (_, list) = openCountryList()

        val row = list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Norway")
        row.findViewById<android.view.View>(R.id.deleteButton).performClick()
        settle()
        val confirm = list.childFragmentManager.fragments.filterIsInstance<com.renvinia.android.fragment.ThreeButtonDialogFragment>().last()
        assertEquals("This will remove the country 'Norway' from 2 albums. Continue?",
            shadowOf(confirm.dialog as AlertDialog).message.toString())
        pressDialogButton(list.childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        val afterRemove = lookUps(Country::class.java)
        assertFalse("Norway" in afterRemove)
        assertTrue(afterRemove.containsAll(listOf("Atlantis", "Iceland", "Lemuria")))

        list.onOptionsItemSelected(RoboMenuItem(R.id.menu_manage_pick_list_remove_unused))
        settle { list.childFragmentManager.findFragmentByTag("FRAGMENT_TAG_DELETE_OBSOLETE") != null }
        pressDialogButton(list.childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        settle { list.childFragmentManager.findFragmentByTag("loadingtagje") == null }

        val left = lookUps(Country::class.java)
        assertTrue("Iceland" in left)
        assertFalse("Atlantis" in left || "Lemuria" in left)
        assertNull(list.childFragmentManager.findFragmentByTag("loadingtagje"))
    }
}
