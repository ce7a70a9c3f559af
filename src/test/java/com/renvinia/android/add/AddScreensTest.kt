package com.renvinia.android.add

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.AfterAddingPopUpDialogFragment
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.edit.EditActivityMusic
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.BarcodeScanMode
import com.renvinia.android.util.setBarcodeScanMode
import com.renvinia.standin.CatalogueStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The add screens: the add screen with its tabs and barcode queue, add manually, the after-adding pop-up. */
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

    // Job: queue mode: scanned barcodes queue up (a repeat is not queued twice), then the queue's picks are added.
    @Test
    fun queuedBarcodesAreSearchedThenAddedTogether() {
        app.prefs.setBarcodeScanMode(BarcodeScanMode.QUEUE)
        val activity = Robolectric.buildActivity(AddAutoActivityMusic::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        val scanner = tab.childFragmentManager.fragments.filterIsInstance<BarcodeScanFragment>().first()
        val queue = tab.childFragmentManager.fragments.filterIsInstance<AddAutoBarcodeQueueInterface>().single()

        for (barcode in listOf("0724349691528", "5099902987620", "0724349691528")) tab.onBarcodeRead(scanner, barcode)
        assertEquals(2, tab.numberOfSearchesInQueue)
        waitFor { queue.checkedCoreSearchResults.size == 2 }
        assertEquals(2, queue.checkedCoreSearchResults.size)

        tab.shouldAddSearchResultsFromCoreFragment(queue.fragment as CoreFragment<*>, queue.checkedCoreSearchResults, CollectionStatus.IN_COLLECTION)
        waitFor { tab.numberOfSearchesInQueue == 0 }
        assertEquals(2L, app.database.totalNumberOfCollectibles)
        assertEquals(0, tab.numberOfSearchesInQueue)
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

    // Job: the after-adding pop-up: its words follow the count; the "don't show again" row goes to the listener.
    @Test
    fun afterAddingPopUpTellsTheCountAndPassesDontShowAgain() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pushed = mutableListOf<Pair<String, Boolean>>()
        val popUp = AfterAddingPopUpDialogFragmentMusic()
        popUp.numCollectibles = 3
        popUp.listener = object : AfterAddingPopUpDialogFragment.Listener {
            override fun didPushAddMoreCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, checked: Boolean) { pushed += "add more" to checked }
            override fun didPushViewMyCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, checked: Boolean) { pushed += "view" to checked }
        }
        popUp.show(activity.supportFragmentManager, "after")
        shadowOf(Looper.getMainLooper()).idle()
        val view = popUp.requireView()

        assertEquals("Albums added", view.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("You've just added 3 albums to your collection!\nWhat do you want to do next?", view.findViewById<TextView>(R.id.topTextView).text.toString())
        view.findViewById<android.view.View>(R.id.addMoreCollectiblesButton).performClick()
        view.findViewById<android.view.View>(R.id.dontShowThisAgainContainer).performClick()
        view.findViewById<android.view.View>(R.id.viewMyCollectiblesButton).performClick()
        assertEquals(listOf("add more" to false, "view" to true), pushed)
    }
}
