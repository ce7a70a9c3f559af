package com.renvinia.android.add

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.MainMusic
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.edit.EditActivityMusic
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.BarcodeScanMode
import com.renvinia.android.edit.all
import com.renvinia.android.edit.row
import com.renvinia.android.edit.settle
import com.renvinia.android.util.getShouldShowAddAutoAfterAddingPopUp
import com.renvinia.android.util.setBarcodeScanMode
import com.renvinia.standin.CameraStandIn
import com.renvinia.standin.CatalogueStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The add screens: the add screen with its tabs and barcode queue, each way of adding through its sheets, add manually, the after-adding pop-up. */
@RunWith(AppTestRunner::class)
class AddScreensTest {
    private val app get() = CLZApplicationMusic.instance

    @Before
    fun setUp() {
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        app.database.ensureValidCollection()
        // The OS binds the add service: hand its binder to whoever binds it.
        val service = Robolectric.setupService(AddSearchResultsServiceMusic::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AddSearchResultsServiceMusic::class.java), service.onBind(Intent()))
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun addScreenOpensWithItsThreeTabs() {
        val activity = Robolectric.buildActivity(AddAutoActivityMusic::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Barcode", "Artist / Title", "Cat. No."), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    // Job: queue mode: scanned barcodes queue up (a repeat is not queued twice); a barcode with several matches
    // opens to its matches, whose badges choose which to add; the add button stores the picks.
    @Test
    fun queuedBarcodesAreSearchedThenAddedTogether() {
        app.prefs.setBarcodeScanMode(BarcodeScanMode.QUEUE)
        val activity = openAddScreen()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        val queue = tab.childFragmentManager.fragments.filterIsInstance<AddAutoBarcodeQueueInterface>().single().fragment
        waitFor { scan(tab, "0724349691528"); tab.numberOfSearchesInQueue == 1 }
        waitFor { scan(tab, "5099902987620"); tab.numberOfSearchesInQueue == 2 }
        settle { scan(tab, "0724349691528"); false }
        settle { scan(tab, "0724349691528"); false }
        assertEquals(2, tab.numberOfSearchesInQueue)
        val list = queue.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { list.adapter!!.itemCount == 2 && queue.requireView().all<TextView>().any { it.text.toString() == "Desert Songs" } }
        // the queue colours its titles from the theme's text colour: drawn, not transparent
        assertEquals(0xFF, android.graphics.Color.alpha(queue.requireView().all<TextView>().first { it.text.toString() == "Desert Songs" }.currentTextColor))
        list.row("Desert Songs").findViewById<View>(R.id.expandButton).performClick()
        settle()
        for (title in listOf("Desert Songs (Reissue)", "Desert Songs")) {
            list.row("Desert Songs (Reissue)")
            list.all<NumericalSelectionView>().single { (it.parent as View).findViewById<TextView>(R.id.topTextView).text.toString() == title }.performClick()
            settle()
        }
        addTo(activity, queue.requireView().findViewById(R.id.addbutton), CollectionStatus.IN_COLLECTION)
        assertStored(activity, "Desert Songs (Reissue)", listOf(2), CollectionStatus.IN_COLLECTION)
        assertEquals(2L, app.database.totalNumberOfCollectibles)
    }

    // Job: add manually: the edit screen in add-manually mode stores a new album with the pre-filled title.
    @Test
    fun addManuallyStoresANewAlbum() {
        val input = EditActivity.EditActivityInput(EditActivityMusic::class.java, 0, arrayOf(), EditActivity.EditMode.ADD_MANUALLY, 0,
            EditPrefillValuesMusic("Night Drive", "ND-1"))
        val activity = Robolectric.buildActivity(EditActivityMusic::class.java, EditActivity.Contract().createIntent(app, input)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.add_manually_save)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1L, app.database.totalNumberOfCollectibles)
        val id = shadowOf(activity).resultIntent.getIntExtra("ACTIVITY_RESULT_LASTADDEDID", -1)
        assertEquals("Night Drive", (app.database.getCollectible(id) as Album).title)
    }

    /** The add screen as the main screen opens it: its add button builds the intent. */
    private fun openAddScreen(): AddAutoActivityMusic {
        val main = Robolectric.buildActivity(MainMusic::class.java).setup().get()
        settle()
        main.findViewById<View>(R.id.fab).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(AddAutoActivityMusic::class.java, intent).setup().get()
        settle()
        return activity
    }

    /** Picks [status] under the add button's "Add to:" menu, then presses the add button. */
    private fun addTo(activity: AddAutoActivityMusic, button: AddAutoAddButton, status: CollectionStatus) {
        button.findViewById<View>(android.R.id.button2).performClick()
        settle()
        val menu = activity.supportFragmentManager.find(AddMenuDialogFragment.FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT)!!.requireView()
        menu.all<TextView>().single { it.text.toString() == status.prettyName }.let { it.parent.parent as View }.performClick()
        settle()
        button.findViewById<View>(android.R.id.button1).performClick()
    }

    private fun FragmentManager.find(tag: String): Fragment? =
        findFragmentByTag(tag) ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(tag) }

    /** The detail sheet the tab shows for its results, once its details have loaded. */
    private fun sheetOf(tab: Fragment): AlbumDetailBottomSheet {
        settle { tab.childFragmentManager.findFragmentByTag(SearchResultBottomSheetFragment.FRAGMENT_TAG) != null }
        val sheet = tab.childFragmentManager.findFragmentByTag(SearchResultBottomSheetFragment.FRAGMENT_TAG) as AlbumDetailBottomSheet
        waitFor { sheet.requireView().all<TextView>().any { it.text.contains(" tracks ") } }
        return sheet
    }

    /** Waits for the add to finish and checks the stored album: status, discs, tracks, artist look-up and cover. */
    private fun assertStored(activity: AddAutoActivityMusic, title: String, tracks: List<Int>, status: CollectionStatus): Album {
        waitFor { activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_AFTER_ADDING") != null }
        val album = app.database.getCollectible(shadowOf(activity).resultIntent.getIntExtra("ACTIVITY_RESULT_LASTADDEDID", -1)) as Album
        assertEquals(title, album.title)
        assertEquals(status, album.collectionStatus)
        assertEquals(tracks, album.discs.map { it.tracks.size })
        assertTrue(album.artistDisplayString.isNotEmpty())
        assertTrue(java.io.File(album.frontCoverLargePath!!).exists())
        return album
    }

    private fun scan(tab: AddByBarcodeFragmentMusic, barcode: String) {
        val scanner = tab.childFragmentManager.fragments.filterIsInstance<BarcodeScanFragment>().first()
        val frame = CameraStandIn.frameShowing(barcode)
        if (!scanner.getDecoders().any { it.onImageAvailable(frame, 0) }) frame.close()
    }

    // Job: a single-mode scan with one match opens the detail sheet; its add button stores the album under the
    // status chosen in "Add to:", and the after-adding pop-up tells the count; "don't show again" turns it off.
    @Test
    fun singleScanWithOneMatchIsAddedAndThePopUpShows() {
        val activity = openAddScreen()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        waitFor { scan(tab, "0724349691528"); tab.childFragmentManager.findFragmentByTag(SearchResultBottomSheetFragment.FRAGMENT_TAG) != null }
        val sheet = sheetOf(tab)
        addTo(activity, sheet.requireView().findViewById(R.id.addAutoAddButton), CollectionStatus.ON_WISH_LIST)
        assertStored(activity, "Harbour Lights", listOf(3), CollectionStatus.ON_WISH_LIST)

        val popUp = activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_AFTER_ADDING")!!.requireView()
        assertEquals("You've just added 1 album to your collection!\nWhat do you want to do next?", popUp.findViewById<TextView>(R.id.topTextView).text.toString())
        popUp.findViewById<View>(R.id.dontShowThisAgainContainer).performClick()
        popUp.findViewById<View>(R.id.viewMyCollectiblesButton).performClick()
        assertFalse(app.prefs.getShouldShowAddAutoAfterAddingPopUp())
        assertTrue(activity.isFinishing)
    }

    // Job: a single-mode scan with several matches lists them; the second card picked is the one stored.
    @Test
    fun singleScanWithSeveralMatchesAddsThePickedOne() {
        val activity = openAddScreen()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        val found = { tab.childFragmentManager.fragments.filterIsInstance<SingleBarcodeSearchResultsFragmentMusic>().firstOrNull() }
        waitFor { scan(tab, "5099902987620"); found() != null }
        val results = found()!!
        settle()
        results.requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).row("Desert Songs (Reissue)").performClick()
        settle()
        addTo(activity, results.requireView().findViewById(R.id.addAutoAddButton), CollectionStatus.ON_ORDER)
        assertStored(activity, "Desert Songs (Reissue)", listOf(2), CollectionStatus.ON_ORDER)
    }

    /** Types [text] into the search bar of the tab at [index] and returns that tab. */
    private fun search(activity: AddAutoActivityMusic, index: Int, text: String): Fragment {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(index)!!.select()
        settle()
        val tab = activity.supportFragmentManager.fragments.single { it.javaClass == listOf(AddAutoTitleSearchFragmentMusic::class.java, AddAutoCatalogNrSearchFragmentMusic::class.java)[index - 1] }
        val bar = tab.requireView().findViewById<EditText>(R.id.searchBar)
        bar.setText(text)
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return tab
    }

    // Job: a barcode typed into the barcode tab is searched and queued; the queue's add button stores it.
    @Test
    fun typedBarcodeIsQueuedThenAdded() {
        val activity = openAddScreen()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        val subTabs = tab.requireView().findViewById<TabLayout>(R.id.isbnModeTablayout)
        subTabs.selectTab(subTabs.getTabAt(1))
        settle()
        val field = tab.childFragmentManager.fragments.filterIsInstance<BarcodeManualInputFragment>().single().requireView().findViewById<EditText>(R.id.searchEditText)
        field.setText("0724349691528")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val queue = tab.childFragmentManager.fragments.filterIsInstance<AddAutoBarcodeQueueInterface>().single().fragment
        waitFor { queue.requireView().all<TextView>().any { it.text.toString() == "Harbour Lights" } }
        addTo(activity, queue.requireView().findViewById(R.id.addbutton), CollectionStatus.SOLD)
        assertStored(activity, "Harbour Lights", listOf(3), CollectionStatus.SOLD)
    }

    // Job: artist/title search: tap a result, its detail sheet tells the label and year, the discs, tracks and their whole length; add it from the sheet with its release date.
    @Test
    fun artistTitleResultIsAddedFromItsSheet() {
        val activity = openAddScreen()
        val tab = search(activity, 1, "lanterns harbour")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        waitFor { list.adapter!!.itemCount == 3 }
        list.row("The Lanterns - Harbour Lights (Deluxe)").performClick()
        val sheet = sheetOf(tab)
        assertEquals("CD - 2 discs, 3 tracks (10:00)", sheet.requireView().findViewById<TextView>(R.id.albumInfoTextView).text.toString())
        assertEquals("Quayside Records (2009)", sheet.requireView().findViewById<TextView>(R.id.labelReleaseYearTextView).text.toString())
        addTo(activity, sheet.requireView().findViewById(R.id.addAutoAddButton), CollectionStatus.IN_COLLECTION)
        val album = assertStored(activity, "Harbour Lights (Deluxe)", listOf(2, 1), CollectionStatus.IN_COLLECTION)
        assertEquals(listOf(2009, 6, 1), listOf(album.releaseYear, album.releaseDateMonth, album.releaseDateDay))
    }

    // Job: back on the artist/title tab after a search, the results stay in view: the keyboard does not pop up over them.
    @Test
    fun searchedTitleTabKeepsTheKeyboardHiddenWhenShownAgain() {
        val activity = openAddScreen()
        val tab = search(activity, 1, "lanterns harbour")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        waitFor { list.adapter!!.itemCount == 3 }
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(0)!!.select()
        settle()
        tabs.getTabAt(1)!!.select()
        settle()
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    // Job: catalogue-number search: tap the result, add it from the detail sheet.
    @Test
    fun catalogueNumberResultIsAddedFromItsSheet() {
        val activity = openAddScreen()
        val tab = search(activity, 2, "MS-77")
        val list = tab.requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        list.row("Mira Sol - Desert Songs").performClick()
        val sheet = sheetOf(tab)
        addTo(activity, sheet.requireView().findViewById(R.id.addAutoAddButton), CollectionStatus.FOR_SALE)
        assertStored(activity, "Desert Songs", listOf(4), CollectionStatus.FOR_SALE)
    }
}
