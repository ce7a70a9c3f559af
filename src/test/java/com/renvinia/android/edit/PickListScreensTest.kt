/*
 * Exercises the look-up value screens: the single and multiple pickers, the manage pick list
 * screen with its detail, delete, remove-unused and merge flows, and the box set and musician
 * details. It also covers recreation while these screens are open. Tests seed albums and look-up
 * values straight into the database, open each screen from the intent its Contract builds and act
 * on rows found by their text. They then read values back through lookUps or getCollectible.
 * Detail dialogs are edited by typing into their fields and pressing the positive button, which is
 * expected to write to the database before the assertions run.
 */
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

    /**
     * Each call stores a new album, so two calls with the same country give that country two
     * usages.
     */
    private fun albumWithCountry(country: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = "An album"
        album.setCountry(country)
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /**
     * getLookupItems reports through a listener, and names stays null until onDidFetchLookupItems
     * runs. settle is given names != null as its condition, and the !! below throws if the
     * listener was never called. The names come back sorted, so callers can compare without caring
     * about order.
     */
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
        // Only the first EditText is filled, and these tests use it as the value's name.
        val dialog = detail.dialog as AlertDialog
        dialog.window!!.decorView.all<EditText>().first().setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun singlePickerPicksATappedValueAndCreatesANewOne() {
        database.getOrInsertLookUpItem(Country::class.java, "Norway")
        database.getOrInsertLookUpItem(Country::class.java, "Iceland")
        // No value is preselected (null), so tapping a row is a plain pick.
        val intent = SingleLookUpItemPickerActivity.Contract()
            .createIntent(app, SingleLookUpItemPickerActivityInput(PickListInfoProviderMusic.countryPickListInfo, null))
        val picker = Robolectric.buildActivity(SingleLookUpItemPickerActivity::class.java, intent).setup().get()
        settle()

        // Add opens the detail dialog for a new value; saving it stores Faroe Islands next to the
        // two seeded countries.
        picker.findViewById<Button>(R.id.addButton).performClick()
        settle()
        val detail = picker.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().single()
        saveDetail(detail, "Faroe Islands")
        assertTrue(lookUps(Country::class.java).containsAll(listOf("Faroe Islands", "Iceland", "Norway")))

        picker.findViewById<RecyclerView>(R.id.recyclerView).row("Norway").performClick()
        // A tap on a row ends the single picker straight away, with no apply step.
        assertTrue(picker.isFinishing)
        // parseResult gets result code 0 and no intent, yet must return Norway. The pick therefore
        // reaches the contract by some route other than these two arguments.
        assertEquals("Norway", SingleLookUpItemPickerActivity.Contract().parseResult(0, null)!!.displayName)
    }

    @Test
    fun multiplePickerAddsTappedValuesToThePreselectedOnesOnApply() {
        for (name in listOf("Jazz", "Blues", "Soul")) database.getOrInsertLookUpItem(Genre::class.java, name)
        // Jazz is passed as already selected and tapping Soul adds to it; the result is sorted, so
        // its order does not matter.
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

    private fun openCountryList() = openList(PickListInfoProviderMusic.countryPickListInfo)

    private fun openList(info: com.renvinia.android.pojo.ManagePickListInfo): Pair<ManagePickListsActivityMusic, ManagePickListFragment> {
        val intent = ManagePickListsActivity.Contract().createIntent(app,
            ManagePickListsActivity.ManagePickListsActivityInput(ManagePickListsActivityMusic::class.java, info))
        val activity = Robolectric.buildActivity(ManagePickListsActivityMusic::class.java, intent).setup().get()
        settle()
        // single fails unless the screen holds exactly one list fragment.
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListFragment>().single()
    }

    @Test
    fun managePickListRenamesAValueForEveryAlbumThatUsesIt() {
        // The album uses the misspelled value, so the rename must reach stored albums, not only
        // the look-up list.
        val album = albumWithCountry("Holand")
        val (activity, list) = openCountryList()

        list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Holand").performClick()
        settle()
        val detail = activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().single()
        saveDetail(detail, "Holland")

        assertTrue("Holland" in lookUps(Country::class.java))
        assertFalse("Holand" in lookUps(Country::class.java))
        // Read back by id, the album shows the new name without having been opened itself.
        assertEquals("Holland", (database.getCollectible(album.id) as Album).countryString)
    }

    @Test
    fun newPickListValueIsSavedWithTheSortNameTyped() {
        val (activity, list) = openList(PickListInfoProviderMusic.composerPickListInfo)
        list.requireView().findViewById<Button>(R.id.addButton).performClick()
        settle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().single().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.mpl_displayname).setText("John Williams")
        dialog.findViewById<EditText>(R.id.mpl_sortname).setText("Williams (composer)")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        // getOrInsertLookUpItem finds the composer just saved by its display name, so its
        // rawSortName shows what the dialog stored.
        val composer = database.getOrInsertLookUpItem(com.renvinia.android.entity.Composer::class.java, "John Williams")
        assertEquals("Williams (composer)", composer.rawSortName)
    }

    @Test
    fun singlePickListTurnedShowsOneListThatStillOpensItsValues() {
        albumWithCountry("Holand")
        val intent = ManagePickListsActivity.Contract().createIntent(app,
            ManagePickListsActivity.ManagePickListsActivityInput(ManagePickListsActivityMusic::class.java, PickListInfoProviderMusic.countryPickListInfo))
        val controller = Robolectric.buildActivity(ManagePickListsActivityMusic::class.java, intent).setup()
        settle()

        // recreate destroys and rebuilds the activity, as a rotation would. Afterwards there must
        // still be one list fragment, and a row tap must open exactly one detail.
        controller.recreate()
        settle()
        val activity = controller.get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListFragment>().single()
        list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Holand").performClick()
        settle()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<ManagePickListDetailFragment>().size)
    }

    @Test
    fun managePickListRemovesAValueAfterNamingItsUsageAndRemovesTheUnusedOnes() {
        // Norway is used by two albums, Iceland by one, and Atlantis and Lemuria by none. The
        // count in the confirm message and the remove-unused step depend on these numbers.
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

        // The remove-unused menu item is fed directly to onOptionsItemSelected, and its
        // confirmation is found by the tag FRAGMENT_TAG_DELETE_OBSOLETE. After confirming, the
        // fragment tagged "loadingtagje" must be gone before the lookups are read.
        list.onOptionsItemSelected(RoboMenuItem(R.id.menu_manage_pick_list_remove_unused))
        settle { list.childFragmentManager.findFragmentByTag("FRAGMENT_TAG_DELETE_OBSOLETE") != null }
        pressDialogButton(list.childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        settle { list.childFragmentManager.findFragmentByTag("loadingtagje") == null }

        val left = lookUps(Country::class.java)
        assertTrue("Iceland" in left)
        // Iceland stays because an album uses it; the two unused countries are removed.
        assertFalse("Atlantis" in left || "Lemuria" in left)
        assertNull(list.childFragmentManager.findFragmentByTag("loadingtagje"))
    }

    @Test
    fun pickListMergeMovesUsageToTheSurvivorAndDropsTheOthers() {
        val album = albumWithCountry("Holland")
        albumWithCountry("Netherlands")
        val (_, list) = openCountryList()
        val view = list.requireView()
        val rows = view.findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview)

        // Merge mode is entered first, so the row taps below select values instead of opening
        // their detail as they do in the rename test.
        view.findViewById<Button>(R.id.enterMergeModeButton).performClick()
        rows.row("Holland").performClick()
        rows.row("Netherlands").performClick()
        view.findViewById<Button>(R.id.mergeButton).performClick()
        settle()
        // The merge menu fragment is found by the tag "hee". The option holding a TextView that
        // reads Netherlands picks that value as the one kept.
        val menu = list.childFragmentManager.findFragmentByTag("hee") as com.renvinia.android.fragment.NewMergeDialogFragment
        menu.menuOptions.single { option -> option.all<android.widget.TextView>().any { it.text == "Netherlands" } }.performClick()
        settle()
        pressDialogButton(list.childFragmentManager, AlertDialog.BUTTON_POSITIVE)

        assertFalse("Holland" in lookUps(Country::class.java))
        // Netherlands now counts both albums: its own and the one moved over from Holland.
        assertEquals(2, database.countUsage(database.getOrInsertLookUpItem(Country::class.java, "Netherlands")))
        assertEquals("Netherlands", (database.getCollectible(album.id) as Album).countryString)
    }

    @Test
    fun mergeMenuOpenDuringARotationClosesAndTheListStays() {
        albumWithCountry("Holland")
        albumWithCountry("Netherlands")
        val intent = ManagePickListsActivity.Contract().createIntent(app,
            ManagePickListsActivity.ManagePickListsActivityInput(ManagePickListsActivityMusic::class.java, PickListInfoProviderMusic.countryPickListInfo))
        val controller = Robolectric.buildActivity(ManagePickListsActivityMusic::class.java, intent).setup()
        settle()
        val view = controller.get().supportFragmentManager.fragments.filterIsInstance<ManagePickListFragment>().single().requireView()
        view.findViewById<Button>(R.id.enterMergeModeButton).performClick()
        view.findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Holland").performClick()
        view.findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Netherlands").performClick()
        view.findViewById<Button>(R.id.mergeButton).performClick()
        settle()

        // The activity is recreated while the merge menu is open. The menu fragment must be gone,
        // and the row lookup for Netherlands must still succeed on the new list.
        controller.recreate()
        settle()
        val list = controller.get().supportFragmentManager.fragments.filterIsInstance<ManagePickListFragment>().single()
        assertNull(list.childFragmentManager.findFragmentByTag("hee"))
        list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row("Netherlands")
    }

    @Test
    fun pickListsRootShowsTheFavoritesHeaderAtTheHeightOfItsText() {
        val intent = ManagePickListsActivity.Contract().createIntent(app,
            ManagePickListsActivity.ManagePickListsActivityInput(ManagePickListsActivityMusic::class.java, null))
        val activity = Robolectric.buildActivity(ManagePickListsActivityMusic::class.java, intent).setup().get()
        settle()

        val header = activity.findViewById<RecyclerView>(R.id.recyclerView).row("Favorites")
        // The header must be under 100 px high, and its actual height goes into the failure
        // message.
        assertTrue("header height ${header.height}", header.height < 100)
    }

    /** Opens the detail of [name] in the pick list [info]: the list screen's detail fragment. */
    private inline fun <reified D : ManagePickListDetailFragment> openDetail(info: com.renvinia.android.pojo.ManagePickListInfo, name: String): D {
        // Returns the single detail fragment of type D that the row tap opened; it fails if none
        // or several are attached.
        val (activity, list) = openList(info)
        list.requireView().findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).row(name).performClick()
        settle()
        return activity.supportFragmentManager.fragments.filterIsInstance<D>().single()
    }

    @Test
    fun boxSetOrderFollowsTheAlbumsDraggedInTheBoxSetDetail() {
        // Three albums in one box set, with orders 0, 1 and 2 in the list order First, Second,
        // Third.
        val albums = listOf("First", "Second", "Third").mapIndexed { index, title ->
            (database.insertNewCollectible() as Album).apply {
                this.title = title
                setBoxSet("Complete Works")
                boxSetOrder = index
                database.saveCollectibleChanges(this, true, true)
            }
        }
        val detail = openDetail<ManagePickListBoxSetFragment>(PickListInfoProviderMusic.boxSetPickListInfo, "Complete Works")
        val dialog = detail.dialog as AlertDialog
        // The album list is searched for only after the tab titled Albums is selected.
        val tabs = dialog.window!!.decorView.all<com.google.android.material.tabs.TabLayout>().single()
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == "Albums" }.select()
        settle()
        val list = dialog.window!!.decorView.all<RecyclerView>().single { it.adapter is ManagePickListBoxSetFragment.AlbumRecyclerViewAdapter }
        assertEquals(3, list.adapter!!.itemCount)
        // Measured at exactly 1080 by 2000 px and laid out, so the RecyclerView has child views
        // for rows 0 and 1.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // A drag of the first row below the second: what ItemTouchHelper tells the fragment's callback.
        val callback = ManagePickListBoxSetFragment::class.java.getDeclaredField("itemTouchCallback")
            .apply { isAccessible = true }.get(detail) as androidx.recyclerview.widget.ItemTouchHelper.Callback
        // The callback comes from the private field itemTouchCallback, so renaming that field
        // breaks this test.
        callback.onMove(list, list.getChildViewHolder(list.getChildAt(0)), list.getChildViewHolder(list.getChildAt(1)))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        val orders = albums.map { (database.getCollectible(it.id) as Album).boxSetOrder }
        // Dragging First below Second swaps them: First gets order 1, Second gets 0, and Third
        // keeps 2.
        assertEquals(listOf(1, 0, 2), orders)
    }

    @Test
    fun musicianDetailSavesTheDefaultInstrument() {
        database.getOrInsertLookUpItem(com.renvinia.android.entity.Musician::class.java, "John Coltrane")
        val detail = openDetail<com.renvinia.android.fragment.ManagePickListMusicianFragment>(PickListInfoProviderMusic.musicianPickListInfo, "John Coltrane")
        val dialog = detail.dialog as AlertDialog
        dialog.window!!.decorView.findViewById<EditText>(R.id.mpl_default_instrument).setText("Tenor Saxophone")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()

        val musician = database.getOrInsertLookUpItem(com.renvinia.android.entity.Musician::class.java, "John Coltrane") as com.renvinia.android.entity.Musician
        assertEquals("Tenor Saxophone", musician.defaultInstrumentName)
        // Saving a typed default instrument also makes it a value in the instrument look-up list.
        assertTrue("Tenor Saxophone" in lookUps(com.renvinia.android.entity.Instrument::class.java))
    }
}
