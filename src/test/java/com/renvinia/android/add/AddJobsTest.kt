/*
 * Exercises the add path end to end against the catalogue that CatalogueStandIn serves. Each test
 * resets and starts that catalogue first, then sends queries through QueryExecutor and lets the
 * chosen search parameters parse the XML into music results. The add helper feeds those results to
 * a fresh AddSearchResultsServiceMusic, records its finish result and any dialog it presents, and
 * runs the main looper until the service reports back. The service field keeps the last service,
 * so tests read lastAddedCollectibleID from it after each add, while the database keeps every
 * album stored earlier in the same test.
 */
package com.renvinia.android.add

import android.os.Looper
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBarcodeSearch
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersCatalogNrSearch
import com.renvinia.android.search.CoreSearchParametersTitleSearch
import com.renvinia.android.search.CoreSearchParametersUrlMetaData
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import com.renvinia.standin.CatalogueStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf

/** Adding albums from the online catalogue (stand-in on 127.0.0.1), with pre-fill and link titles. */
@RunWith(AppTestRunner::class)
class AddJobsTest {
    /**
     * A getter rather than a stored value, so each access reads the current application instance.
     */
    private val app get() = CLZApplicationMusic.instance
    /**
     * A new parameters base is built on every access from the app, its purchase helper and its
     * prefs.
     */
    private val base get() = CoreSearchParametersBase(app, app.iapHelper, app.prefs)

    @Before
    fun startCatalogue() {
        // Reset comes before start, so each test begins from whatever state reset leaves rather
        // than from an earlier test's queries.
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        // The database as the app's first start leaves it: the default collection is the current one.
        app.database.ensureValidCollection()
    }

    /**
     * runBlocking turns the suspend query into a plain call; the caller picks the parser, since
     * searches and the URL metadata query read different answers.
     */
    private fun query(params: CoreSearchParameters, parser: QueryExecutor.ResponseParser): CLZResponse = runBlocking {
        QueryExecutor.mangledQuery(app, app.appConstants.connectUtilAppName, app.prefs,
            params.searchUrlString, params.xmlQueryString, parser)
    }

    /** The search path of the add tabs: query, then the parameters parse the results. */
    private fun search(params: CoreSearchParameters): List<CoreSearchResultMusic> {
        val response = query(params, CoreSearch.CoreSearchResponseParser())
        // Failing here on an error response keeps a failed query from passing as an empty result
        // list.
        assertEquals(false, response.isError)
        // A null result becomes an empty string before parsing; the !! fails the test if parsing
        // returns null, and the cast throws if any result is not a music result.
        return params.parseSearchResultsFromXml(response.result.orEmpty())!!.map { it as CoreSearchResultMusic }
    }

    /**
     * Replaced by every add call; reading it before the first add throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: AddSearchResultsServiceMusic

    /**
     * Polls the condition every 20 ms for up to 10 s, about 500 rounds, idling the main looper
     * each time so posted callbacks run. On timeout it returns quietly and the caller's next
     * assertion fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the add service over the results (answering its "move or add as new" question) and returns how it finished. */
    private fun add(results: List<CoreSearchResult>, canAddMore: Boolean = true,
                    status: CollectionStatus = CollectionStatus.IN_COLLECTION, answer: Answer? = null): AddResult {
        // Both locals are captured by the listener below and written from its callbacks.
        var finished: AddResult? = null
        var asked: QueryFragment? = null
        // A new service per call, so listener state and the "yes to all" answer do not carry over
        // between adds.
        service = Robolectric.setupService(AddSearchResultsServiceMusic::class.java)
        service.listener = object : AddSearchResultsService.AddSearchResultsServiceListener {
            override fun addSearchResultsServiceDidStart(service: AddSearchResultsService, resultCount: Int) {}
            override fun addSearchResultsService(service: AddSearchResultsService, resultIndex: Int, itemTitle: String) {}
            override fun addSearchResultsServiceDidFinish(service: AddSearchResultsService, result: AddResult) { finished = result }
            override fun addSearchResultsServiceShouldPresentFragment(service: AddSearchResultsService, fragment: androidx.fragment.app.DialogFragment) { asked = fragment as QueryFragment }
            // Returning false here is what the free mode limit test uses to make the service stop
            // with DB_LIMIT.
            override fun addSearchResultsServiceCanAddNextResult() = canAddMore
        }
        service.startWithSearchResults(results, status,
            AddSearchResultsServiceOptionsMusic(false, false), PrefillDataMusic.getPrefillDataFrom(app.prefs, 1))
        // The test waits for the question only when an answer is given; if the service never asks,
        // asked stays null and the assertion fails.
        if (answer != null) {
            waitFor { asked != null }
            assertTrue("asked: move or add as new", asked is MoveOrAddAsNewDialogFragment)
            service.onMoveToStatusDialogClicked(asked!!, answer)
        }
        waitFor { finished != null }
        // A null result after the 10 s wait becomes an assertion failure instead of a null return.
        return finished ?: throw AssertionError("the add service did not finish")
    }

    // Job: search by barcode, pick the result and add it with the pre-filled location: album, disc and tracks stored.
    @Test
    fun barcodeResultIsAddedWithDiscsTracksAndPrefill() {
        // Set before add, because the pre-fill data is read from prefs when the service starts.
        app.prefs.prefillLocation = "Shelf A"
        val results = search(CoreSearchParametersBarcodeSearch(base, "0724349691528"))
        assertEquals(listOf("Harbour Lights"), results.map { it.title })

        val finished = add(results)
        assertEquals(false, finished.isError)
        assertEquals(1L, app.database.totalNumberOfCollectibles)
        val album = app.database.getCollectible(service.lastAddedCollectibleID) as Album
        assertEquals("Harbour Lights", album.title)
        // One disc holding three tracks.
        assertEquals(listOf(3), album.discs.map { it.tracks.size })
        assertEquals("Shelf A", album.locationString)
    }

    @Test
    fun titleAndCatalogueNumberSearchesFindTheirAlbums() {
        // Compared as sets, so the order in which the catalogue returns the two titles does not
        // matter.
        assertEquals(setOf("Harbour Lights", "Harbour Lights (Deluxe)"),
            search(CoreSearchParametersTitleSearch(base, "lanterns harbour")).map { it.title }.toSet())
        assertEquals(listOf("Desert Songs"), search(CoreSearchParametersCatalogNrSearch(base, "MS-77")).map { it.title })
    }

    @Test
    fun barcodeSearchGivesNoOneOrManyResultsWithTheBarcodeAndTheFirstPreselected() {
        assertEquals(0, search(CoreSearchParametersBarcodeSearch(base, "0000000000000")).size)
        val many = search(CoreSearchParametersBarcodeSearch(base, "5099902987620"))
        assertEquals(2, many.size)
        assertEquals(listOf("5099902987620", "5099902987620"), many.map { it.barcode })
        // Only the first of the two matches starts selected (index 0); the second has -1.
        assertEquals(listOf(0, -1), many.map { it.selectionIndex })
    }

    @Test
    fun partialBarcodeIsReportedByThePrecheckAndCached() {
        // The listener fills this map asynchronously, one entry per barcode checked.
        val checked = mutableMapOf<String, Boolean>()
        val cache = PartialBarcodeCache()
        cache.listener = object : PartialBarcodeCache.Listener {
            override fun didCheckBarcode(barcode: String, isPartial: Boolean) { checked[barcode] = isPartial }
        }
        // The first getStatus for a barcode answers NOT_SEARCHED and starts the check; once the
        // listener has fired, the same call reads the cached answer.
        assertEquals(PartialBarcodeCache.Status.NOT_SEARCHED, cache.getStatus("07243496"))
        assertEquals(PartialBarcodeCache.Status.NOT_SEARCHED, cache.getStatus("0724349691528"))
        waitFor { checked.size == 2 }
        assertEquals(mapOf("07243496" to true, "0724349691528" to false), checked)
        assertEquals(PartialBarcodeCache.Status.PARTIAL, cache.getStatus("07243496"))
        assertEquals(PartialBarcodeCache.Status.NOT_PARTIAL, cache.getStatus("0724349691528"))
    }

    // Free mode at its limit: the service stops before storing anything.
    @Test
    fun addingStopsAtTheFreeModeLimit() {
        val results = search(CoreSearchParametersBarcodeSearch(base, "0724349691528"))
        val finished = add(results, canAddMore = false)
        assertEquals(AddResultCode.DB_LIMIT, finished.resultCode)
        // DB_LIMIT with nothing stored shows that the limit check comes before the first insert.
        assertEquals(0L, app.database.totalNumberOfCollectibles)
    }

    // Job: an album already owned: "move" changes its status, "add as new" stores a second one.
    @Test
    fun alreadyOwnedAlbumIsMovedOrAddedAsNew() {
        val barcode = "0724349691528"
        // The first add stores the album as IN_COLLECTION, so the later adds find it already
        // owned.
        add(search(CoreSearchParametersBarcodeSearch(base, barcode)))

        // YES moves the existing album: the count stays at 1 and its status becomes ON_WISH_LIST.
        add(search(CoreSearchParametersBarcodeSearch(base, barcode)), status = CollectionStatus.ON_WISH_LIST, answer = Answer.YES)
        assertEquals(1L, app.database.totalNumberOfCollectibles)
        assertEquals(CollectionStatus.ON_WISH_LIST, app.database.getCollectible(service.lastAddedCollectibleID).collectionStatus)

        // NO stores a second copy under the default IN_COLLECTION status, giving a count of 2.
        add(search(CoreSearchParametersBarcodeSearch(base, barcode)), answer = Answer.NO)
        assertEquals(2L, app.database.totalNumberOfCollectibles)
        assertEquals(CollectionStatus.IN_COLLECTION, app.database.getCollectible(service.lastAddedCollectibleID).collectionStatus)
    }

    // Job: two albums already owned: "yes to all" moves both without asking again.
    @Test
    fun yesToAllMovesEveryAlreadyOwnedAlbum() {
        val barcodes = listOf("0724349691528", "0724349691535")
        // The ID is read right after each add, while service still refers to that add's service.
        val ids = barcodes.map { add(search(CoreSearchParametersBarcodeSearch(base, it))); service.lastAddedCollectibleID }

        // Both searches go into one service run, and the test answers only once, so YES_TO_ALL has
        // to cover the second owned album without a second question.
        add(barcodes.flatMap { search(CoreSearchParametersBarcodeSearch(base, it)) }, status = CollectionStatus.ON_WISH_LIST, answer = Answer.YES_TO_ALL)
        assertEquals(2L, app.database.totalNumberOfCollectibles)
        assertEquals(listOf(CollectionStatus.ON_WISH_LIST, CollectionStatus.ON_WISH_LIST), ids.map { app.database.getCollectible(it).collectionStatus })
    }

    // Job: link title: the link editor reads the page title from the urlmetadata answer.
    @Test
    fun linkTitleComesFromUrlMetadata() {
        // DefaultParser returns the raw XML, which is then read directly rather than through the
        // search result parsing.
        val response = query(CoreSearchParametersUrlMetaData(base, "https://example.org/wiki/harbour-lights"), CLZResponse.DefaultParser())
        val nav = VTDHelp.navigatorInRootForXMLString(response.result)
        // The navigator must reach the metadata element before the data tag beneath it can be
        // read.
        assertTrue(VTDHelp.toFC(nav, "metadata"))
        assertEquals("Harbour Lights", VTDHelp.textForTag(nav, "data"))
    }
}
