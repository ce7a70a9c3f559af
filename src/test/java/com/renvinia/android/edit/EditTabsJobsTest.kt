/*
 * Exercises the links, discs-and-tracks, personal and cover tabs of the album edit screen, and
 * each editing test ends in a save and a reread of the album from the database. Albums are seeded
 * through openEditScreen, which can store extra data first. RecyclerView rows are made to exist by
 * measuring and laying out the list by hand. Track work goes through addTrack and
 * moveTrackToFirstDisc, which press the same chips and dialogs a user would. save is the shared
 * end of the editing tests: it presses the menu item and fails at once if the screen did not
 * close.
 */
package com.renvinia.android.edit

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AppTestRunner
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Composer
import com.renvinia.android.entity.manytomany.TrackComposer
import com.renvinia.android.entity.Link
import com.renvinia.standin.CatalogueStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import com.renvinia.javamobile.android.music.R as MusicR

/** The links, tracks-and-discs and personal (listen dates) tabs of the edit screen, each edited and saved. */
@RunWith(AppTestRunner::class)
class EditTabsJobsTest {
    private val database get() = CLZApplicationMusic.instance.database

    /**
     * When stored is given, it is applied to a copy read back from the database and saved again,
     * so the screen opens on data that has been through storage rather than on the instance built
     * here.
     */
    private fun openEditScreen(title: String, stored: (Album.() -> Unit)? = null): Pair<Album, EditActivityMusic> {
        val album = database.insertNewCollectible() as Album
        album.title = title
        database.saveCollectibleChanges(album, true, true)
        stored?.let { (database.getCollectible(album.id) as Album).apply(it).let { database.saveCollectibleChanges(it, true, true) } }
        return album to openEditScreen(album)
    }

    /**
     * check throws with its message if the activity is not finishing, so a refused save fails here
     * instead of at a later comparison of stale values.
     */
    private fun save(activity: EditActivityMusic, album: Album): Album {
        shadowOf(activity).clickMenuItem(R.id.edit_menu_save)
        settle { activity.isFinishing }
        check(activity.isFinishing) { "the edit screen did not save" }
        return database.getCollectible(album.id) as Album
    }

    /**
     * single throws if the screen has no tab of type F, or more than one.
     */
    private inline fun <reified F : EditBaseFragment> tab(activity: EditActivityMusic): F =
        activity.getAllEditFragments().filterIsInstance<F>().single()

    @Test
    fun addingALinkFetchesItsTitleFromTheCatalogueAndSavesTheLink() {
        // The catalogue is reset and started before the screen opens; the description below is
        // expected to fill with the album title once the URL is typed.
        CatalogueStandIn.reset()
        CatalogueStandIn.start()
        val (album, activity) = openEditScreen("Blue Train")
        val list = tab<EditLinksFragment>(activity).requireView().all<RecyclerView>().first()
        // A RecyclerView creates its row views only during layout. Measuring 1080 px wide exactly
        // and up to 4000 px high, then laying out at the measured height, makes getChildAt(0)
        // return a row instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val row = list.getChildAt(0)
        val url = row.findViewById<EditText>(R.id.urlEditText)
        val description = row.findViewById<EditText>(R.id.descriptionEditText)

        url.setText("https://example.org/albums/blue-train")
        // The listener is called directly with hasFocus true, as a tap into the description field
        // would; only after that is the description expected to fill in.
        description.onFocusChangeListener.onFocusChange(description, true)
        settle { description.text.isNotEmpty() }
        assertEquals("Blue Train", description.text.toString())

        val saved = save(activity, album)
        assertEquals(listOf("https://example.org/albums/blue-train" to "Blue Train"), saved.links.map { it.url to it.description })
    }

    @Test
    fun changedLinkIsSavedFromTheUnsavedChangesPromptOnBack() {
        // The album is stored with one link, so the list's first row holds that link when the
        // screen opens.
        val (album, activity) = openEditScreen("Blue Train") { links = listOf(Link().apply { url = "https://example.org/old" }) }
        val list = tab<EditLinksFragment>(activity).requireView().all<RecyclerView>().first()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.getChildAt(0).findViewById<EditText>(R.id.urlEditText).setText("https://example.org/new")

        // A full back press, down then up, on a changed screen brings up the unsaved-changes
        // prompt, whose positive button saves.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        settle()
        pressDialogButton(activity.supportFragmentManager, AlertDialog.BUTTON_POSITIVE)
        settle { activity.isFinishing }

        assertTrue("the edit screen stayed open after Save Changes", activity.isFinishing)
        assertEquals(listOf("https://example.org/new"), (database.getCollectible(album.id) as Album).links.map { it.url })
    }

    @Test
    fun addingADiscWithATrackSavesTheDiscAndTrackRows() {
        val (album, activity) = openEditScreen("Blue Train")
        val discs = tab<EditDiscsFragment>(activity)
        // Each click of this chip adds one disc; a new album has none, so one click gives the
        // single disc checked after saving.
        discs.requireView().findViewById<View>(R.id.discAddChip).performClick()
        settle()
        addTrack(discs, "Moment's Notice")

        val saved = save(activity, album)
        assertEquals(1, saved.discs.size)
        assertEquals(listOf("Moment's Notice"), saved.discs[0].tracks.map { it.title })
    }

    /** Presses the shown disc's Add Track chip, types [title] and saves the track; returns the disc fragment. */
    private fun addTrack(discs: EditDiscsFragment, title: String, header: View? = null): EditDiscFragment {
        // Only one EditDiscFragment may be attached, even after two discs are added. With header
        // the Add Track chip is looked up in that header, otherwise in the whole disc view.
        val discFragment = discs.childFragmentManager.fragments.filterIsInstance<EditDiscFragment>().single()
        (header ?: discFragment.requireView()).findViewById<View>(MusicR.id.trackAddChip).performClick()
        settle()
        val dialog = discFragment.childFragmentManager.fragments.filterIsInstance<EditDiscFragment.EditTrackDialog>().single()
        // The track dialog's views are searched in its window when it shows as a dialog, otherwise
        // in the fragment's own view.
        val dialogView = dialog.dialog?.window?.decorView ?: dialog.requireView()
        dialogView.all<EditTextField>().single { it.hint == "Title" }.value = title
        dialogView.findViewById<Button>(MusicR.id.saveButton).performClick()
        settle()
        return discFragment
    }

    /** Ticks the one track shown under [trackParent] and moves it to disc 1 through the move dialog. */
    private fun moveTrackToFirstDisc(discFragment: EditDiscFragment, trackParent: View) {
        // single fails unless exactly one track row lies under trackParent.
        trackParent.all<EditDiscFragment.TrackView>().single()
            .findViewById<android.widget.CheckBox>(MusicR.id.selectionCheckBox).isChecked = true
        discFragment.requireView().findViewById<View>(MusicR.id.moveToOtherDiscFab).performClick()
        settle()
        val dialog = discFragment.childFragmentManager.fragments.filterIsInstance<EditDiscFragment.MoveToOtherDiscDialogFragment>().single()
        // The move dialog lists the discs; the row labelled "Disc #1" is the target.
        dialog.requireDialog().window!!.decorView.all<RecyclerView>().single().row("Disc #1").performClick()
        settle()
    }

    @Test
    fun selectedTrackMovesToTheOtherDiscPickedInTheMoveDialog() {
        val (album, activity) = openEditScreen("Blue Train")
        val discs = tab<EditDiscsFragment>(activity)
        // Two discs are added, and the track goes on the disc the fragment then shows. The move
        // sends it to disc 1, so after saving it must be in discs[0] and on no other disc.
        repeat(2) { discs.requireView().findViewById<View>(R.id.discAddChip).performClick(); settle() }
        val discFragment = addTrack(discs, "Moment's Notice")
        moveTrackToFirstDisc(discFragment, discFragment.requireView())

        val saved = save(activity, album)
        assertEquals(listOf("Moment's Notice"), saved.discs[0].tracks.map { it.title })
        assertEquals(emptyList<String>(), saved.discs.drop(1).flatMap { it.tracks }.map { it.title })
    }

    @Test
    fun savingTheEditScreenAgainKeepsTheTracksComposers() {
        val (album, activity) = openEditScreen("Blue Train")
        val discs = tab<EditDiscsFragment>(activity)
        discs.requireView().findViewById<View>(R.id.discAddChip).performClick()
        settle()
        addTrack(discs, "Moment's Notice")
        // The composer is linked to the saved track straight through the DAO, outside the screen.
        // The second open and save below must therefore carry over a link the screen itself never
        // created.
        val track = save(activity, album).discs[0].tracks[0]
        database.getDaoForClass(TrackComposer::class.java).create(TrackComposer().apply {
            setTrack(track); setComposer(database.getOrInsertLookUpItem(Composer::class.java, "John Coltrane"))
        })

        val again = openEditScreen(album)
        val saved = save(again, album)
        assertEquals(listOf("John Coltrane"), saved.discs[0].tracks[0].getComposers(database).map { it.displayName })
    }

    @Test
    fun selectedTrackUnderAHeaderMovesToTheOtherDisc() {
        val (album, activity) = openEditScreen("Blue Train")
        val discs = tab<EditDiscsFragment>(activity)
        repeat(2) { discs.requireView().findViewById<View>(R.id.discAddChip).performClick(); settle() }
        val discFragment = discs.childFragmentManager.fragments.filterIsInstance<EditDiscFragment>().single()
        discFragment.requireView().findViewById<View>(MusicR.id.headerAddChip).performClick()
        settle()
        val headerDialog = discFragment.childFragmentManager.fragments.filterIsInstance<EditDiscFragment.EditHeaderDialog>().single()
        headerDialog.requireDialog().window!!.decorView.all<EditTextField>().single().value = "Side A"
        headerDialog.requireDialog().window!!.decorView.findViewById<Button>(MusicR.id.saveButton).performClick()
        settle()
        val header = discFragment.requireView().all<EditDiscFragment.HeaderView>().single()
        // Passing the header makes addTrack press the header's own Add Track chip, so the track
        // lands under "Side A"; the move then starts from that header.
        addTrack(discs, "Moment's Notice", header)
        moveTrackToFirstDisc(discFragment, header)

        val saved = save(activity, album)
        assertEquals(listOf("Moment's Notice"), saved.discs[0].tracks.map { it.title })
    }

    @Test
    fun addingAListenDateStoresToday() {
        val (album, activity) = openEditScreen("Blue Train")
        val listenDates = tab<EditPersonalFragment>(activity).requireView().all<EditListenDates>().single()
        listenDates.findViewById<View>(R.id.addButton).performClick()
        settle()

        val saved = save(activity, album)
        // Year, month and day are compared as one triple against today's parts, so exactly one
        // listen date, dated today, is expected.
        assertEquals(listOf(Triple(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())),
            saved.listenDates.map { Triple(it.year, it.month, it.day) })
    }

    @Test
    fun deletingARetypedListenDateRemovesThatDate() {
        val (album, activity) = openEditScreen("Blue Train") { setListenDates(mutableListOf(EditListenDate(2020, 5, 1), EditListenDate(2019, 5, 1))) }
        val list = tab<EditPersonalFragment>(activity).requireView().all<EditListenDates>().single().all<RecyclerView>().single()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        // The first row, 2020, is retyped to 2018 (now the older date) and then deleted.
        val first = list.getChildAt(0)
        first.findViewById<EditText>(R.id.yearEditText).setText("2018")
        first.findViewById<View>(MusicR.id.deleteButton).performClick()
        settle()

        val saved = save(activity, album)
        // Only 2019 may be left. Keeping 2020 or 2018 would mean the delete acted on some date
        // other than the row that was retyped.
        assertEquals(listOf(2019), saved.listenDates.map { it.year })
    }

    @Test
    fun coverCameraButtonHandsTheCameraAProviderUriForTheCoverFile() {
        // The camera permission is granted first, so the camera button goes on to start the
        // capture activity.
        shadowOf(CLZApplicationMusic.instance).grantPermissions(android.Manifest.permission.CAMERA)
        val (_, activity) = openEditScreen("Blue Train")
        val cover = tab<EditAlbumCoversFragment>(activity).requireView().all<EditCoverView>().single()
        // The cover's buttons: gallery, camera, clear, crop.
        cover.all<androidx.appcompat.widget.AppCompatImageButton>()[1].performClick()

        // nextStartedActivity is the intent the activity started. Its EXTRA_OUTPUT must be a
        // content URI of the app's provider with "temp" as its first path segment.
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = camera.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content" to "com.renvinia.javamobile.android.music.provider", output.scheme to output.authority)
        assertEquals("temp", output.pathSegments.first())
    }
}
