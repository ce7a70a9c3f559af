/*
 * Covers the music add flow: the pre-fill screen storing a location that a barcode-added album
 * then gets, the quick-fill dialog showing, storing and handing on its values, and the licence
 * check on adding manually. setUp resets and starts CatalogueStandIn, makes sure a collection
 * exists, and binds AddSearchResultsServiceMusic in-process, so that the add screen's bind reaches
 * the service built by Robolectric. Background results are awaited with waitFor, and tearDown
 * stops StandIns after each test.
 */
package com.renvinia.android.add

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.QuickFillFragmentMusic
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.EditPrefillValuesMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.standin.CatalogueStandIn
import com.renvinia.standin.LicenseServerStandIn
import com.renvinia.standin.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Pre-fill and quick fill, and the licence gate on the add screen. */
@RunWith(AppTestRunner::class)
class AddFillBarcodeAndLimitTest {
    private val app get() = CLZApplicationMusic.instance

    @Before
    fun setUp() {
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        app.database.ensureValidCollection()
        // setComponentNameAndServiceForBindService makes any bind to this component name get the
        // binder from this service's onBind, so the add screen talks to this instance.
        val service = Robolectric.setupService(AddSearchResultsServiceMusic::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AddSearchResultsServiceMusic::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * Checks done, then sleeps 20 ms and idles the main looper, repeating until done is true or
     * 10000 ms have passed. A timeout returns without failing, so it is the caller's next
     * assertion that fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Collects this view and every descendant of the given type, in pre-order.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = buildList {
        if (type.isInstance(this@all)) add(type.cast(this@all)!!)
        if (this@all is ViewGroup) for (i in 0 until childCount) addAll(getChildAt(i).all(type))
    }

    /**
     * single throws unless exactly one EditLookUpItem in the tree has this hint.
     */
    private fun View.lookUpField(hint: String) = all(EditLookUpItem::class.java).single { it.hint == hint }

    // Job: pre-fill: the pre-fill screen stores the location in MusicPrefs, and the next album added gets it.
    @Test
    fun prefillScreenStoresTheLocationThatANewAlbumGets() {
        val activity = Robolectric.buildActivity(PrefillActivityMusic::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(PreFillActivity.FRAGMENT_TAG_PREFILL) as PreFillFragmentMusic
        assertEquals("Show Pre-fill screen when adding albums", fragment.requireView().findViewById<TextView>(R.id.alwaysShowSwitch).text.toString())
        fragment.requireView().lookUpField("Location").value = "Shelf B"
        // The save is button1 inside the AddAutoAddButton, not the AddAutoAddButton view itself.
        fragment.requireView().findViewById<AddAutoAddButton>(R.id.addAutoAddButton).findViewById<View>(android.R.id.button1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("Shelf B", app.prefs.prefillLocation)

        val add = Robolectric.buildActivity(AddAutoActivityMusic::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = add.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        // The results of a fixed barcode search are handed straight to the barcode tab as if they
        // came from its queue fragment, with status IN_COLLECTION.
        val results = runBlocking { searchBarcode("0724349691528") }
        tab.shouldAddSearchResultsFromCoreFragment(tab.childFragmentManager.fragments.filterIsInstance<AddAutoBarcodeQueueInterface>().single().fragment as CoreFragment<*>,
            results, CollectionStatus.IN_COLLECTION)
        // The screen records the added album's id once the add service has finished.
        val lastAdded = { shadowOf(add).resultIntent?.getIntExtra("ACTIVITY_RESULT_LASTADDEDID", -1) ?: -1 }
        // -1 stands for "not set yet", both when there is no result intent and when the extra is
        // missing, so the wait lasts until the add service has reported an id.
        waitFor { lastAdded() != -1 }
        val album = app.database.getCollectible(lastAdded()) as Album
        assertEquals("Shelf B", album.locationString)
    }

    /**
     * Builds barcode search parameters, sends their URL and XML query through
     * QueryExecutor.mangledQuery, and parses the XML that comes back. A null result is parsed as
     * an empty string, and the !! throws if parsing gives null.
     */
    private suspend fun searchBarcode(barcode: String): List<com.renvinia.android.CoreSearchResult> {
        val params = com.renvinia.android.search.CoreSearchParametersBarcodeSearch(
            com.renvinia.android.search.CoreSearchParametersBase(app, app.iapHelper, app.prefs), barcode)
        val response = com.renvinia.android.util.QueryExecutor.mangledQuery(app, app.appConstants.connectUtilAppName, app.prefs,
            params.searchUrlString, params.xmlQueryString, com.renvinia.android.CoreSearch.CoreSearchResponseParser())
        return params.parseSearchResultsFromXml(response.result.orEmpty())!!
    }

    // Job: quick fill: the dialog shows the stored values, OK stores the edited ones, and its data carries them.
    @Test
    fun quickFillShowsStoresAndHandsOnItsValues() {
        app.prefs.prefillLocation = "Shelf A"
        // A plain AppCompatActivity is enough as host, since the dialog fragment only needs a
        // fragment manager.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val quickFill = QuickFillFragmentMusic()
        quickFill.show(host.supportFragmentManager, "quickfill")
        shadowOf(Looper.getMainLooper()).idle()
        val root = quickFill.requireDialog().window!!.decorView

        assertEquals("Shelf A", root.lookUpField("Location").value)
        root.lookUpField("Owner").value = "Ann"
        (quickFill.requireDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Ann", app.prefs.prefillOwner)
        // The data must hold both the stored location, which was left as it was, and the owner
        // that was just typed.
        val data = quickFill.getQuickFillData() as QuickFillDataMusic
        assertEquals("Shelf A", data.location)
        assertEquals("Ann", data.owner)
    }

    // The licence gate: the refusing licence server leaves the user unsubscribed, not in free mode, so the
    // free-mode limit (and its subscription screen) is not what stops them: the free-mode bar stays hidden,
    // and adding manually asks for a subscription instead of opening the edit screen.
    @Test
    fun unsubscribedUserGetsTheSubscriptionDialogNotTheFreeModeLimit() {
        StandIns.start()
        LicenseServerStandIn.register()
        // The licence is fetched from the registered LicenseServerStandIn before the add screen
        // opens, so the screen reads the unsubscribed state.
        runBlocking { app.iapHelper.getLicenseFromServer() }
        assertFalse(app.iapHelper.getLicense().isInFreeMode)

        val activity = Robolectric.buildActivity(AddAutoActivityMusic::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.freeModeView).visibility)
        val tab = activity.supportFragmentManager.fragments.filterIsInstance<AddByBarcodeFragmentMusic>().single()
        tab.addTabListener!!.showAddManually(EditPrefillValuesMusic("Night Drive", null))
        shadowOf(Looper.getMainLooper()).idle()

        // Takes every started intent until none is left; the assertion message lists their class
        // names if the subscription screen or the editor was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertTrue(started.toString(), started.none { it.contains("IAPActivity") || it.contains("EditActivity") })
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ThreeButtonDialogFragment>().single()
        // The dialog is identified by its ARG_TITLE argument rather than by text on screen.
        assertEquals("Subscription required", dialog.requireArguments().getString("ARG_TITLE"))
    }
}
