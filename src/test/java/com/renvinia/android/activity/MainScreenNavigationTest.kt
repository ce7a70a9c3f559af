/*
 * Drives the music main screen under Robolectric through its real views: the folder pane and
 * folder picker, favourite folder sets, the collections menu, the detail web page and its links,
 * the editor round trip and quick search. Each test first seeds albums with addAlbum, then opens
 * MainMusic through startMain, which fixes the saved sort to title so that listedTitles comes out
 * in a predictable order. After every tap or key press, settle runs the main looper many times so
 * that loads and posted work land before anything is asserted. Screens started for a result are
 * built by hand, and their result is passed back by pressInStartedScreen or editShownPage.
 */
package com.renvinia.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.edit.EditActivityMusic
import com.renvinia.android.edit.EditTextField
import com.renvinia.android.edit.all
import com.renvinia.android.edit.row
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.SubCollection
import com.renvinia.android.fragment.AddNewFavoriteFoldersActivity
import com.renvinia.android.fragment.FolderActivity
import com.renvinia.android.fragment.FullCoverScrollFragment
import com.renvinia.android.main.ChangeCollectionStatusDialogFragment
import com.renvinia.android.main.CollectionsMenuDialogFragment
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.util.getMultiLevelFolderSets
import com.renvinia.android.view.CLZSearchView
import com.renvinia.android.view.DetailWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

/** Folders, collections, the detail page: each driven through the main screen's own views. */
@RunWith(AppTestRunner::class)
class MainScreenNavigationTest {
    /**
     * This is a getter rather than a stored value, so it reads CLZApplicationMusic.instance at
     * each use instead of keeping the one that existed when the test object was built.
     */
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    /**
     * Forty rounds of idling the main looper with 20 ms sleeps between them, about 800 ms in all,
     * give work on other threads time to post back to the main thread, which the next idle then
     * runs. With fewer rounds, an assertion can run before a list or page has finished loading.
     */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Runs ensureValidCollection, inserts a new Album, and puts it in the sub-collection for hash,
     * or in the current collection when hash is null. It then sets the fields and saves, and
     * returns the same object so that a test can change it further and save again. For example,
     * addAlbum("In Storage", hash = "hash-storage") files the album under that sub-collection
     * instead of the current one.
     */
    private fun addAlbum(title: String, artist: String = "", format: String = "", hash: String? = null): Album {
        database.ensureValidCollection()
        val album = database.insertNewCollectible() as Album
        album.setSubCollection(database.getSubCollectionForHash(hash ?: app.prefs.currentCollectionHash))
        album.title = title
        // An empty artist or format leaves that field unset, so addAlbum("At Home") makes an album
        // with only a title.
        if (artist.isNotEmpty()) album.setArtists(listOf(artist))
        if (format.isNotEmpty()) album.setFormat(format)
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /**
     * Hands back only the activity; tests that must pause, stop or restart it, such as those using
     * editShownPage, call startMain to keep the controller.
     */
    private fun launchMain(): MainMusic = startMain().get()

    private fun startMain(): ActivityController<MainMusic> {
        // The sort must be set before the activity starts, because this is what makes the list and
        // listedTitles alphabetical, for example Bitches Brew before Kind of Blue.
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        app.filePathHelper.extractTemplates() // as the launcher's start-up maintenance does
        // setup() takes the activity through create, start, resume and visible; settle then lets
        // the list load before the controller is returned.
        val controller = Robolectric.buildActivity(MainMusic::class.java).setup()
        settle()
        return controller
    }

    /** Presses and lets go of the Back key. */
    private fun pressBack(activity: MainMusic) {
        // Both the down and the up event are dispatched, and settle lets the back navigation they
        // trigger finish before the caller checks the screen.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
    }

    /** Types [text] into the quick search (the toolbar's search icon on a phone) and taps the hit showing [hit]. */
    private fun quickSearch(activity: MainMusic, text: String, hit: String) {
        // findItem gives null when the toolbar has no search item; the tablet's search view is
        // then used instead. Otherwise the item is expanded so that its action view, which holds
        // the text field, exists.
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search)
        val field = search?.let { it.expandActionView(); it.actionView!! } ?: activity.findViewById<CLZSearchView>(R.id.tablet_searchview)
        // The text goes into the inner android.R.id.text1 EditText, and settle lets the hit list
        // fill before a row is looked up in it.
        field.findViewById<EditText>(android.R.id.text1).setText(text)
        settle()
        activity.findViewById<RecyclerView>(R.id.quickSearchRecyclerView).row(hit).performClick()
        settle()
    }

    /** The detail page in front: a phone's single page, or the current page of a tablet's pager. */
    private fun shownPage(activity: MainMusic): DetailWebView? {
        // Gives null when there is no detail fragment or it is not visible, so shownAlbumId is
        // null too; the delete test relies on this.
        val detail = activity.detailFragment?.takeIf { it.isVisible } ?: return null
        val content = detail.requireView().findViewById<ViewGroup>(R.id.content)
        // The last child of content is taken as the one in front. On a tablet it is a ViewPager
        // whose page views are tagged "DTL_" plus their position, so currentItem 2 finds the view
        // tagged "DTL_2". On a phone the child is taken to be the page itself.
        val front = content.getChildAt(content.childCount - 1)
        return if (front is ViewPager) front.findViewWithTag("DTL_${front.currentItem}") else front as DetailWebView
    }

    /**
     * Null when no page is shown or when the shown page has no partialResult.
     */
    private fun shownAlbumId(activity: MainMusic): Int? = shownPage(activity)?.partialResult?.id

    /**
     * Each listed id is read back from the database for its title, so titles saved elsewhere, such
     * as by the editor, show up here. The !! means this call throws if the list fragment has no
     * collectibles yet.
     */
    private fun listedTitles(activity: MainMusic): List<String?> =
        activity.listFragment.collectibles!!.map { (database.getCollectible(it.id) as Album).title }

    /** Taps the row (of a RecyclerView or a ListView) that shows [text]. */
    private fun tapRow(activity: MainMusic, text: String) {
        // Starting from the first visible TextView with exactly this text, the loop climbs until
        // the view's parent is the list itself, so that view is the whole row. An AdapterView row
        // is clicked through performItemClick so that the list's item-click listener runs; a
        // RecyclerView has no such listener, so its row view is clicked directly.
        var view: View = findText(activity.window.decorView, text) ?: throw AssertionError("no row shows $text")
        while (view.parent !is RecyclerView && view.parent !is AdapterView<*>) view = view.parent as View
        val list = view.parent
        if (list is AdapterView<*>) {
            val position = list.getPositionForView(view)
            list.performItemClick(view, position, list.getItemIdAtPosition(position))
        } else {
            view.performClick()
        }
        settle()
    }

    /**
     * Depth-first search in child order that returns the first match. Any view that is not VISIBLE
     * is skipped together with everything under it. Matching is exact string equality, so "Kind of
     * Blue" does not match "Kind of Blue (LP)".
     */
    private fun findText(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun folderPaneGroupsByArtistAndPickingAFolderNarrowsTheList() {
        addAlbum("Kind of Blue", "Miles Davis")
        addAlbum("Giant Steps", "John Coltrane")
        addAlbum("Bitches Brew", "Miles Davis")
        // With only the artist folder selected, the list pane starts on artist folders, so both
        // artist names are shown as rows.
        app.prefs.setSelectedFolders(listOf(FolderProviderMusic.artistFolder))

        val activity = launchMain()
        assertTrue(findText(activity.window.decorView, "John Coltrane") != null)
        tapRow(activity, "Miles Davis")

        // Opening the Miles Davis folder leaves his two albums, in title order, and drops John
        // Coltrane's.
        assertEquals(listOf("Bitches Brew", "Kind of Blue"), listedTitles(activity))
    }

    @Test
    fun multiLevelFoldersNarrowByArtistThenFormat() {
        addAlbum("Kind of Blue", "Miles Davis", "CD")
        addAlbum("Kind of Blue (LP)", "Miles Davis", "Vinyl")
        addAlbum("Giant Steps", "John Coltrane", "CD")
        // Two levels, artist then format: Miles Davis leads to his formats, and Vinyl then leaves
        // only the LP. Giant Steps is also CD, but it sits under John Coltrane and so never shows.
        app.prefs.setSelectedFolders(listOf(FolderProviderMusic.artistFolder, FolderProviderMusic.formatFolder))

        val activity = launchMain()
        tapRow(activity, "Miles Davis")
        assertTrue(findText(activity.window.decorView, "Vinyl") != null)
        tapRow(activity, "Vinyl")

        assertEquals(listOf("Kind of Blue (LP)"), listedTitles(activity))
    }

    /** Two albums and no folders: the picker adds Artist, and Miles Davis is opened. */
    private fun openMilesDavisAfterPickingArtistFromNoFolders(): MainMusic {
        addAlbum("Kind of Blue", "Miles Davis")
        addAlbum("Giant Steps", "John Coltrane")
        app.prefs.setSelectedFolders(emptyList())
        val activity = launchMain()
        pickFolder(activity) { it.findViewById<RecyclerView>(R.id.recyclerView).row("Artist").performClick() }
        tapRow(activity, "Miles Davis")
        return activity
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun foldersPickedOnATabletThatHadNoneShowTheirFolderPane() {
        val activity = openMilesDavisAfterPickingArtistFromNoFolders()
        assertEquals(listOf("Kind of Blue"), listedTitles(activity))
    }

    @Test
    fun leavingTheFolderPickerWithBackKeepsTheOpenFolder() {
        val activity = openMilesDavisAfterPickingArtistFromNoFolders()

        // Leaving the picker with Back must keep the Miles Davis folder open; findText only finds
        // visible views, so its album row must still be on screen.
        pickFolder(activity) { it.onBackPressedDispatcher.onBackPressed() }

        assertTrue(findText(activity.window.decorView, "Kind of Blue") != null)
    }

    @Test
    fun favouriteFolderSetSavedOnceIsNotAddedAgainWhenTheAddScreenIsLeftWithBack() {
        // The first visit to the add screen picks Genre and then Format and saves; the second
        // visit is left with Back, and then the picker is left with Back. The single-entry list,
        // in pick order, is what shows that the Back exit added no second set.
        pickFolder(launchMain()) { picker ->
            addFavouriteFolders(picker) { screen ->
                screen.findViewById<RecyclerView>(R.id.otherRecyclerView).row("Genre").performClick()
                screen.findViewById<RecyclerView>(R.id.otherRecyclerView).row("Format").performClick()
                screen.findViewById<View>(R.id.saveNewFavoriteButton).performClick()
            }
            addFavouriteFolders(picker) { it.onBackPressedDispatcher.onBackPressed() }
            picker.onBackPressedDispatcher.onBackPressed()
        }

        assertEquals(listOf(listOf("genre", "format")), app.prefs.getMultiLevelFolderSets())
    }

    @Test
    fun favouriteFolderDeselectedWhileTheSearchHidesItStaysOutOfTheOtherFolders() {
        // Format is picked and so moves into the favourites. The search is then set to Genre, and
        // Format is tapped again in the favourites list to deselect it.
        pickFolder(launchMain()) { picker ->
            addFavouriteFolders(picker) { screen ->
                screen.findViewById<RecyclerView>(R.id.otherRecyclerView).row("Format").performClick()
                screen.findViewById<EditText>(R.id.searchBar).setText("Genre")
                settle()
                screen.findViewById<RecyclerView>(R.id.favoritesRecyclerView).row("Format").performClick()
                settle()

                // The search still reads Genre, so the other-folders list is expected to show a
                // Genre row but no Format row, even though Format has just left the favourites.
                val others = screen.findViewById<RecyclerView>(R.id.otherRecyclerView).also { it.row("Genre") }
                assertFalse(others.all<TextView>().any { it.text.toString() == "Format" })
            }
        }
    }

    /** Opens the add-favourite screen from the folder picker's button, lets [use] press in it, and hands its result back. */
    private fun addFavouriteFolders(picker: FolderActivity, use: (AddNewFavoriteFoldersActivity) -> Unit) {
        // The button sits inside the picker's "Add new favorite" row, not on the row itself, so it
        // is found inside that row and clicked.
        picker.findViewById<RecyclerView>(R.id.recyclerView).row("Add new favorite").findViewById<View>(R.id.addNewFavoriteButton).performClick()
        pressInStartedScreen(picker, AddNewFavoriteFoldersActivity::class.java, use)
    }

    /** Opens the folder picker from the main screen's folder button, lets [use] press in it, and hands its result back. */
    private fun pickFolder(activity: MainMusic, use: (FolderActivity) -> Unit) {
        // Clicking the folder button is expected to start FolderActivity for a result, which
        // pressInStartedScreen then picks up.
        activity.findViewById<View>(R.id.folderButton).performClick()
        pressInStartedScreen(activity, FolderActivity::class.java, use)
    }

    /** Starts the screen that [from] has just asked a result of, lets [use] press in it, and hands its result back to [from]. */
    private fun <T : Activity> pressInStartedScreen(from: Activity, screenClass: Class<T>, use: (T) -> Unit) {
        // Robolectric records the request that from started; the screen is built with that same
        // intent so that it sees the same extras. Once use has run, the screen's result code and
        // intent go back through receiveResult, which matches them to the request by intent. Each
        // call consumes one recorded request, and if nothing was started there is no request to
        // read and the call fails.
        val request = shadowOf(from).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(screenClass, request.intent).setup().get()
        settle()
        use(screen)
        shadowOf(from).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
    }

    @Test
    fun collectionsMenuSwitchesTheCurrentCollectionAndItsList() {
        addAlbum("At Home")
        // A second sub-collection is made directly through its DAO; its hash is the one addAlbum
        // uses to file "In Storage" there.
        val storage = database.insertDBObject(SubCollection::class.java)
        storage.displayName = "Storage"
        storage.hash = "hash-storage"
        database.getDaoForClass(SubCollection::class.java).update(storage)
        addAlbum("In Storage", hash = "hash-storage")

        val activity = launchMain()
        // At launch only the current collection's album is listed.
        assertEquals(listOf("At Home"), listedTitles(activity))

        // The collections item is selected in code with a RoboMenuItem, and the dialog fragment it
        // opens is then looked up by type.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_collections))
        settle()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<CollectionsMenuDialogFragment>().single()
        // The click goes to the parent of the "Storage" label, the row container, rather than to
        // the label.
        findText(menu.dialog!!.window!!.decorView, "Storage")!!.let { (it.parent as View).performClick() }
        settle()

        // Switching must change both the stored current hash and the listed albums.
        assertEquals("hash-storage", app.prefs.currentCollectionHash)
        assertEquals(listOf("In Storage"), listedTitles(activity))
    }

    @Test
    fun pickingAnAlbumShowsItsDetailWhoseLinksSaveOrStayLicenceGated() {
        val album = addAlbum("Kind of Blue", "Miles Davis")
        val activity = launchMain()

        tapRow(activity, "Kind of Blue")
        // Tapping the row opens the detail fragment and stores the album id in prefs as the
        // selected one.
        val detail = activity.detailFragment!!
        assertTrue(detail.isAdded)
        assertEquals(album.id, app.prefs.selectedCollectibleIDForDetail)
        val page = findWebView(detail.requireView())!!
        assertEquals(album.id, page.partialResult!!.id)

        // "listened" is not licence-gated: never listened to, the page offers it; it saves today's listen date.
        assertTrue(html(page).contains("http://changelistened"))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "clz://changelistened")
        settle()
        // The album had no listen dates, so following the link must leave exactly one.
        assertEquals(1, (database.getCollectible(album.id) as Album).listenDates.size)

        // Changing the collection status needs a licence; the licence stand-in refuses, so no picker opens.
        assertFalse(app.iapHelper.license.canDoBasicAppStuff())
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "clz://editcollectionstatus.html")
        settle()
        assertNull(detail.childFragmentManager.fragments.filterIsInstance<ChangeCollectionStatusDialogFragment>().firstOrNull())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coverLinksOpenTheFullCoverViewerOverTheAlbumsBackdrop() {
        val album = addAlbum("Kind of Blue", "Miles Davis")
        album.setFrontCoverFile(coverImage("front.png"), true, 0, app.filePathHelper)
        album.setBackCoverFile(coverImage("back.png"), true, app.filePathHelper)
        database.saveCollectibleChanges(album, true, true)
        app.prefs.showBackdropBehindDetails = true
        val activity = launchMain()

        tapRow(activity, "Kind of Blue")
        val detail = activity.detailFragment!!
        assertTrue(detail.requireView().findViewById<ImageView>(R.id.backdropImageView).drawable != null)
        val page = findWebView(detail.requireView())!!
        // The back-cover link must be in the page; following it opens the full-cover viewer as a
        // child of the detail fragment.
        assertTrue(html(page).contains("http://back"))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://back")
        settle()

        val viewer = detail.childFragmentManager.fragments.filterIsInstance<FullCoverScrollFragment>().single()
        val pager = viewer.requireView().findViewById<ViewPager>(R.id.fullcoverscrollviewpager)
        // The viewer pages only through the back cover, so the count is 1, and its first child is
        // the image view.
        assertEquals(1, pager.adapter!!.count)
        assertTrue(pager.getChildAt(0) is ImageView)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backClosesTheFullCoverViewerThenThePageWithTheToolbarShown() {
        val album = addAlbum("Kind of Blue", "Miles Davis")
        album.setFrontCoverFile(coverImage("front.png"), true, 0, app.filePathHelper)
        database.saveCollectibleChanges(album, true, true)
        val activity = launchMain()
        tapRow(activity, "Kind of Blue")
        val detail = activity.detailFragment!!
        val page = findWebView(detail.requireView())!!
        // Opening the front cover hides the action bar.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://front")
        settle()
        assertFalse(activity.supportActionBar!!.isShowing)

        // The first Back closes only the viewer: the same album stays shown and the action bar
        // comes back. The second Back returns to the list with the bar still shown.
        pressBack(activity)
        assertEquals(album.id, shownAlbumId(activity))
        assertTrue(activity.supportActionBar!!.isShowing)
        assertTrue(detail.childFragmentManager.fragments.none { it is FullCoverScrollFragment })
        pressBack(activity)
        assertTrue(activity.listFragment.isVisible)
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun producerLinkOnThePhoneListsThatProducersAlbums() {
        // Only Thriller has Quincy Jones as producer; Bad Company is a second album without him,
        // so that the filtered list has something to drop.
        val album = addAlbum("Thriller", "Michael Jackson")
        album.setProducers(listOf("Quincy Jones"))
        database.saveCollectibleChanges(album, true, true)
        addAlbum("Bad Company", "Bad Company")
        val activity = launchMain()

        tapRow(activity, "Thriller")
        val page = findWebView(activity.detailFragment!!.requireView())!!
        // The link carries the id of the Producer look-up item named Quincy Jones, the same item
        // that producerId reads.
        val link = "http://producer_${producerId()}.html"
        assertTrue(html(page).contains(link))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link)
        settle()

        // On a phone, following the link swaps the detail page back to the list, now narrowed to
        // that producer's albums.
        assertEquals(listOf("Thriller"), listedTitles(activity))
        assertTrue(activity.listFragment.isVisible)
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun secondLookUpLinkOnATabletListsItsOwnAlbums() {
        val thriller = addAlbum("Thriller", "Michael Jackson")
        thriller.setProducers(listOf("Quincy Jones"))
        // The same musician, Greg Phillinganes, is on both albums with different instruments,
        // while only Thriller has the producer.
        thriller.setMusicians(listOf(Album.Musician("Greg Phillinganes", "", listOf("Keyboards"), 0)), true)
        database.saveCollectibleChanges(thriller, true, true)
        val bad = addAlbum("Bad", "Michael Jackson")
        bad.setMusicians(listOf(Album.Musician("Greg Phillinganes", "", listOf("Synthesizer"), 0)), true)
        database.saveCollectibleChanges(bad, true, true)
        val activity = launchMain()

        tapRow(activity, "Thriller")
        // A tablet's detail view can hold several pages, so Thriller's page is chosen by its
        // partialResult id rather than by taking the first web view.
        val page = activity.detailFragment!!.requireView().all<DetailWebView>().first { it.partialResult?.id == thriller.id }
        assertTrue(html(page).contains("Keyboards"))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://producer_${producerId()}.html")
        settle()
        assertEquals(listOf("Thriller"), listedTitles(activity))
        // the same look-up id, another kind: the musician's albums, not the producer's list again
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://musician_${database.getOrInsertLookUpItem(com.renvinia.android.entity.Musician::class.java, "Greg Phillinganes").id}.html")
        settle()
        // The musician link lists both of his albums in title order, not the single-album producer
        // list again.
        assertEquals(listOf("Bad", "Thriller"), listedTitles(activity))
    }

    @Test
    fun boxSetAlbumsAreLinkedFromTheDetailPage() {
        val first = addAlbum("Disc One")
        // Both albums share one box-set name, so each album's page links to the other by id and
        // offers to change their order.
        first.setBoxSet("The Complete Sessions")
        database.saveCollectibleChanges(first, true, true)
        val second = addAlbum("Disc Two")
        second.setBoxSet("The Complete Sessions")
        database.saveCollectibleChanges(second, true, true)
        val activity = launchMain()

        tapRow(activity, "Disc One")
        val page = findWebView(activity.detailFragment!!.requireView())!!
        assertTrue(html(page).contains("http://boxsetchangeorder"))
        val link = "http://boxsetalbum_${second.id}.html"
        assertTrue(html(page).contains(link))
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link)
        settle()

        // Following the box-set link replaces the shown page with the second album's page.
        assertEquals(second.id, shownAlbumId(activity))
    }

    @Test
    fun backAfterSavingAnEditFromTheDetailPageShowsTheEditedAlbumThenTheList() {
        val album = addAlbum("Blue Train", "John Coltrane")
        addAlbum("Kind of Blue", "Miles Davis")
        // The controller is kept because editShownPage has to pause, stop and restart the activity
        // around the editor.
        val main = startMain()
        val activity = main.get()

        tapRow(activity, "Blue Train")
        editShownPage(main) { edit ->
            edit.window.decorView.all<EditTextField>().single { it.hint == "Title" }.value = "Giant Steps"
            shadowOf(edit).clickMenuItem(R.id.edit_menu_save)
        }

        // After the save, the same album's page stays shown and its HTML carries the new title.
        assertEquals(album.id, shownAlbumId(activity))
        assertTrue(html(shownPage(activity)!!).contains("Giant Steps"))
        pressBack(activity)
        assertTrue(activity.listFragment.isVisible)
        // The list has been re-sorted from the database: Giant Steps now comes before Kind of
        // Blue. A second Back then finishes the activity.
        assertEquals(listOf("Giant Steps", "Kind of Blue"), listedTitles(activity))
        pressBack(activity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theEditorsNextThenSaveShowsThatAlbumAndRemoveLeavesTheListWithoutIt() {
        addAlbum("Blue Train")
        val kind = addAlbum("Kind of Blue")
        val main = startMain()
        val activity = main.get()

        tapRow(activity, "Blue Train")
        // The editor opens on Blue Train; Next moves it to Kind of Blue, whose title then becomes
        // So What, so the page shown afterwards is Kind of Blue's.
        editShownPage(main) { edit ->
            shadowOf(edit).clickMenuItem(R.id.edit_menu_next)
            settle()
            edit.window.decorView.all<EditTextField>().single { it.hint == "Title" }.value = "So What"
            shadowOf(edit).clickMenuItem(R.id.edit_menu_save)
        }
        assertEquals(kind.id, shownAlbumId(activity))
        assertTrue(html(shownPage(activity)!!).contains("So What"))

        editShownPage(main) { edit ->
            shadowOf(edit).clickMenuItem(R.id.edit_menu_delete)
            settle()
            // Delete asks for confirmation, and pressing the positive button confirms it.
            com.renvinia.android.edit.pressDialogButton(edit.supportFragmentManager, android.app.AlertDialog.BUTTON_POSITIVE)
        }
        // After the deletion no page is shown, and the list holds only Blue Train.
        assertNull(shownPage(activity))
        assertTrue(activity.listFragment.isVisible)
        assertEquals(listOf("Blue Train"), listedTitles(activity))
    }

    /** Opens the editor on the shown page as its Edit does (the licence stand-in refuses Edit), lets [use] press, and hands back its result. */
    private fun editShownPage(main: ActivityController<MainMusic>, use: (EditActivityMusic) -> Unit) {
        // Builds the same Edit intent that the page's Edit would: edit mode, the ids of all the
        // detail fragment's pages, and its current index. Registering the request first lets
        // receiveResult match it to REQUEST_CODE_EDIT. The main screen is paused, stopped and has
        // its state saved, as when the editor covers it. The editor must finish inside use. Main
        // then restarts and gets the result before resume, the same order Android uses, where
        // onActivityResult runs before onResume.
        val activity = main.get()
        val request = Intent(activity, EditActivityMusic::class.java)
            .putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, EditActivity.EditMode.EDIT)
            .putExtra(EditActivity.EXTRA_COLLECTIBLEID_ARRAY, activity.detailFragment!!.partialResults.map { it.id }.toIntArray())
            .putExtra(EditActivity.EXTRA_COLLECTIBLE_INDEX, activity.detailFragment!!.index)
        activity.startActivityForResult(request, MainLayoutActivity.REQUEST_CODE_EDIT)
        main.pause().stop().saveInstanceState(Bundle())
        val edit = Robolectric.buildActivity(EditActivityMusic::class.java, request).setup().get()
        settle()
        use(edit)
        settle()
        assertTrue(edit.isFinishing)
        main.restart()
        shadowOf(activity).receiveResult(request, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        main.resume()
        settle()
    }

    @Test
    fun quickSearchHitOnAPhoneOpensThatAlbumsPage() {
        addAlbum("Blue Train", "John Coltrane")
        val giant = addAlbum("Giant Steps", "John Coltrane")
        // With artist folders selected, the list starts on folders; the hit must still open the
        // album's page directly.
        app.prefs.setSelectedFolders(listOf(FolderProviderMusic.artistFolder))
        val activity = launchMain()

        quickSearch(activity, "giant", "Giant Steps")

        assertEquals(giant.id, shownAlbumId(activity))
        pressBack(activity)
        assertTrue(activity.listFragment.isVisible)
        // Back from the page shows both of the artist's albums in title order.
        assertEquals(listOf("Blue Train", "Giant Steps"), listedTitles(activity))
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun quickSearchHitOnATabletOpensThatAlbumNotTheFirstRow() {
        addAlbum("Blue Train")
        addAlbum("Giant Steps")
        val kind = addAlbum("Kind of Blue")
        val activity = launchMain()
        // Blue Train is the first row, so the tablet's page must switch to Kind of Blue rather
        // than stay on the first album.
        assertEquals(listOf("Blue Train", "Giant Steps", "Kind of Blue"), listedTitles(activity))

        quickSearch(activity, "kind", "Kind of Blue")

        assertEquals(kind.id, shownAlbumId(activity))
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tabletStartWhoseListLoadsBeforeItIsStartedShowsTheFirstAlbumOverItsBackdrop() {
        val album = addAlbum("Kind of Blue", "Miles Davis")
        // The order of steps matters: the activity is only created and then settled, so the list
        // can finish loading before start. extractTemplates is called here because startMain,
        // which normally calls it, is not used.
        album.setFrontCoverFile(coverImage(), true, 0, app.filePathHelper)
        database.saveCollectibleChanges(album, true, true)
        app.prefs.showBackdropBehindDetails = true
        app.filePathHelper.extractTemplates()

        val main = Robolectric.buildActivity(MainMusic::class.java).create()
        settle()
        val activity = main.start().postCreate(null).resume().visible().get()
        settle()

        // Even though the list loaded that early, the first album's page and its backdrop image
        // must be shown once the activity is visible.
        assertEquals(album.id, shownAlbumId(activity))
        assertTrue(activity.detailFragment!!.requireView().findViewById<ImageView>(R.id.backdropImageView).drawable != null)
    }

    private fun producerId() = database.getOrInsertLookUpItem(com.renvinia.android.entity.Producer::class.java, "Quincy Jones").id

    /**
     * Reads only the data from the page's most recent loadDataWithBaseURL, so any earlier content
     * is not seen.
     */
    private fun html(page: DetailWebView): String = shadowOf(page).lastLoadDataWithBaseURL.data

    /**
     * Depth-first search that returns the first DetailWebView found; unlike findText, it does not
     * check visibility.
     */
    private fun findWebView(view: View): DetailWebView? = when (view) {
        is DetailWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
