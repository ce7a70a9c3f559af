package com.renvinia.android.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.main.DrawerMenuView
import com.renvinia.android.sorting.SortOptionProviderMusic
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
class MainScreenJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    /** Lets the main looper and the database coroutines finish their work. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun addAlbum(title: String, status: CollectionStatus = CollectionStatus.IN_COLLECTION): Album {
        val album = database.insertNewCollectible() as Album
        database.ensureValidCollection()
        album.setSubCollection(database.getSubCollectionForHash(app.prefs.currentCollectionHash))
        album.title = title
        album.setCollectionStatus(status)
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    private fun launchMain(): MainMusic {
        val activity = Robolectric.buildActivity(MainMusic::class.java).setup().get()
        settle()
        return activity
    }

    private fun listedTitles(activity: MainMusic): List<String?> =
        activity.listFragment.collectibles!!.map { (database.getCollectible(it.id) as Album).title }

    @Test
    fun launcherGoesThroughPreMaintenanceToTheMainScreenWhichGreetsAnEmptyDatabase() {
        val pre = Robolectric.buildActivity(PreMaintenanceActivityMusic::class.java).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10000
        while (next == null && System.currentTimeMillis() < deadline) {
            settle()
            next = shadowOf(pre).nextStartedActivity
        }
        assertEquals(MainMusic::class.java.name, next!!.component!!.className)

        val main = Robolectric.buildActivity(MainMusic::class.java, next).setup().get()
        settle()
        val onboarding = main.findViewById<TextView>(R.id.onboardingViewAddTextView)
        assertTrue(onboarding.text.startsWith("Welcome to Acme Tunes!"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.onboardingViewAdd).visibility)
    }

    @Test
    fun listShowsTheAlbumsInTheSavedSortOrderAndHidesTheOnboarding() {
        addAlbum("Bravo")
        addAlbum("Alpha")
        addAlbum("Charlie")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)

        val activity = launchMain()

        assertEquals(listOf("Alpha", "Bravo", "Charlie"), listedTitles(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.onboardingViewAdd).visibility)
    }

    @Test
    fun collectionStatusFilterAndQuickSearchNarrowTheAlbums() {
        addAlbum("Owned One")
        addAlbum("Wanted One", CollectionStatus.ON_WISH_LIST)
        addAlbum("Owned Two")
        app.prefs.setSavedSortOptionConfig(SortOptionProviderMusic.SORT_OPTION_TITLE, 0)
        app.prefs.setSavedCollectionStatuses(setOf(CollectionStatus.IN_COLLECTION))

        val activity = launchMain()
        assertEquals(listOf("Owned One", "Owned Two"), listedTitles(activity))

        val hits = runBlocking { activity.doQuickSearch(activity.currentDatabaseFilter, "two") }
        assertEquals(listOf("Owned Two"), hits.map { it.title })
        // Quick search keeps only the filter's collection: a wish-list album is still found.
        assertEquals(listOf("Wanted One"), runBlocking { activity.doQuickSearch(activity.currentDatabaseFilter, "wanted") }.map { it.title })
        assertEquals(3, database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", "", null)))
    }

    @Test
    fun manualInTheDrawerHelpSectionOpensTheManualPage() {
        val activity = launchMain()
        val container = activity.mDrawerContentContainer!!
        val manual = (0 until container.childCount).map { container.getChildAt(it) }
            .filterIsInstance<DrawerMenuView>()
            .first { hasText(it, "Manual") }

        manual.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(app.appConstants.manualURL, opened.dataString)
    }

    private fun hasText(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun phoneShowsOnePaneOnly() {
        addAlbum("Alpha")
        val activity = launchMain()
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
