/*
 * Drives the main screen and its dialogs through Robolectric and checks what the user would see.
 * This covers list order, filtering, quick search, view modes, selection, rotations, covers,
 * drawer links and phone versus tablet layouts. Tests add albums with addAlbum and open MainMusic
 * with launchMain. Between steps they call settle, which idles the main looper and sleeps for real
 * so background coroutines can post their results back. Views are found with the all and row
 * helpers and clicked through press. Rotations use ActivityController.recreate, and after one the
 * test reads the new activity from the controller again.
 */
package com.renvinia.android.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.AppContainer
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.CollectibleListFragment
import com.renvinia.android.fragment.GreedoLayoutCell
import com.renvinia.android.edit.all
import com.renvinia.android.edit.row
import com.renvinia.android.main.BackdropCrossFadeLayout
import com.renvinia.android.main.CollectionStatusFilterDialogFragment
import com.renvinia.android.main.DrawerMenuView
import com.renvinia.android.main.PickViewModeMenuDialogFragment
import com.renvinia.android.main.SortOptionsActivity
import com.renvinia.android.util.findValueLastTabIndex
import com.renvinia.android.sorting.SortOptionProviderMusic
import com.renvinia.android.view.DetailWebView
import com.renvinia.android.view.RFastScroller
import com.renvinia.standin.CurrencyListStandIn
import com.renvinia.standin.StandIns
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class MainScreenJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    /** Lets the main looper and the database coroutines finish their work. */
    private fun settle() {
        // Forty rounds of idling plus a 20 ms sleep, so at least about 800 ms of real time. The
        // count is fixed rather than tied to a condition, so tests that need a specific outcome
        // poll for it themselves.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun addAlbum(title: String, status: CollectionStatus = CollectionStatus.IN_COLLECTION, artist: String = "", cover: Boolean = false): Album {
        val album = database.insertNewCollectible() as Album
        database.ensureValidCollection()
        // The album goes into the sub-collection named by currentCollectionHash, which
        // ensureValidCollection has just been asked to make valid.
        album.setSubCollection(database.getSubCollectionForHash(app.prefs.currentCollectionHash))
        album.title = title
        album.setCollectionStatus(status)
        // An empty artist leaves the artists as insertNewCollectible set them.
        if (artist.isNotEmpty()) album.setArtists(listOf(artist))
        // cover sets the 8-by-8 PNG that coverImage writes as the album's front cover.
        if (cover) album.setFrontCoverFile(coverImage(), true, 0, app.filePathHelper)
        // Saved once, after every field above has been set.
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    private fun launchMain(): MainMusic {
        // setup() takes the activity through create, start, resume and visible; settle then gives
        // the list time to fill.
        val activity = Robolectric.buildActivity(MainMusic::class.java).setup().get()
        settle()
        return activity
    }

    /** The images view's grid, measured and laid out on a phone-sized screen. */
    private fun layOutGrid(activity: MainMusic): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.collectiblelistfragment_gridview)
        // Exact sizes of 1080 by 2000 pixels give the grid a phone-sized box. Until measure and
        // layout run, the RecyclerView has no cells, so all<GreedoLayoutCell> would find none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 2000)
        return grid
    }

    /**
     * Maps the fragment's current entries back to titles through the database. collectibles!!
     * fails the test if the list was never filled.
     */
    private fun listedTitles(activity: MainMusic): List<String?> =
        activity.listFragment.collectibles!!.map { (database.getCollectible(it.id) as Album).title }

    @Test
    fun launcherGoesThroughPreMaintenanceToTheMainScreenWhichGreetsAnEmptyDatabase() {
        val pre = Robolectric.buildActivity(PreMaintenanceActivityMusic::class.java).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10000
        // Waits up to ten seconds, settling between checks. nextStartedActivity removes the intent
        // it returns, so the loop keeps the first non-null one.
        while (next == null && System.currentTimeMillis() < deadline) {
            settle()
            next = shadowOf(pre).nextStartedActivity
        }
        assertEquals(MainMusic::class.java.name, next!!.component!!.className)

        // MainMusic is built from the very intent that pre-maintenance sent, so any extras in it
        // reach the main screen.
        val main = Robolectric.buildActivity(MainMusic::class.java, next).setup().get()
        settle()
        val onboarding = main.findViewById<TextView>(R.id.onboardingViewAddTextView)
        // With no albums in the database, the onboarding text begins with the welcome line and its
        // container is visible.
        assertTrue(onboarding.text.startsWith("Welcome to Acme Tunes!"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.onboardingViewAdd).visibility)
    }

    // Job: the app's start refreshes the currency list once a day; a server error page leaves the list it has.
    @Test
    fun aCurrencyListServerErrorKeepsTheListItHas() {
        val currencies = app.currencyManager
        // Joins every child job of the application IO scope, including the currency refresh
        // started with the app, so the list is filled before its size is read.
        runBlocking { AppContainer.applicationIoScope.coroutineContext.job.children.forEach { it.join() } } // this start's refresh
        val count = currencies.currencyList.size
        assertTrue(count > 0)
        // From here on, requests to the currency list address get status 500 with an HTML body.
        StandIns.serve(CurrencyListStandIn.HOST + "/currencylist.php") { StandIns.reply(it, 500, "text/html", "<html><body>Server error</body></html>".toByteArray()) }
        // A last-modified time of zero makes the stored XML look more than a day old, so init
        // below tries to refresh it.
        File(currencies.currencyListXmlPath).setLastModified(0)

        runBlocking { currencies.init() }
        // An equal count means the error page did not replace the list that was already loaded.
        assertEquals(count, currencies.currencyList.size)
    }

    @Test
    fun listShowsTheAlbumsInTheSavedSortOrderAndHidesTheOnboarding() {
        addAlbum("Bravo")
        addAlbum("Alpha")
        addAlbum("Charlie")
        // Title sort with 0 as the second argument. The expected order is alphabetical, so the
        // insertion order Bravo, Alpha, Charlie must not show through.
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)

        val activity = launchMain()

        assertEquals(listOf("Alpha", "Bravo", "Charlie"), listedTitles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.onboardingViewAdd).visibility)
        // each row draws its title within the row's width
        val title = activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Alpha" }
        // title.parent.parent is taken as the row. The check is that the title has a width and
        // ends inside the row.
        val row = title.parent.parent as View
        assertTrue(title.width > 0 && title.left + title.width <= row.width)
    }

    @Test
    fun sortDirectionPickedJustBeforeARotationStillClosesTheSortScreen() {
        addAlbum("Alpha")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        val activity = launchMain()
        activity.findViewById<View>(R.id.sortButton).performClick()
        // The sort button starts SortOptionsActivity, which is built here from the intent
        // MainMusic sent.
        val sort = Robolectric.buildActivity(SortOptionsActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // Picks a direction with the right button of the Album Title row, then rotates before the
        // looper has run anything.
        sort.get().findViewById<RecyclerView>(R.id.recyclerView).row("Album Title").findViewById<View>(R.id.rightButton).performClick()

        sort.recreate()
        // idleFor moves the looper clock forward one second and runs delayed posts too. By then
        // the recreated sort screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(sort.get().isFinishing)
    }

    @Test
    fun collectionStatusFilterFromTheToolbarNarrowsTheList() {
        addAlbum("Owned One")
        addAlbum("Wanted One", CollectionStatus.ON_WISH_LIST)
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        val activity = launchMain()
        assertEquals(listOf("Owned One", "Wanted One"), listedTitles(activity))

        // performIdentifierAction fires the toolbar item as a tap would. The dialog it opens is
        // found among the fragments after settle.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_collection_status, 0)
        settle()
        val filter = activity.supportFragmentManager.fragments.filterIsInstance<CollectionStatusFilterDialogFragment>().single()
        // The status is pressed by its prettyName, so the dialog must show that exact text.
        press(filter.dialog!!.window!!.decorView, CollectionStatus.ON_WISH_LIST.prettyName)

        assertEquals(listOf("Wanted One"), listedTitles(activity))
    }

    @Test
    fun quickSearchListsTheHitsAndShowAllNarrowsTheList() {
        addAlbum("Owned One")
        addAlbum("Owned Two")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        val activity = launchMain()
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search)
        search.expandActionView()
        val field = search.actionView!!.findViewById<EditText>(android.R.id.text1)
        val hits = activity.findViewById<RecyclerView>(R.id.quickSearchRecyclerView)

        // A query with no hits must still offer the Show all row.
        field.setText("nothing")
        settle()
        hits.row("Show all results for \"nothing\"")
        search.collapseActionView()
        // Collapsing the search hides the hits list.
        assertEquals(View.GONE, hits.visibility)
        search.expandActionView()
        // The query "two" matches Owned Two without regard to case.
        field.setText("two")
        settle()
        hits.row("Owned Two")
        // Show all puts the query onto the main list, leaving only Owned Two.
        hits.row("Show all results for \"two\"").performClick()
        settle()

        assertEquals(listOf("Owned Two"), listedTitles(activity))
    }

    @Test
    fun changeViewButtonShowsTheAlbumsAsCards() {
        addAlbum("Alpha", artist = "Miles Davis")
        val activity = launchMain()

        activity.findViewById<View>(R.id.changeViewButton).performClick()
        settle()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<PickViewModeMenuDialogFragment>().single()
        press(menu.dialog!!.window!!.decorView, "Cards")

        val card = activity.findViewById<RecyclerView>(R.id.cardViewRecyclerView).row("Alpha")
        // The card must show the artist with a laid-out width, not only the title.
        assertTrue(card.all<TextView>().any { it.text.toString() == "Miles Davis" && it.width > 0 })
    }

    @Test
    fun viewMenuOpenDuringARotationStillShowsTheAlbumsAsCards() {
        addAlbum("Alpha")
        val controller = Robolectric.buildActivity(MainMusic::class.java).setup()
        settle()
        controller.get().findViewById<View>(R.id.changeViewButton).performClick()
        settle()

        // Rotates while the view menu is open. The restored dialog must switch the view of the new
        // activity, so the activity is read from the controller again before pressing.
        controller.recreate()
        settle()
        val activity = controller.get()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<PickViewModeMenuDialogFragment>().single()
        press(menu.dialog!!.window!!.decorView, "Cards")

        activity.findViewById<RecyclerView>(R.id.cardViewRecyclerView).row("Alpha")
    }

    @Test
    fun selectionMenuOpenDuringARotationClosesAndTheListStays() {
        addAlbum("Alpha")
        val controller = Robolectric.buildActivity(MainMusic::class.java).setup()
        settle()
        val title = controller.get().window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Alpha" }
        (title.parent.parent as View).performLongClick()
        controller.get().findViewById<View>(R.id.selectionMenuButton).performClick()
        settle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<SelectionMenuDialogFragmentMusic>().size)

        controller.recreate()
        settle()

        // After the rotation no selection menu dialog remains, yet the list still holds Alpha.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is SelectionMenuDialogFragmentMusic })
        assertEquals(listOf("Alpha"), listedTitles(controller.get()))
    }

    @Test
    fun imagesViewCoversSelectOnLongPressAndTapOpensTheAlbumsPage() {
        val alpha = addAlbum("Alpha")
        addAlbum("Bravo")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        val activity = launchMain()
        activity.findViewById<View>(R.id.changeViewButton).performClick()
        settle()
        val menu = activity.supportFragmentManager.fragments.filterIsInstance<PickViewModeMenuDialogFragment>().single()
        press(menu.dialog!!.window!!.decorView, "Images")
        val grid = layOutGrid(activity)
        // Takes the first two cells; with the title sort, a is Alpha and b is Bravo.
        val (a, b) = grid.all<GreedoLayoutCell>()

        // Long-pressing b starts selection; in selection mode a plain tap on a adds it too, giving
        // "2 selected".
        b.performLongClick()
        a.performClick()
        settle()
        assertEquals("2 selected", activity.findViewById<TextView>(R.id.numSelectedTextView).text.toString())
        assertTrue(a.selectionView.isShown && b.selectionView.isShown)

        // Back ends selection, so the same tap now opens the album's page, whose DetailWebView
        // must carry Alpha's id.
        activity.onBackPressed()
        a.performClick()
        settle()
        assertEquals(alpha.id, activity.detailFragment!!.requireView().all<DetailWebView>().single().partialResult!!.id)
    }

    /**
     * A FindValueActivity with exactly two tabs whose views are empty FrameLayouts. Each tab
     * records whether willBecomeActivez was called on it.
     */
    class TwoTabFindValueActivity : com.renvinia.android.findvalue.FindValueActivity() {
        class Tab : com.renvinia.android.findvalue.FindValueTabFragment() {
            var active = false
            override fun willBecomeActivez() { active = true }
            override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, state: android.os.Bundle?): View = android.widget.FrameLayout(inflater.context)
        }
        override val tabFragments = listOf(TabInfo(Tab(), "One"), TabInfo(Tab(), "Two"))
    }

    @Test
    fun findValueScreenAfterARotationActivatesItsShownTabAndBackPopsItsStack() {
        app.prefs.findValueLastTabIndex = 0
        val controller = Robolectric.buildActivity(TwoTabFindValueActivity::class.java).setup()
        settle()

        controller.recreate()
        settle()
        val activity = controller.get()
        // After recreate the fragment tagged f0 is a new Tab instance. A true active therefore
        // shows that the restored tab was activated again.
        val shown = activity.supportFragmentManager.findFragmentByTag("f0") as TwoTabFindValueActivity.Tab
        assertTrue(shown.active)
        // Puts an entry on the shown tab's child back stack. Back must pop that entry rather than
        // finish the activity.
        shown.childFragmentManager.beginTransaction().add(androidx.fragment.app.Fragment(), "step").addToBackStack(null).commit()
        settle()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()

        assertFalse(activity.isFinishing)
        assertEquals(0, shown.childFragmentManager.backStackEntryCount)
    }

    @Test
    fun flexImagesViewCoverSelectsOnLongPressAndTapOpensTheAlbumsPage() {
        val alpha = addAlbum("Alpha")
        // Both prefs are set before launch, so the activity opens in the GREEDO cover wall without
        // going through the menu.
        app.prefs.thumbnailViewLayoutStyle = CollectibleListFragment.ThumbViewLayoutStyle.GREEDO
        app.prefs.savedViewMode = CollectibleListFragment.ViewMode.COVERWALL
        val activity = launchMain()
        val grid = layOutGrid(activity)
        val cover = grid.all<GreedoLayoutCell>().single()

        cover.performLongClick()
        settle()
        assertEquals("1 selected", activity.findViewById<TextView>(R.id.numSelectedTextView).text.toString())

        activity.onBackPressed()
        cover.performClick()
        settle()
        assertEquals(alpha.id, activity.detailFragment!!.requireView().all<DetailWebView>().single().partialResult!!.id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun flexImagesViewKeepsTheCoverWhenSelectionStarts() {
        addAlbum("Alpha", cover = true)
        app.prefs.thumbnailViewLayoutStyle = CollectibleListFragment.ThumbViewLayoutStyle.GREEDO
        app.prefs.savedViewMode = CollectibleListFragment.ViewMode.COVERWALL
        val activity = launchMain()
        val grid = layOutGrid(activity)
        val cover = grid.all<GreedoLayoutCell>().single()
        // Picasso decodes on its own thread: let time pass until the cover lands
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until the cell holds a bitmap 8 pixels wide, the size
        // coverImage writes. Each round moves the looper clock forward 100 ms.
        while ((cover.imageView.drawable as? BitmapDrawable)?.bitmap?.width != 8 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }

        cover.performLongClick() // selection mode redraws every cell
        settle()
        layOutGrid(activity)

        // The cell is looked up again after the new layout, because selection mode may have
        // rebound it; the 8-pixel cover must still be there.
        assertEquals(8, (grid.all<GreedoLayoutCell>().single().imageView.drawable as BitmapDrawable).bitmap?.width)
    }

    @Test
    fun briefHighlightShowsOnTheAlbumsCover() {
        addAlbum("Alpha")
        app.prefs.savedViewMode = CollectibleListFragment.ViewMode.COVERWALL
        val activity = launchMain()
        val grid = layOutGrid(activity)

        // Index 0 is the only album. The highlight must show right after the call, with no
        // settling.
        activity.listFragment.brieflyHighlightIndex(0)

        assertTrue(grid.all<GreedoLayoutCell>().single().highlightView.isShown)
    }

    @Test
    fun sectionedListShowsTheSectionsAfterAnEmptyOne() {
        addAlbum("Alpha")
        addAlbum("Bravo")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        val activity = launchMain()
        val (alpha, bravo) = activity.listFragment.collectibles!!
        // With Alpha in front this makes 26 rows.
        val bravos = List(25) { bravo } // the list shows its sections from 26 rows on

        // Three sections, A, an empty one and B. The empty middle section must not keep the Bravo
        // rows from showing.
        activity.listFragment.setCollectibles(listOf(alpha) + bravos, listOf(listOf(alpha), emptyList(), bravos), listOf("A", "", "B"), null, false, null, null, null)
        settle()

        assertTrue(activity.window.decorView.all<TextView>().any { it.isShown && it.text.toString() == "Bravo" })
    }

    @Test
    fun gridImagesViewAfterARotationHasItsFastScroller() {
        addAlbum("Alpha")
        app.prefs.thumbnailViewLayoutStyle = CollectibleListFragment.ThumbViewLayoutStyle.GRID
        app.prefs.savedViewMode = CollectibleListFragment.ViewMode.COVERWALL
        val controller = Robolectric.buildActivity(MainMusic::class.java).setup()
        settle()

        controller.recreate()
        settle()

        val grid = layOutGrid(controller.get())
        // RFastScroller is attached as an item decoration, and it must be on the recreated
        // activity's grid too.
        assertTrue((0 until grid.itemDecorationCount).any { grid.getItemDecorationAt(it) is RFastScroller })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listBackdropShowsACoverOfTheListedAlbums() {
        addAlbum("Alpha", cover = true)
        app.prefs.showBackdropOnList = true
        val activity = launchMain()
        val backdrop = activity.findViewById<BackdropCrossFadeLayout>(R.id.backdropImageView)
        // NATIVE graphics mode lets real bitmaps decode. The test passes if any image view in the
        // backdrop holds a drawable.
        assertTrue(backdrop.all<ImageView>().any { it.drawable != null })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listRowShowsTheAlbumsCover() {
        addAlbum("Alpha", cover = true)
        val activity = launchMain()
        val title = activity.window.decorView.all<TextView>().first { it.isShown && it.text.toString() == "Alpha" }
        // The cover view is searched within the row that holds the Alpha title, not across the
        // whole screen.
        val cover = (title.parent.parent as View).findViewById<ImageView>(R.id.listviewitemcover)

        // Picasso decodes on its own thread and hands the bitmaps back in timed batches: let time pass until the cover lands
        val deadline = System.currentTimeMillis() + 5000
        while ((cover.drawable as? BitmapDrawable)?.bitmap?.width != 8 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        val bitmap = (cover.drawable as BitmapDrawable).bitmap
        assertEquals(8, bitmap.width)
        // coverImage never draws on its image, so its pixels stay zero and read back as opaque
        // black at the centre (4, 4).
        assertEquals(Color.BLACK, bitmap.getPixel(4, 4))
    }

    /** Presses the view showing [text] under [root] (or the parent that takes the click). */
    private fun press(root: View, text: String) {
        // Takes the first shown TextView whose text is exactly text. It then climbs parents until
        // one has a click listener; if none has one, the cast of a parent that is not a View
        // throws and fails the test.
        var view: View = root.all<TextView>().first { it.isShown && it.text.toString() == text }
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        settle()
    }

    @Test
    fun manualInTheDrawerHelpSectionOpensTheManualPage() {
        val activity = launchMain()
        // Searches only the direct children of the drawer container that are DrawerMenuViews.
        // hasText matches the text anywhere inside each one.
        val container = activity.mDrawerContentContainer!!
        val manual = (0 until container.childCount).map { container.getChildAt(it) }
            .filterIsInstance<DrawerMenuView>()
            .first { hasText(it, "Manual") }

        manual.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        // The Manual entry fires a VIEW intent whose data is the app's manualURL.
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(app.appConstants.manualURL, opened.dataString)
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text.
     */
    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun phoneShowsOnePaneOnly() {
        addAlbum("Alpha")
        val activity = launchMain()
        // The default phone configuration has no tabletPanes view.
        assertNull(activity.findViewById<View?>(R.id.tabletPanes))
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    fun tabletShowsListAndDetailSideBySide() {
        addAlbum("Alpha")
        val activity = launchMain()
        assertNotNull(activity.findViewById<View?>(R.id.tabletListPane))
        assertNotNull(activity.findViewById<View?>(R.id.tabletDetailPane))
    }
}

/** A small real PNG in the app's cache, to be an album's cover. */
internal fun coverImage(name: String = "cover.png"): java.io.File =
    java.io.File(CLZApplicationMusic.instance.cacheDir, name).apply {
        // An 8-by-8 RGB image that is never drawn on, so every pixel is black. The file is written
        // again on each call.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", this)
    }
