/*
 * Edits one disc: its title, storage device and slot, two matrix numbers, and an ordered list of
 * tracks and headers, where each header holds its own nested sub-tracks. updateWithCurrentEditDisc
 * loads editDisc into TrackView and HeaderView rows inside a drag-reorderable layout, and those
 * rows then act as the working copy. Dialogs add, edit or regroup rows, and syncChanges writes the
 * row order and field values back into editDisc. Checking any row opens a floating action menu
 * whose buttons move or remove the checked rows. After each structural change,
 * updateTrackPositionNumbers renumbers the rows, restripes them and re-totals header durations.
 */
package com.renvinia.android.edit

import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.children
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.TrackType
import com.renvinia.android.edit.EditMultipleLookUpItem.MultipleLookUpItemFieldListener
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.entity.StorageDevice
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment.OnPositiveButtonClickListener
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivityInput
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.picklists.PickListInfoProviderMusic
import com.renvinia.android.util.ResourceHelper
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R as MusicR
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.chip.Chip
import com.jmedeisis.draglinearlayout.DragLinearLayout

/**
 * Rows live at two levels. trackRootLinearLayout holds TrackView and HeaderView children directly,
 * and each HeaderView holds its own DragLinearLayout of sub-track TrackViews. Every selection,
 * move and numbering routine below walks exactly these two levels.
 */
class EditDiscFragment : RoboORMSherlockFragment() {
    /**
     * Implemented by the host so this fragment can create discs and see the full disc list.
     * addNewDisc may return null, and then moving to a new disc moves nothing.
     */
    interface EditDiscFragmentListener {
        fun addNewDisc(): EditDisc?
        fun getAllEditDiscs(): List<EditDisc>?
    }

    /**
     * Stored in editDiscListener for the host; no code here calls it.
     */
    interface EditDiscListener {
        fun onRemoveButtonClicked(editDisc: EditDisc)
    }

    /**
     * Registered in onCreate. Its result writes the picked display name into
     * singleLookUpItemToPickFor.
     */
    private lateinit var singleLookUpItemPickerLauncher: ActivityResultLauncher<SingleLookUpItemPickerActivityInput>
    /**
     * The artist field that is waiting for a picker result. It is set just before launch and
     * cleared on every result, so only one pick is pending at a time.
     */
    var artistFieldToPickFor: EditMultipleLookUpItem? = null
    /**
     * Registered during construction, because activity-result registration has to happen before
     * the fragment is created. A non-null result replaces the field's values with the picked
     * items' display strings. A null result, such as a cancel, leaves the values as they were.
     */
    var artistPickerLauncher: ActivityResultLauncher<MultipleLookUpItemPickerActivityInput> =
        registerForActivityResult(MultipleLookUpItemPickerActivity.Contract()) { result ->
            if (result != null) {
                artistFieldToPickFor?.values = LookUpItem.getDisplayStringList(result)
            }
            artistFieldToPickFor = null
        }
    /**
     * Set by LookUpItemListenerImpl right after it launches the single-item picker, and cleared
     * when the result arrives.
     */
    var singleLookUpItemToPickFor: EditLookUpItem? = null
    var editDiscFragmentListener: EditDiscFragmentListener? = null
    var editDiscListener: EditDiscListener? = null
    /**
     * The root drag container. Its children are only TrackView and HeaderView rows; headers are
     * never nested inside headers.
     */
    private lateinit var trackRootLinearLayout: DragLinearLayout
    /**
     * Nullable, so the selection-mode helpers return early when the layout provides no menu.
     */
    private var floatingActionMenu: FloatingActionMenu? = null
    private lateinit var moveToOtherDiscFab: FloatingActionButton
    private lateinit var removeFab: FloatingActionButton
    private lateinit var moveToHeaderFab: FloatingActionButton
    private lateinit var moveToRootFab: FloatingActionButton
    private lateinit var addTrackChip: Chip
    private lateinit var addHeaderChip: Chip
    private lateinit var scrollView: ScrollView
    private lateinit var discTitleEdit: EditTextField
    private lateinit var storageDeviceEdit: EditLookUpItem
    private lateinit var storageSlotEdit: EditTextField
    private lateinit var matrixAEdit: EditTextField
    private lateinit var matrixBEdit: EditTextField

    /**
     * Assigning a different disc while the view exists first ends selection mode, then rebuilds
     * the rows and fields. Before the view exists the value is only stored, and onViewCreated
     * loads it later.
     */
    var editDisc: EditDisc? = null
        set(value) {
            if (field != value && view != null) {
                endSelectionMode()
            }
            field = value

            if (view != null) {
                updateWithCurrentEditDisc()
            }
        }
    /**
     * Shared by the add and edit track dialogs. Its add-chip callback routes picking through
     * artistPickerLauncher.
     */
    private lateinit var artistLookUpItemFieldListener: MultipleLookUpItemFieldListener
    /**
     * Looked up in onCreate. LookUpItemListenerImpl uses it to find the pick-list settings for a
     * look-up class.
     */
    private lateinit var pickListInfoProvider: PickListInfoProvider

    // Callback listeners
    private val createDiscAndMoveListener = object : OnPositiveButtonClickListener() {
        // Runs when the one-disc prompt is confirmed. It asks the host for a new disc, moves the
        // checked rows into it, then clears the selection.
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            moveSelectedTracksToNewDisc()
            endSelectionMode()
        }
    }
    private val removeListener = object : OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            removeSelectedTracks()
            endSelectionMode()
        }
    }
    private val createHeaderAndMoveListener = object : OnPositiveButtonClickListener() {
        // Only opens the header title dialog. Selection is kept here because
        // shouldSaveNewHeaderAndMoveSelectedTracks still reads the checked rows after the title is
        // saved.
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            moveSelectedTracksToNewHeader()
        }
    }
    private val moveToDiscRootListener = object : OnPositiveButtonClickListener() {
        // moveSelectedTracksToDiscRoot already ends selection mode, so the call after it finds
        // nothing left to clear.
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            moveSelectedTracksToDiscRoot()
            endSelectionMode()
        }
    }

    // Dialog helpers
    private fun showAsDialogOnLarge(dialogFragment: OptionalFullscreenDialogFragment, fragmentTag: String, containerViewId: Int) {
        // Committing a fragment after its manager has saved state throws IllegalStateException, so
        // this returns without showing the dialog.
        if (childFragmentManager.isStateSaved) return
        dialogFragment.show(childFragmentManager, fragmentTag)
    }

    // Add new track with the EditTrackDialog
    private fun addNewTrackWithDialog(headerView: HeaderView?) {
        // Opens the track dialog in add mode. A null headerView adds the track at the root;
        // otherwise the track becomes a sub-track of that header.
        val addEditTrackDialogFragment = EditTrackDialog()
        addEditTrackDialogFragment.editDiscFragment = this
        addEditTrackDialogFragment.artistLookUpItemFieldListener = artistLookUpItemFieldListener
        addEditTrackDialogFragment.inAddTrackMode = true
        addEditTrackDialogFragment.headerView = headerView
        addEditTrackDialogFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_TRACK_DIALOG)
    }

    // Add new track to UI
    private fun addNewTrack(track: EditTrack, headerView: HeaderView?) {
        // addSubTrack builds the nested TrackView itself. The root branch builds one and registers
        // its drag-handle view, so a drag starts from the handle.
        if (headerView != null) {
            headerView.addSubTrack(track)
        } else {
            val trackView = TrackView(requireContext(), this)
            trackView.updateWithEditTrack(track)

            trackRootLinearLayout.addDragView(trackView, trackView.dragAndDropView)
        }
        // Positions run continuously through headers, so inserting anywhere shifts every later
        // number.
        updateTrackPositionNumbers()
    }

    private fun addNewHeader(track: EditTrack) {
        // A new header always goes to the end of the root list, with whatever sub-tracks the
        // EditTrack already holds.
        val headerView = HeaderView(requireContext(), this)
        headerView.updateWithEditTrack(track)
        trackRootLinearLayout.addDragView(headerView, headerView.dragAndDropView)
        updateTrackPositionNumbers()
    }

    /**
     * Builds the menu icon's toggle animation: the icon shrinks to 20% in 50 ms, then grows back
     * over 150 ms with an overshoot of tension 2. The result is a quick pop when the menu opens or
     * closes.
     */
    private fun createCustomAnimation() {
        if (floatingActionMenu == null) {
            return
        }

        val set = AnimatorSet()

        val scaleOutX = ObjectAnimator.ofFloat(floatingActionMenu!!.menuIconView, "scaleX", 1.0f, 0.2f)
        val scaleOutY = ObjectAnimator.ofFloat(floatingActionMenu!!.menuIconView, "scaleY", 1.0f, 0.2f)
        val scaleInX = ObjectAnimator.ofFloat(floatingActionMenu!!.menuIconView, "scaleX", 0.2f, 1.0f)
        val scaleInY = ObjectAnimator.ofFloat(floatingActionMenu!!.menuIconView, "scaleY", 0.2f, 1.0f)
        scaleOutX.setDuration(50)
        scaleOutY.setDuration(50)
        scaleInX.setDuration(150)
        scaleInY.setDuration(150)
        scaleInX.addListener(object : AnimatorListenerAdapter() {})
        set.play(scaleOutX).with(scaleOutY)
        // with() runs the X and Y animators together, and after(scaleOutX) starts the grow only
        // once the shrink has finished.
        set.play(scaleInX).with(scaleInY).after(scaleOutX)
        set.setInterpolator(OvershootInterpolator(2f))
        floatingActionMenu!!.setIconToggleAnimatorSet(set)
    }

    /**
     * Each list is a snapshot taken before its loop, so unchecking does not change what is being
     * iterated. Every uncheck fires that checkbox's listener, which calls selectionChanged, so
     * menu state is recomputed at each step.
     */
    private fun deselectAll() {
        for (trackView in selectedRootTracks) {
            trackView.isTrackSelected = false
        }
        for (headerView in this.selectedHeaders) {
            headerView.isHeaderSelected = false
        }
        for (trackView in this.selectedSubTracks) {
            trackView.isTrackSelected = false
        }
    }

    private fun dismissKeyboard() {
        // Uses the window token of whichever view has focus. It does nothing when there is no
        // context, no view, or no focused view.
        val context = context ?: return
        val view = view ?: return
        val imm = view.findFocus() ?: return
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(imm.windowToken, 0)
    }

    // Edit header
    private fun editHeader(headerView: HeaderView) {
        // Edit mode is chosen by leaving both add and move flags false. The dialog then pre-fills
        // the title from headerView and writes it back on save.
        val editHeaderDialogFragment = EditHeaderDialog()
        editHeaderDialogFragment.editDiscFragment = this
        editHeaderDialogFragment.headerView = headerView
        editHeaderDialogFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_HEADER_DIALOG)
    }

    private fun editTrack(trackView: TrackView) {
        // With currentTrackView set and inAddTrackMode left false, Save writes the dialog fields
        // into that row's own EditTrack.
        val editTrackDialogFragment = EditTrackDialog()
        editTrackDialogFragment.editDiscFragment = this
        editTrackDialogFragment.artistLookUpItemFieldListener = artistLookUpItemFieldListener
        editTrackDialogFragment.currentTrackView = trackView
        editTrackDialogFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_TRACK_DIALOG)
    }

    private fun endSelectionMode() {
        // Checkboxes are cleared even when the layout has no menu; only the hiding step depends on
        // the menu.
        deselectAll()
        if (floatingActionMenu == null) {
            return
        }
        floatingActionMenu?.visibility = View.GONE
    }

    /**
     * Every TrackView in display order, with each header's sub-tracks placed where that header
     * sits; headers themselves are left out. Example: root [T1, H(S1, S2), T2] gives [T1, S1, S2,
     * T2]. This is the same order the numbering follows, and EditTrackDialog steps through it.
     */
    private val allTracks: List<TrackView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is TrackView) {
                    add(view)
                } else if (view is HeaderView) {
                    for (trackView in view.subTrackViews) {
                        add(trackView)
                    }
                }
            }
        }

    /**
     * Top-level headers only, which is every header because headers are never nested.
     */
    private val allHeaders: List<HeaderView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is HeaderView) {
                    add(view)
                }
            }
        }

    /**
     * Checked tracks from both levels, interleaved in display order. moveSelectedTracksToHeader
     * uses it so the moved tracks keep their on-screen order in the target header.
     */
    private val allSelectedTracks: List<TrackView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is TrackView) {
                    if (view.isTrackSelected) {
                        add(view)
                    }
                } else if (view is HeaderView) {
                    val subTrackViews = view.subTrackViews
                    for (trackView in subTrackViews) {
                        if (trackView.isTrackSelected) {
                            add(trackView)
                        }
                    }
                }
            }
        }

    /**
     * Compares by identity among root children only. It returns null for a view that is not a
     * direct child, such as a sub-track.
     */
    private fun getIndexOfViewInRoot(view: View): Int? {
        for ((index, root) in trackRootLinearLayout.children.withIndex()) {
            if (root === view) {
                return index
            }
        }
        return null
    }

    /**
     * Checked tracks at the root level only; sub-tracks are excluded.
     */
    private val selectedRootTracks: List<TrackView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is TrackView && view.isTrackSelected) {
                    add(view)
                }
            }
        }

    /**
     * Headers whose own checkbox is checked, regardless of their sub-tracks.
     */
    private val selectedHeaders: List<HeaderView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is HeaderView && view.isHeaderSelected) {
                    add(view)
                }
            }
        }

    /**
     * Checked sub-tracks of every header, in header order.
     */
    private val selectedSubTracks: List<TrackView>
        get() = buildList {
            for (view in trackRootLinearLayout.children) {
                if (view is HeaderView) {
                    val subTrackViews = view.subTrackViews
                    for (trackView in subTrackViews) {
                        if (trackView.isTrackSelected) {
                            add(trackView)
                        }
                    }
                }
            }
        }

    /**
     * Order matters here. Root tracks and headers are detached first, so when selectedSubTracks is
     * read afterwards it no longer sees sub-tracks of headers that were just moved. Those
     * sub-tracks already travel inside the header's EditTrack. Because checking a header checks
     * all its sub-tracks, reading them first would add each one twice.
     */
    private fun moveSelectedTracksToDisc(newEditDisc: EditDisc) {
        for (trackView in selectedRootTracks) {
            // The existing EditTrack object is appended to the other disc's list, so that disc's
            // model changes immediately rather than waiting for syncChanges.
            newEditDisc.tracks.add(trackView.getEditTrack())
            trackRootLinearLayout.removeDragView(trackView)
        }

        for (headerView in this.selectedHeaders) {
            // Each read of headerView.editTrack builds a fresh header EditTrack with the current
            // sub-tracks nested inside.
            newEditDisc.tracks.add(headerView.editTrack)
            trackRootLinearLayout.removeDragView(headerView)
        }

        val selectedSubTracks = this.selectedSubTracks
        for (trackView in selectedSubTracks) {
            newEditDisc.tracks.add(trackView.getEditTrack())
            // The owning header is not looked up; instead, every header is asked to remove the
            // view.
            for (headerView in this.allHeaders) {
                headerView.removeSubTrack(trackView)
            }
        }
        updateTrackPositionNumbers()
    }

    /**
     * Each checked sub-track becomes a root TrackView placed directly after its header, and the
     * order among the moved rows is kept. Example: a header at root index 2 with checked S1 and S3
     * puts S1 at index 3 and S3 at index 4. The header keeps its unchecked sub-tracks.
     */
    private fun moveSelectedTracksToDiscRoot() {
        for (headerView in this.allHeaders) {
            // The index is looked up again for each header, because rows inserted after earlier
            // headers push later headers down.
            val indexOfViewInRoot = getIndexOfViewInRoot(headerView)
            if (indexOfViewInRoot != null) {
                var insertIndex = indexOfViewInRoot + 1
                for (subTrackView in headerView.selectedSubTrackViews) {
                    // A new root row is built rather than reusing the nested view. The nested view
                    // belongs to the header's own layout and carries the sub-track indent. The new
                    // row shares the same EditTrack object.
                    val trackView = TrackView(requireContext(), this)
                    trackView.updateWithEditTrack(subTrackView.getEditTrack())

                    headerView.removeSubTrack(subTrackView)
                    trackRootLinearLayout.addDragView(trackView, trackView.dragAndDropView, insertIndex)
                    // Advancing the index places the next moved row below the previous one instead
                    // of above it.
                    insertIndex++
                }
            }
        }
        updateTrackPositionNumbers()
        endSelectionMode()
    }

    private fun moveSelectedTracksToHeader(headerView: HeaderView) {
        // Every checked track, at either level, is detached from where it sits and re-added at the
        // end of headerView as a new sub-track row built from the same EditTrack. A checked
        // sub-track that already belongs to headerView is also removed and re-added at the end.
        for (trackView in this.allSelectedTracks) {
            trackRootLinearLayout.removeDragView(trackView)

            for (headerView1 in this.allHeaders) {
                headerView1.removeSubTrack(trackView)
            }

            headerView.addSubTrack(trackView.getEditTrack())
        }

        updateTrackPositionNumbers()
        endSelectionMode()
    }

    private fun moveSelectedTracksToNewDisc() {
        if (editDiscFragmentListener != null) {
            // When the host is missing or addNewDisc returns null, nothing is moved.
            val newEditDisc = editDiscFragmentListener!!.addNewDisc()
            if (newEditDisc != null) {
                moveSelectedTracksToDisc(newEditDisc)
            }
        }
    }

    private fun moveSelectedTracksToNewHeader() {
        // Only opens the title dialog in move mode. The actual move happens in
        // shouldSaveNewHeaderAndMoveSelectedTracks when Save is tapped; Cancel leaves rows and
        // selection untouched.
        val editHeaderDialogFragment = EditHeaderDialog()
        editHeaderDialogFragment.editDiscFragment = this
        editHeaderDialogFragment.inMoveToHeaderMode = true
        editHeaderDialogFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_HEADER_DIALOG)
    }

    private fun removeSelectedTracks() {
        // Same order as moveSelectedTracksToDisc: checked headers are removed before
        // selectedSubTracks is read, so their sub-tracks leave along with them.
        for (trackView in selectedRootTracks) {
            trackRootLinearLayout.removeDragView(trackView)
        }

        for (headerView in this.selectedHeaders) {
            trackRootLinearLayout.removeDragView(headerView)
        }

        val selectedSubTracks = this.selectedSubTracks
        // Walks the headers that remain and asks each to drop every checked sub-track.
        val iterator = trackRootLinearLayout.children.iterator()

        while (iterator.hasNext()) {
            val view = iterator.next()
            if (view is HeaderView) {
                for (trackView in selectedSubTracks) {
                    view.removeSubTrack(trackView)
                }
            }
        }

        updateTrackPositionNumbers()
    }

    private fun selectionChanged() {
        // Called from every checkbox change at both levels. It enters or leaves selection mode
        // depending on whether anything is checked, then refreshes which action buttons are shown.
        val selectedRootTracks = this.selectedRootTracks
        val selectedHeaders = this.selectedHeaders
        val selectedSubTracks = this.selectedSubTracks
        if (selectedRootTracks.isEmpty() && selectedHeaders.isEmpty() && selectedSubTracks.isEmpty()) {
            endSelectionMode()
        } else {
            startSelectionMode()
        }
        updateMenuButtonVisibility()
    }

    private fun shouldSaveNewHeaderAndMoveSelectedTracks(header: EditTrack) {
        // The Save handler of the header dialog in move mode. It appends the new, empty header at
        // the end of the root, then moves the checked tracks into it.
        val headerView = HeaderView(requireContext(), this)
        headerView.updateWithEditTrack(header)

        trackRootLinearLayout.addDragView(headerView, headerView.dragAndDropView)
        moveSelectedTracksToHeader(headerView)
        endSelectionMode()
    }

    private fun startSelectionMode() {
        if (floatingActionMenu == null) return
        floatingActionMenu?.visibility = View.VISIBLE
        // open(false) expands the menu without animation, so the action buttons appear at once.
        floatingActionMenu?.open(false)
    }

    private fun updateHeaderDuration() {
        // Only headers show a duration total; root tracks display their own duration.
        for (child in trackRootLinearLayout.children) {
            if (child is HeaderView) {
                child.updateDuration()
            }
        }
    }

    /**
     * Button rules: Move to other disc is always shown, and Remove needs any selection. Move to
     * header needs at least one checked track and no checked header. Move to root needs only
     * sub-tracks checked. Example: checking a header also checks its sub-tracks, so
     * selectedHeaders is non-empty and both move-to-header and move-to-root are hidden.
     */
    private fun updateMenuButtonVisibility() {
        if (floatingActionMenu == null) {
            return
        }

        val selectedRootTracks = this.selectedRootTracks
        val selectedHeaders = this.selectedHeaders
        val selectedSubTracks = this.selectedSubTracks

        moveToOtherDiscFab.visibility = View.VISIBLE
        if (selectedRootTracks.isEmpty() && selectedHeaders.isEmpty() && selectedSubTracks.isEmpty()) {
            removeFab.visibility = View.GONE
        } else {
            removeFab.visibility = View.VISIBLE
        }

        if ((!selectedRootTracks.isEmpty() || !selectedSubTracks.isEmpty()) && selectedHeaders.isEmpty()) {
            moveToHeaderFab.visibility = View.VISIBLE
        } else {
            moveToHeaderFab.visibility = View.GONE
        }

        if (selectedRootTracks.isEmpty() && selectedHeaders.isEmpty() && !selectedSubTracks.isEmpty()) {
            moveToRootFab.visibility = View.VISIBLE
        } else {
            moveToRootFab.visibility = View.GONE
        }
    }

    private fun updateTrackBackgrounds() {
        // Stripes count every visible row, not just tracks. A header uses one index for its title
        // row, one per sub-track, and one for its add-track chip row, so it advances the index by
        // sub-tracks + 2. Example: in [T, H(S1, S2), T], T is 0 (even); the header title is 1, S1
        // is 2, S2 is 3 and the chip is 4. The index then becomes 1 + 4 = 5, so the last T is odd
        // and the stripes run on without a break.
        val backgroundColorEven = ResourceHelper.getColorForAttr(requireContext(), R.attr.themedListAlternatingBackgroundEven)
        val backgroundColorOdd = ResourceHelper.getColorForAttr(requireContext(), R.attr.themedListAlternatingBackgroundOdd)
        var trackIndex = 0

        val childrenCopy = trackRootLinearLayout.children.toList()
        for (child in childrenCopy) {
            if (child is TrackView) {
                val bg = if (trackIndex % 2 == 0) backgroundColorEven else backgroundColorOdd
                child.setBackgroundColor(bg)
                trackIndex++
            } else if (child is HeaderView) {
                child.setBackground(trackIndex, backgroundColorEven, backgroundColorOdd)
                trackIndex += child.subTrackViews.size + 2
            }
        }
    }

    private fun updateTrackPositionNumbers() {
        // Numbers tracks from 1 continuously across headers, and headers take no number. Example:
        // [T, H(S1, S2), T] gives 1, 2, 3, 4. It also restripes rows and re-totals header
        // durations, which makes it the one call needed after any structural change.
        var trackNr = 1
        val childrenCopy = trackRootLinearLayout.children.toList()
        for (child in childrenCopy) {
            if (child is TrackView) {
                child.setPosition(trackNr)
                trackNr++
            } else if (child is HeaderView) {
                val subTrackViews = child.subTrackViews
                for (trackView in subTrackViews) {
                    trackView.setPosition(trackNr)
                    trackNr++
                }
            }
        }
        updateTrackBackgrounds()
        updateHeaderDuration()
    }

    private fun updateWithCurrentEditDisc() {
        // Rebuilds every row from editDisc. Order changes, additions and removals that exist only
        // in the views are lost unless syncChanges ran first. With a null editDisc the rows are
        // cleared and the fields keep their text.
        trackRootLinearLayout.removeAllViews()

        editDisc?.let { disc ->
            val discTracks = disc.tracks ?: emptyList()
            for (track in discTracks) {
                // Any track type other than TRACK is shown as a header.
                if (track.trackType == TrackType.TRACK) {
                    val trackView = TrackView(requireContext(), this)
                    trackView.updateWithEditTrack(track)
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
                    trackView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    trackRootLinearLayout.addDragView(trackView, trackView.dragAndDropView)
                } else {
                    val headerView = HeaderView(requireContext(), this)
                    headerView.updateWithEditTrack(track)
                    headerView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    trackRootLinearLayout.addDragView(headerView, headerView.dragAndDropView)
                }
            }

            // The fields are filled after the rows, so they must already exist, which
            // onViewCreated ensures before its first call here.
            discTitleEdit.value = disc.title
            storageDeviceEdit.value = disc.storageDevice
            storageSlotEdit.value = disc.storageSlot
            matrixAEdit.value = disc.matrixA
            matrixBEdit.value = disc.matrixB
        }

        updateTrackPositionNumbers()
    }

    override fun onCreate(bundle: Bundle?) {
        // Assigned before super.onCreate, so the provider is set before any later lifecycle step
        // can use it.
        pickListInfoProvider = CLZApplicationMusic.instance.pickListInfoProvider
        super.onCreate(bundle)

        // Registered in onCreate, before the fragment starts, as activity-result registration
        // requires.
        singleLookUpItemPickerLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { result ->
            val lookUpItem = result
            if (lookUpItem != null) {
                // A null result, such as a cancel, leaves the field unchanged. The pending field
                // is cleared in both cases.
                singleLookUpItemToPickFor?.value = lookUpItem.displayName
            }
            singleLookUpItemToPickFor = null
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(MusicR.layout.fragment_edit_disc, viewGroup, false)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onViewCreated(rootView: View, bundle: Bundle?) {
        super.onViewCreated(rootView, bundle)
        val context = rootView.context

        // The menu stays hidden until something is checked. Tapping its main button ends selection
        // mode, which also unchecks every row.
        floatingActionMenu = rootView.findViewById(MusicR.id.floatingActionMenu)
        floatingActionMenu?.visibility = View.GONE
        floatingActionMenu?.setOnMenuButtonClickListener {
            endSelectionMode()
        }

        // Needs floatingActionMenu, so it runs only after the lookup above.
        createCustomAnimation()

        // Move To Other Disc fab.
        moveToOtherDiscFab = rootView.findViewById(MusicR.id.moveToOtherDiscFab)
        moveToOtherDiscFab.setOnClickListener {
            // Without a host the list is empty, which falls through to the picker dialog; that
            // dialog then shows only its add-new row.
            val allEditDiscs = editDiscFragmentListener?.getAllEditDiscs() ?: emptyList()
            // With a single disc there is no other target, so the user is only asked whether to
            // create a new disc.
            if (allEditDiscs.size == 1) {
                ThreeButtonDialogFragment.newInstance(
                    "Move To Other Disc",
                    "Do you want to create a new disc and move the selected tracks/headers?",
                    "Yes",
                    null,
                    "Cancel",
                    createDiscAndMoveListener
                ).show(
                    childFragmentManager,
                    FRAGMENT_TAG_CREATE_DISC_AND_MOVE_DIALOG
                )
            } else {
                // Otherwise the picker lists every disc except this one, plus an add-new row.
                val moveToOtherDiscFragment = MoveToOtherDiscDialogFragment()
                moveToOtherDiscFragment.allDiscs = editDiscFragmentListener?.getAllEditDiscs()
                moveToOtherDiscFragment.currentDisc = editDisc
                moveToOtherDiscFragment.editDiscFragment = this
                moveToOtherDiscFragment.show(
                    childFragmentManager,
                    FRAGMENT_TAG_MOVE_TO_DISC_DIALOG
                )
            }
        }

        // Remove fab.
        removeFab = rootView.findViewById(MusicR.id.removeFab)
        // Confirmation goes through removeListener, which removes the checked rows and then ends
        // selection mode.
        removeFab.setOnClickListener {
            ThreeButtonDialogFragment.newInstance(
                "Remove",
                "Do you want to remove the selected tracks/headers?",
                "Yes",
                null,
                "Cancel",
                removeListener
            ).show(childFragmentManager, FRAGMENT_TAG_REMOVE_DIALOG)
        }

        // Move To Header fab.
        moveToHeaderFab = rootView.findViewById(MusicR.id.moveToHeaderFab)
        moveToHeaderFab.setOnClickListener {
            // With no headers yet, the user is asked to create one; otherwise the picker lists the
            // headers plus a create row.
            if (allHeaders.isEmpty()) {
                ThreeButtonDialogFragment.newInstance(
                    "Move To Header",
                    "Do you want to create a new header and move the selected tracks?",
                    "Yes",
                    null,
                    "Cancel",
                    createHeaderAndMoveListener
                ).show(
                    childFragmentManager,
                    FRAGMENT_TAG_CREATE_HEADER_AND_MOVE_DIALOG
                )
            } else {
                val moveToHeaderFragment = MoveToHeaderDialogFragment()
                moveToHeaderFragment.allHeaders = allHeaders
                moveToHeaderFragment.editDiscFragment = this
                moveToHeaderFragment.show(
                    childFragmentManager,
                    FRAGMENT_TAG_MOVE_TO_HEADER_DIALOG
                )
            }
        }

        // Move To Root fab.
        moveToRootFab = rootView.findViewById(MusicR.id.moveToRootFab)
        moveToRootFab.setOnClickListener {
            // Moving to the root only runs after confirmation, through moveToDiscRootListener.
            ThreeButtonDialogFragment.newInstance(
                "Move To Disc Root",
                "Do you want to move the selected tracks to the disc root?",
                "Yes",
                null,
                "Cancel",
                moveToDiscRootListener
            ).show(
                childFragmentManager,
                FRAGMENT_TAG_MOVE_TO_ROOT_DIALOG
            )
        }

        scrollView = rootView.findViewById(MusicR.id.scrollView)
        trackRootLinearLayout = rootView.findViewById(MusicR.id.trackRootLinearLayout)
        // LayoutTransition animates rows being added and removed. setContainerScrollView lets the
        // drag layout scroll the enclosing ScrollView while a row is dragged.
        trackRootLinearLayout.setLayoutTransition(LayoutTransition())
        trackRootLinearLayout.setContainerScrollView(scrollView)
        // A root swap changes the numbering. Posting runs the renumbering on a later main-thread
        // pass, after the swap callback has returned. Swaps inside a header are reported by that
        // HeaderView's own listener.
        trackRootLinearLayout.setOnViewSwapListener { _, _, _, _ ->
            trackRootLinearLayout.post {
                updateTrackPositionNumbers()
            }
        }

        // Add Track Chip.
        addTrackChip = rootView.findViewById(MusicR.id.trackAddChip)
        artistLookUpItemFieldListener = object : MultipleLookUpItemFieldListener { // Do the multi item field listener listening here since both add and edit dialogs use it.
            // Remembers the field first, then launches the picker with the field's current values
            // so the picker starts from what is already entered.
            override fun onAddChipClicked(field: EditMultipleLookUpItem) {
                this@EditDiscFragment.artistFieldToPickFor = field
                artistPickerLauncher.launch(
                    MultipleLookUpItemPickerActivityInput(
                        PickListInfoProviderMusic.artistPickListInfo,
                        field.values
                    )
                )
            }

            // Row taps inside the artist field are ignored here.
            override fun onEditRowClick(multipleLookUpItemView: EditMultipleLookUpItem, adapterPosition: Int) {
            }
        }
        addTrackChip.setOnClickListener {
            // A null header means the new track goes to the root.
            addNewTrackWithDialog(null)
        }

        // Add Header Chip.
        addHeaderChip = rootView.findViewById(MusicR.id.headerAddChip)
        addHeaderChip.setOnClickListener {
            // Add mode appends the new header to the end of the root list.
            val editHeaderDialogFragment = EditHeaderDialog()
            editHeaderDialogFragment.editDiscFragment = this@EditDiscFragment
            editHeaderDialogFragment.inAddHeaderMode = true
            editHeaderDialogFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_HEADER_DIALOG)
        }

        // These fields are built in code each time the view is created and added to
        // editLinearLayout below.
        discTitleEdit = EditTextField(context, "Disc Title")
        // Tapping this field opens the single-item picker for StorageDevice through
        // LookUpItemListenerImpl.
        storageDeviceEdit = EditLookUpItem(context, "Storage Device", LookUpItemListenerImpl(StorageDevice::class.java))
        storageSlotEdit = EditTextField(context, "Storage Slot")
        matrixAEdit = EditTextField(context, "Matrix Nr Side A")
        matrixBEdit = EditTextField(context, "Matrix Nr Side B")

        val editLinearLayout = rootView.findViewById<LinearLayout>(MusicR.id.editLinearLayout)
        editLinearLayout.addView(discTitleEdit, getStandardMarginParams())

        val deviceSlotLayout = LinearLayout(context)
        deviceSlotLayout.setOrientation(LinearLayout.HORIZONTAL)
        deviceSlotLayout.setLayoutParams(LinearLayout.LayoutParams(-1, -2, 0.0f))

        // Width 0 with weights 2 and 1 splits the row: the device field gets two thirds and the
        // slot field one third.
        val storageDeviceParams = LinearLayout.LayoutParams(0, -2, 2.0f)
        storageDeviceParams.setMarginsDp(4, 2)

        storageDeviceEdit.setLayoutParams(storageDeviceParams)
        deviceSlotLayout.addView(storageDeviceEdit)
        val storageSlotParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        storageSlotParams.setMarginsDp(4, 2)
        storageSlotEdit.setLayoutParams(storageSlotParams)

        deviceSlotLayout.addView(storageSlotEdit)
        editLinearLayout.addView(deviceSlotLayout)

        val matrixLayout = LinearLayout(context)
        matrixLayout.setOrientation(LinearLayout.HORIZONTAL)
        matrixLayout.setLayoutParams(LinearLayout.LayoutParams(-1, -2, 0.0f))

        // Equal weights give the two matrix fields half the row each.
        val matrixAParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        matrixAParams.setMarginsDp(4, 2)
        matrixAEdit.setLayoutParams(matrixAParams)

        matrixLayout.addView(matrixAEdit)
        val matrixBParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        matrixBParams.setMarginsDp(4, 2)
        matrixBEdit.setLayoutParams(matrixBParams)

        matrixLayout.addView(matrixBEdit)
        editLinearLayout.addView(matrixLayout)

        // Must come after the fields are created, because it writes the disc's values into them.
        updateWithCurrentEditDisc()

        // Bottom padding is the initial padding plus the system-bar inset, and
        // clipToPadding(false) lets content scroll into that padding. Example: 16 px of initial
        // padding and a 48 px bar give 64 px.
        scrollView.setClipToPadding(false)
        scrollView.doOnApplyWindowInsetsPadding { view, windowInsetsCompat, initialPadding ->
            val typeMask: Int = WindowInsetsCompat.Type.systemBars()
            val systemBars = windowInsetsCompat.getInsets(typeMask)

            val paddingBottom = initialPadding.bottom + systemBars.bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom)
        }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        // Runs after the superclass restore, so any restored field text is replaced with
        // editDisc's values and the rows are rebuilt.
        updateWithCurrentEditDisc()
    }

    /**
     * Writes the views back into editDisc: first the field values, then the tracks in on-screen
     * order, each header carrying its sub-tracks. It must run before the disc is read or replaced,
     * because moves and removals exist only in the views. It does nothing when editDisc is null.
     */
    fun syncChanges() {
        val editDisc = editDisc ?: return
        val discTracks = mutableListOf<EditTrack>()
        for (child in trackRootLinearLayout.children) {
            if (child is TrackView) {
                discTracks.add(child.getEditTrack())
            } else if (child is HeaderView) {
                discTracks.add(child.editTrack)
            }
        }

        editDisc.title = discTitleEdit.value
        editDisc.storageDevice = storageDeviceEdit.value
        editDisc.storageSlot = storageSlotEdit.value
        editDisc.matrixA = matrixAEdit.value
        editDisc.matrixB = matrixBEdit.value
        // The existing list is cleared and refilled in place rather than replaced with a new one.
        editDisc.tracks.clear()
        editDisc.tracks.addAll(discTracks)
    }

    /**
     * For the host to call before this page stops being active; it unchecks all rows and hides the
     * menu.
     */
    fun willBecomeInactive() {
        endSelectionMode()
    }

    /**
     * One header row with a title, a duration total, a checkbox, an edit button, a nested drag
     * layout of sub-track rows, and an add-track chip. It stores no EditTrack of its own;
     * editTrack is rebuilt from the views on every read.
     */
    class HeaderView : LinearLayout {
        private lateinit var titleLinearLayout: LinearLayout
        private lateinit var addTrackChipContainer: FrameLayout
        var editDiscFragment: EditDiscFragment? = null
        private lateinit var titleTextView: TextView
        private lateinit var dragDropImageView: ImageView
        private lateinit var dragLinearLayout: DragLinearLayout
        private lateinit var selectionCheckBox: CheckBox
        private lateinit var editButton: ImageButton
        private lateinit var durationTextView: TextView
        /**
         * Copied from the loaded EditTrack and written back out by editTrack.
         */
        private var connectHash: String? = null
        private lateinit var addTrackChip: Chip

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
            init()
        }

        /**
         * The two layout-inflation constructors leave editDiscFragment null. addSubTrack and
         * updateWithEditTrack dereference it with !!, so they need this constructor.
         */
        constructor(context: Context, editDiscFragment: EditDiscFragment) : super(context) {
            this.editDiscFragment = editDiscFragment
            init()
        }

        /**
         * New sub-tracks go to the end of the nested list, indented 32 dp, and the duration total
         * is refreshed.
         */
        fun addSubTrack(editTrack: EditTrack) {
            val subTrackView = TrackView(context, editDiscFragment!!)
            subTrackView.updateWithEditTrack(editTrack)
            subTrackView.setPadding(CLZUtils.convertDpToPixel(32), 0, 0, 0)
            dragLinearLayout.addDragView(subTrackView, subTrackView.dragAndDropView)
            updateDuration()
        }

        /**
         * Removes every sub-track row, so the header shows an empty list and a zero total.
         */
        fun clearSubTracks() {
            for (subTrackView in this.subTrackViews) {
                dragLinearLayout.removeDragView(subTrackView)
            }
            updateDuration()
        }

        val dragAndDropView: View
            get() = dragDropImageView

        /**
         * Each read builds a new HEADER EditTrack from the title text and the current sub-track
         * order. Changing the returned object does not change the view until it is passed back to
         * updateWithEditTrack.
         */
        val editTrack: EditTrack
            get() {
                val editTrack = EditTrack(TrackType.HEADER)
                editTrack.title = titleTextView.getText().toString()
                editTrack.hash = connectHash
                for (child in dragLinearLayout.children) {
                    if (child is TrackView) {
                        editTrack.subtracks.add(child.getEditTrack())
                    }
                }
                return editTrack
            }

        /**
         * Checked sub-tracks of this header, in display order; used when moving them to the root.
         */
        val selectedSubTrackViews: List<TrackView>
            get() = buildList {
                for (subTrackView in this@HeaderView.subTrackViews) {
                    if (subTrackView.isTrackSelected) {
                        add(subTrackView)
                    }
                }
            }

        /**
         * The sub-track rows currently in the nested layout, in display order.
         */
        val subTrackViews: List<TrackView>
            get() = buildList {
                for (child in dragLinearLayout.children) {
                    if (child is TrackView) {
                        add(child)
                    }
                }
            }

        fun getTitle(): String {
            return titleTextView.getText().toString()
        }

        fun init() {
            setOrientation(VERTICAL)
            LayoutInflater.from(context).inflate(MusicR.layout.edit_track_header_layout, this, true)

            titleLinearLayout = findViewById(MusicR.id.titleLinearLayout)
            addTrackChipContainer = findViewById(MusicR.id.addTrackChipContainer)
            titleTextView = findViewById(MusicR.id.titleTextView)
            dragDropImageView = findViewById(MusicR.id.dragDropIcon)
            dragLinearLayout = findViewById(MusicR.id.dragLinearLayout)
            selectionCheckBox = findViewById(MusicR.id.selectionCheckBox)
            editButton = findViewById(MusicR.id.editButton)
            durationTextView = findViewById(MusicR.id.durationTextView)
            // Same 54 dp minimum height as a TrackView, so header and track rows line up.
            titleLinearLayout.setMinimumHeight(CLZUtils.convertDpToPixel(54))

            // Triggered when swapping nested tracks (disc section swapping is handled via the one from the root DragLinearLayout)
            dragLinearLayout.setOnViewSwapListener { firstView, firstPosition, secondView, secondPosition ->
                dragLinearLayout.post {
                    editDiscFragment?.updateTrackPositionNumbers()
                }
            }

            // Animates sub-track rows being added and removed inside this header.
            dragLinearLayout.setLayoutTransition(LayoutTransition())
            addTrackChip = findViewById(MusicR.id.trackAddChip)
            addTrackChip.setOnClickListener {
                // Passes this header, so the dialog adds the new track as one of its sub-tracks.
                editDiscFragment?.addNewTrackWithDialog(this)
            }

            // Checking a header checks all its sub-tracks, and each of those checks fires
            // selectionChanged. Unchecking the header leaves its sub-tracks as they are. The final
            // call reports the header's own change.
            selectionCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    for (trackView in this.subTrackViews) {
                        trackView.isTrackSelected = true
                    }
                }
                editDiscFragment?.selectionChanged()
            }
            editButton.setOnClickListener {
                editDiscFragment?.editHeader(this)
            }
        }

        /**
         * Setting this changes the checkbox, which fires its listener just as a tap would.
         */
        var isHeaderSelected: Boolean
            get() = selectionCheckBox.isChecked
            @JvmName("setIsHeaderSelected")
            set(isSelected) {
                selectionCheckBox.setChecked(isSelected)
            }

        fun removeSubTrack(trackView: TrackView) {
            dragLinearLayout.removeDragView(trackView)
            updateDuration()
        }

        /**
         * The title row takes trackIndex, the sub-tracks take the following indices, and the chip
         * container takes the last one. That is sub-tracks + 2 indices in all, matching the step
         * used in updateTrackBackgrounds.
         */
        fun setBackground(trackIndex: Int, backgroundColorEven: Int, backgroundColorOdd: Int) {
            var trackIndex = trackIndex
            if (trackIndex % 2 == 0) {
                titleLinearLayout.setBackgroundColor(backgroundColorEven)
            } else {
                titleLinearLayout.setBackgroundColor(backgroundColorOdd)
            }
            trackIndex++
            for (trackView in this.subTrackViews) {
                val bg = if (trackIndex % 2 == 0) backgroundColorEven else backgroundColorOdd
                trackView.setBackgroundColor(bg)
                trackIndex++
            }

            val bg = if (trackIndex % 2 == 0) backgroundColorEven else backgroundColorOdd
            addTrackChipContainer.setBackgroundColor(bg)
        }

        /**
         * Sums the sub-tracks' durations in seconds, rebuilding editTrack on the way. Example:
         * sub-tracks of 180 and 240 seconds give 420.
         */
        fun updateDuration() {
            var totalDuration = 0 // in seconds
            for (subTrack in editTrack.subtracks) {
                totalDuration += subTrack.duration
            }
            durationTextView.setText(CLZStringUtils.secondsToMinSec(totalDuration))
        }

        /**
         * Replaces the title and all sub-tracks. Existing sub-track rows are dropped and recreated
         * from editTrack.subtracks, so any checked state on them is lost.
         */
        fun updateWithEditTrack(editTrack: EditTrack) {
            titleTextView.setText(editTrack.title)
            connectHash = editTrack.connectHash
            clearSubTracks()
            dragLinearLayout.getChildCount()
            for (subTrack in editTrack.subtracks) {
                val trackView = TrackView(context, editDiscFragment!!)
                trackView.updateWithEditTrack(subTrack)
                trackView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                trackView.setPadding(CLZUtils.convertDpToPixel(SUBTRACK_TAB_SIZE_DP), 0, 0, 0)
                dragLinearLayout.addDragView(trackView, trackView.dragAndDropView)
            }
            updateDuration()
        }

        companion object {
            /**
             * Left padding, in dp, applied to each sub-track row to indent it under its header.
             */
            const val SUBTRACK_TAB_SIZE_DP: Int = 32
        }
    }

    /**
     * Lists the existing headers plus a trailing create row. Tapping a row runs the matching move
     * on editDiscFragment and dismisses the dialog.
     */
    class MoveToHeaderDialogFragment : OptionalFullscreenDialogFragment() {
        var editDiscFragment: EditDiscFragment? = null
        var allHeaders: List<HeaderView>? = null
        private val moveToHeaderAdapter = object : RecyclerView.Adapter<MoveToOtherDiscViewHolder>() {
            override fun getItemCount(): Int {
                // One row per header plus the create row.
                val numHeaders = if (allHeaders != null) allHeaders!!.size else 0
                return numHeaders + 1
            }

            override fun onBindViewHolder(holder: MoveToOtherDiscViewHolder, index: Int) {
                val allHeaders = allHeaders ?: return
                // Example: with two headers, rows 0 and 1 read "Header #1" and "Header #2" joined
                // to each title, and row 2 is the bold create row. The typeface is reset to normal
                // because recycled holders may have been bold.
                if (index < allHeaders.size) {
                    val headerView = allHeaders[index]
                    val headerIndex = allHeaders.indexOf(headerView)
                    holder.textView.setTypeface(null, Typeface.NORMAL)
                    holder.textView.setText(
                        CLZStringUtils.concatWithSeparator(
                            "Header #" + (headerIndex + 1),
                            headerView.getTitle(),
                            " - "
                        )
                    )
                    holder.itemView.setOnClickListener {
                        editDiscFragment?.moveSelectedTracksToHeader(headerView)
                        this@MoveToHeaderDialogFragment.dismiss()
                    }
                } else {
                    holder.textView.setText("Create header and move")
                    holder.textView.setTypeface(null, Typeface.BOLD)
                    holder.itemView.setOnClickListener {
                        editDiscFragment?.moveSelectedTracksToNewHeader()
                        this@MoveToHeaderDialogFragment.dismiss()
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveToOtherDiscViewHolder {
                return MoveToOtherDiscViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.cell_standard_text, parent, false)
                )
            }
        }

        private lateinit var recyclerView: RecyclerView
        override fun getLayoutResourceID(): Int {
            return MusicR.layout.edit_disc_move_to_other_disc
        }

        override fun windowTitle(): String {
            return "Move to header"
        }

        override fun onBackPressed(): Boolean {
            return false
        }

        override fun dismissOnTouchOutside(): Boolean {
            return true
        }

        override fun desiredDialogWidthDP(): Int {
            return 540
        }

        override fun desiredDialogHeightDP(): Int {
            return -2
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun onStart() {
            super.onStart()

            // onStart can run more than once. A divider is added only when none exists yet, so
            // dividers do not stack.
            recyclerView = getViewForID<View>(MusicR.id.recyclerView)!! as RecyclerView
            val context = requireContext()
            val linearLayoutManager = LinearLayoutManager(context)
            recyclerView.setLayoutManager(linearLayoutManager)
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(DividerItemDecoration(context, 1, 2))
            recyclerView.setAdapter(moveToHeaderAdapter)
        }

        class MoveToOtherDiscViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(android.R.id.text1)
        }
    }

    /**
     * Lists every disc except currentDisc, followed by an add-new row. Tapping a disc appends the
     * checked rows to that disc's model.
     */
    class MoveToOtherDiscDialogFragment : OptionalFullscreenDialogFragment() {
        var editDiscFragment: EditDiscFragment? = null
        var allDiscs: List<EditDisc>? = null
        var currentDisc: EditDisc? = null
        private var moveToTextView: TextView? = null
        private lateinit var recyclerView: RecyclerView
        private val moveToOtherDiscAdapter = object : RecyclerView.Adapter<MoveToOtherDiscViewHolder>() {
            override fun getItemCount(): Int {
                // One row per other disc plus the add-new row.
                return otherDiscs.size + 1
            }

            override fun onBindViewHolder(holder: MoveToOtherDiscViewHolder, index: Int) {
                if (index < otherDiscs.size) {
                    val editDisc = otherDiscs[index]
                    // Labels use the disc's position in the full list, so numbers match the host's
                    // numbering. Example: with discs [D1, D2, D3] and current D2, the rows read
                    // "Disc #1", "Disc #3", then the add-new row.
                    val discIndex = allDiscs?.indexOf(editDisc) ?: 0
                    holder.textView.setText("Disc #${discIndex + 1}")
                    holder.itemView.setOnClickListener {
                        editDiscFragment?.moveSelectedTracksToDisc(editDisc)
                        this@MoveToOtherDiscDialogFragment.dismiss()
                    }
                } else {
                    holder.textView.setText("Add new disc and move")
                    holder.itemView.setOnClickListener {
                        editDiscFragment?.moveSelectedTracksToNewDisc()
                        this@MoveToOtherDiscDialogFragment.dismiss()
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveToOtherDiscViewHolder {
                return MoveToOtherDiscViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.cell_standard_text, parent, false)
                )
            }
        }

        /**
         * Returns 0 when allDiscs is null, and -1 when currentDisc is not in the list.
         */
        private val currentDiscIndex: Int
            get() {
                val allDiscs = allDiscs ?: return 0
                var currentDiscIndex = -1
                for ((index, editDisc) in allDiscs.withIndex()) {
                    if (editDisc == currentDisc) {
                        currentDiscIndex = index
                        break
                    }
                }

                return currentDiscIndex
            }

        /**
         * Compares with equals through !=, and keeps the order of allDiscs.
         */
        private val otherDiscs: List<EditDisc>
            get() {
                val allDiscs = allDiscs ?: return emptyList()
                val otherDiscs = mutableListOf<EditDisc>()
                for (editDisc in allDiscs) {
                    if (editDisc != currentDisc) {
                        otherDiscs.add(editDisc)
                    }
                }

                return otherDiscs
            }

        override fun getLayoutResourceID(): Int {
            return MusicR.layout.edit_disc_move_to_other_disc
        }

        override fun windowTitle(): String {
            return "Move to other disc"
        }

        override fun onBackPressed(): Boolean {
            return false
        }

        override fun dismissOnTouchOutside(): Boolean {
            return true
        }

        override fun desiredDialogWidthDP(): Int {
            return 540
        }

        override fun desiredDialogHeightDP(): Int {
            return -2
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun onStart() {
            super.onStart()

            // Runs on every start, so the adapter and layout manager are set again each time; the
            // divider check keeps it to a single decoration.
            recyclerView = getViewForID<View>(MusicR.id.recyclerView)!! as RecyclerView
            val context = requireContext()
            val linearLayoutManager = LinearLayoutManager(context)
            recyclerView.setLayoutManager(linearLayoutManager)
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(DividerItemDecoration(context, 1, 2))
            recyclerView.setAdapter(moveToOtherDiscAdapter)
        }

        class MoveToOtherDiscViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textView: TextView = itemView.findViewById(android.R.id.text1)
        }
    }

    /**
     * One track row showing position, title, artists and duration, with a checkbox, an edit button
     * and a drag handle.
     */
    class TrackView : LinearLayout {
        var editDiscFragment: EditDiscFragment? = null
        /**
         * Set by updateWithEditTrack. It is the same object the disc or header holds, so dialog
         * edits write into it directly.
         */
        private var editTrack: EditTrack? = null
        private lateinit var positionTextView: TextView
        private lateinit var titleTextView: TextView
        private lateinit var artistsTextView: TextView
        private lateinit var durationTextView: TextView
        private lateinit var editButton: ImageButton
        private lateinit var dragDropImageView: ImageView
        private lateinit var selectionCheckBox: CheckBox

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
            init()
        }

        constructor(context: Context, editDiscFragment: EditDiscFragment) : super(context) {
            this.editDiscFragment = editDiscFragment
            init()
        }

        private val rootLinearLayoutOrientation: Int
            get() {
                var orientation: Int
                if (resources.getBoolean(R.bool.large_layout)) {
                    orientation = HORIZONTAL
                } else {
                    orientation = HORIZONTAL
                }

                return orientation
            }

        private val trackLayoutResourceId: Int
            get() {
                return MusicR.layout.edit_track_layout_phone
            }

        val dragAndDropView: View
            get() = dragDropImageView

        /**
         * Throws if updateWithEditTrack has not run yet.
         */
        fun getEditTrack(): EditTrack {
            return editTrack!!
        }

        /**
         * Returns the number last set by setPosition; EditTrackDialog shows it in its window
         * title.
         */
        fun getPosition(): String {
            return positionTextView.getText().toString()
        }

        fun init() {
            LayoutInflater.from(context).inflate(this.trackLayoutResourceId, this, true)
            this.setMinimumHeight(
                CLZUtils.convertDpToPixel(54)
            )

            dragDropImageView = findViewById(MusicR.id.dragDropIcon)
            positionTextView = findViewById(MusicR.id.positionTextView)
            titleTextView = findViewById(MusicR.id.titleTextView)
            artistsTextView = findViewById(MusicR.id.artistsTextView)
            durationTextView = findViewById(MusicR.id.durationTextView)
            editButton = findViewById(MusicR.id.editButton)
            selectionCheckBox = findViewById(MusicR.id.selectionCheckBox)
            orientation = this.rootLinearLayoutOrientation

            // Every change reports to the fragment, whether it comes from a tap or from code.
            selectionCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                editDiscFragment?.selectionChanged()
            }

            editButton.setOnClickListener {
                editDiscFragment?.editTrack(this)
            }
        }

        /**
         * Setting this changes the checkbox and fires its listener.
         */
        var isTrackSelected: Boolean
            get() = selectionCheckBox.isChecked
            @JvmName("setIsTrackSelected")
            set(isSelected) {
                selectionCheckBox.setChecked(isSelected)
            }

        fun setPosition(position: Int) {
            positionTextView.setText(position.toString())
        }

        /**
         * Keeps the same EditTrack instance, so saved dialog edits land in the object that
         * syncChanges later collects.
         */
        fun updateWithEditTrack(editTrack: EditTrack) {
            this.editTrack = editTrack
            titleTextView.setText(editTrack.title)
            artistsTextView.setText(CLZStringUtils.concat(editTrack.artists, ", "))
            durationTextView.setText(CLZStringUtils.secondsToMinSec(editTrack.duration))
        }
    }

    /**
     * One dialog for three modes chosen by flags: move mode when inMoveToHeaderMode is set, add
     * mode when inAddHeaderMode is set, otherwise editing headerView. The move flag is checked
     * first.
     */
    class EditHeaderDialog : OptionalFullscreenDialogFragment() {
        var editDiscFragment: EditDiscFragment? = null
        var headerView: HeaderView? = null
        var inAddHeaderMode: Boolean = false
        var inMoveToHeaderMode: Boolean = false
        private var didLayout = false
        private var didPopUpKeyboard = false
        private lateinit var rootLinearLayout: LinearLayout
        private lateinit var titleEdit: EditTextField
        private lateinit var saveButton: Button
        private lateinit var cancelButton: Button

        override fun getLayoutResourceID(): Int {
            return MusicR.layout.edit_disc_edit_header
        }

        override fun windowTitle(): String {
            if (inAddHeaderMode) {
                return "Add Header"
            } else {
                return "Edit Header"
            }
        }

        override fun onBackPressed(): Boolean {
            return false
        }

        override fun dismissOnTouchOutside(): Boolean {
            return false
        }

        override fun desiredDialogWidthDP(): Int {
            return 540
        }

        override fun desiredDialogHeightDP(): Int {
            return -2
        }

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun onStart() {
            super.onStart()

            // onStart runs again whenever the dialog restarts. The flag makes the field and
            // listeners get built only once.
            if (didLayout) {
                return
            }

            rootLinearLayout = getViewForID<View>(MusicR.id.linearLayout)!! as LinearLayout
            saveButton = getViewForID<View>(MusicR.id.saveButton)!! as Button
            cancelButton = getViewForID<View>(MusicR.id.cancelButton)!! as Button
            saveButton.setOnClickListener {
                if (inMoveToHeaderMode) {
                    val track = EditTrack(TrackType.HEADER)
                    track.title = titleEdit.value
                    // Creates the header and moves the checked tracks into it in one step.
                    editDiscFragment?.shouldSaveNewHeaderAndMoveSelectedTracks(track)
                } else if (inAddHeaderMode) {
                    val track = EditTrack(TrackType.HEADER)
                    track.title = titleEdit.value
                    editDiscFragment?.addNewHeader(track)
                } else {
                    // Edit path: rebuild the header's EditTrack, set the new title, and reapply
                    // it. Reapplying recreates the sub-track rows without numbers, so renumbering
                    // has to follow.
                    val editTrack = headerView?.editTrack
                    editTrack?.title = titleEdit.value
                    editTrack?.let { headerView?.updateWithEditTrack(it) }
                    editDiscFragment?.updateTrackPositionNumbers()
                }

                dismissKeyboard()
                dismiss()
            }

            cancelButton.setOnClickListener {
                if (inMoveToHeaderMode) {
                    dismissKeyboard()
                    dismiss()
                } else {
                    dismissKeyboard()
                    dismiss()
                }
            }

            titleEdit = EditTextField(requireContext(), "Title")
            rootLinearLayout.addView(titleEdit, getStandardMarginParams())
            // Empty in add and move modes, where headerView is null.
            titleEdit.value = headerView?.editTrack?.title ?: ""
            didLayout = true
        }

        override fun onResume() {
            super.onResume()

            // The keyboard is requested only once per dialog instance, and 100 ms after focus is
            // set rather than immediately.
            if (!didPopUpKeyboard) {
                didPopUpKeyboard = true
                titleEdit.textInputEditText.requestFocus()

                // Show Keyboard
                titleEdit.postDelayed(Runnable {
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(
                        titleEdit.textInputEditText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }, 100)
            }
        }

        private fun dismissKeyboard() {
            val context = context ?: return
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            // Uses the dialog layout's window token, so the keyboard hides even when no field has
            // focus.
            imm?.hideSoftInputFromWindow(rootLinearLayout.windowToken, 0)
        }
    }

    /**
     * Adds a track when inAddTrackMode is set (at the root, or under headerView), otherwise edits
     * currentTrackView. Save closes the dialog; Save & next keeps it open.
     */
    class EditTrackDialog : OptionalFullscreenDialogFragment() {
        var artistLookUpItemFieldListener: MultipleLookUpItemFieldListener? = null
        var editDiscFragment: EditDiscFragment? = null
        var currentTrackView: TrackView? = null
        var headerView: HeaderView? = null
        var inAddTrackMode: Boolean = false
        private var didLayout = false
        private var didPopUpKeyboard = false
        private lateinit var rootLinearLayout: LinearLayout
        private lateinit var titleEdit: EditTextField
        private lateinit var artistEdit: EditMultipleLookUpItem
        private lateinit var durationEdit: EditTrackDurationView
        private lateinit var saveButton: Button
        private lateinit var cancelButton: Button
        private lateinit var saveAndNextButton: Button

        override fun getLayoutResourceID(): Int {
            return MusicR.layout.edit_disc_edit_track
        }

        override fun windowTitle(): String {
            if (inAddTrackMode) {
                return "Add Track"
            } else {
                return "Edit Track"
            }
        }

        override fun onBackPressed(): Boolean {
            return false
        }

        override fun dismissOnTouchOutside(): Boolean {
            return false
        }

        override fun desiredDialogWidthDP(): Int {
            return 540
        }

        override fun desiredDialogHeightDP(): Int {
            return -2
        }

        /**
         * The fragment's display-order track list, or empty when no fragment is attached.
         */
        val allTracks: List<TrackView>
            get() = editDiscFragment?.allTracks ?: emptyList()

        @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
        override fun onStart() {
            super.onStart()

            if (didLayout) {
                return
            }

            rootLinearLayout = getViewForID<View>(MusicR.id.linearLayout)!! as LinearLayout
            saveButton = getViewForID<View>(MusicR.id.saveButton)!! as Button
            cancelButton = getViewForID<View>(MusicR.id.cancelButton)!! as Button
            saveAndNextButton = getViewForID<View>(MusicR.id.saveAndNextButton)!! as Button
            saveButton.setOnClickListener {
                // Add mode builds a TRACK EditTrack from the fields, and addNewTrack places and
                // renumbers it. Edit mode writes into the current row instead.
                if (inAddTrackMode) {
                    val track = EditTrack(TrackType.TRACK)
                    track.title = titleEdit.value
                    track.artists = artistEdit.values
                    track.duration = durationEdit.getDuration()
                    editDiscFragment?.addNewTrack(track, headerView)
                } else {
                    saveEditsToCurrentTrack()
                }
                rootLinearLayout.requestFocus()
                dismissKeyboard()
                dismiss()
            }

            cancelButton.setOnClickListener {
                rootLinearLayout.requestFocus()
                dismissKeyboard()
                dismiss()
            }

            saveAndNextButton.setOnClickListener {
                // In add mode the track is stored and the fields are reset for another entry,
                // keeping the same target header. In edit mode the edits are saved and the next
                // row in display order is loaded.
                if (inAddTrackMode) {
                    val track = EditTrack(TrackType.TRACK)
                    track.title = titleEdit.value
                    track.artists = artistEdit.values
                    track.duration = durationEdit.getDuration()
                    editDiscFragment?.addNewTrack(track, headerView)
                    editDiscFragment?.updateTrackPositionNumbers()
                    titleEdit.value = ""
                    artistEdit.values = emptyList()
                    durationEdit.setDuration(0)
                    titleEdit.requestFocus()
                } else {
                    saveEditsToCurrentTrack()

                    val allTracks = this.allTracks
                    var trackIndex = -1
                    for ((i, trackView) in allTracks.withIndex()) {
                        if (trackView === currentTrackView) {
                            trackIndex = i
                            break
                        }
                    }
                    // The next row is the entry after the current one in allTracks, which walks
                    // into and out of headers. Example: editing T1 in [T1, S1, S2, T2] moves on to
                    // S1.
                    val trackView = allTracks[trackIndex + 1]
                    currentTrackView = trackView
                    loadTrackViewInUi(trackView)
                    // Rechecks whether another row follows the newly loaded one.
                    updateNextPrev()
                }
            }

            titleEdit = EditTextField(requireContext(), "Title")
            artistEdit = EditMultipleLookUpItem(requireContext(), "Artists", false, artistLookUpItemFieldListener)
            durationEdit = EditTrackDurationView(requireContext())

            val titleContainer = LinearLayout(requireContext())
            titleContainer.setOrientation(LinearLayout.HORIZONTAL)
            titleContainer.setLayoutParams(LinearLayout.LayoutParams(-1, -2, 0.0f))
            val titleParams = LinearLayout.LayoutParams(0, -2, 1.0f)
            titleParams.setMarginsDp(4, 2)
            titleEdit.setLayoutParams(titleParams)
            titleContainer.addView(titleEdit)
            // The duration field is fixed at 84 by 55 dp, and the weighted title field takes the
            // remaining width.
            val durationParams =
                LinearLayout.LayoutParams(CLZUtils.convertDpToPixel(84), CLZUtils.convertDpToPixel(55), 0.0f)
            durationParams.setMarginsDp(4, 8, 4, 2)
            durationEdit.setLayoutParams(durationParams)
            titleContainer.addView(durationEdit)
            rootLinearLayout.addView(titleContainer)

            val artistParams = LinearLayout.LayoutParams(-1, -2, 0.0f)
            artistParams.setMarginsDp(4, 4, 4, 2)
            artistEdit.setLayoutParams(artistParams)
            rootLinearLayout.addView(artistEdit)

            // A null currentTrackView, as in add mode, loads empty fields and the title "Add
            // Track".
            loadTrackViewInUi(currentTrackView)
            updateNextPrev()
            didLayout = true
        }

        override fun onResume() {
            super.onResume()

            if (!didPopUpKeyboard) {
                didPopUpKeyboard = true
                titleEdit.textInputEditText.requestFocus()
                // Show Keyboard
                titleEdit.postDelayed(Runnable {
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(
                        titleEdit.textInputEditText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }, 100)
            }
        }

        private fun dismissKeyboard() {
            val context = context ?: return
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(rootLinearLayout.windowToken, 0)
        }

        /**
         * Fills every field from the row's EditTrack, using empty text, no artists and zero
         * duration when the row is null. The window title shows the row's current number.
         */
        private fun loadTrackViewInUi(trackView: TrackView?) {
            val editTrack = trackView?.getEditTrack()
            titleEdit.value = editTrack?.title ?: ""
            artistEdit.values = editTrack?.artists ?: emptyList()
            durationEdit.setDuration(editTrack?.duration ?: 0)
            if (trackView != null) {
                setWindowTitle("Edit Track #${trackView.getPosition()}")
            } else {
                setWindowTitle("Add Track")
            }
        }

        /**
         * Changes the row's EditTrack in place, then refreshes the row's text. Renumbering follows
         * because it also re-totals header durations, which a changed duration affects.
         */
        private fun saveEditsToCurrentTrack() {
            val editTrack = currentTrackView?.getEditTrack()
            if (editTrack != null) {
                editTrack.title = titleEdit.value
                editTrack.artists = artistEdit.values
                editTrack.duration = durationEdit.getDuration()
                currentTrackView?.updateWithEditTrack(editTrack)
            }

            editDiscFragment?.updateTrackPositionNumbers()
        }

        /**
         * Save & next is enabled unless the current row is the last one; in add mode it is always
         * enabled. If the current row is not found, for example a null row in add mode, the button
         * is left as it is. Example: with 4 tracks and the current row at index 3, the button is
         * disabled.
         */
        private fun updateNextPrev() {
            val allTracks = this.allTracks
            var trackIndex = -1
            for ((index, item) in allTracks.withIndex()) {
                if (item === currentTrackView) {
                    trackIndex = index
                    break
                }
            }
            if (trackIndex != -1) {
                saveAndNextButton.setEnabled(trackIndex < allTracks.size - 1 || inAddTrackMode)
            }
        }
    }

    /**
     * An inner class so it can reach the fragment's launcher and pick-list provider. When the
     * provider has no pick-list info for the class, it returns without launching. The field is
     * recorded after launch, which still works because the result only arrives once the picker
     * finishes.
     */
    open inner class LookUpItemListenerImpl(private val lookUpItemClass: Class<out LookUpItem>) : EditLookUpItem.LookUpItemFieldListener {
        override fun onLookUpItemFieldClicked(field: EditLookUpItem) {
            val customFields = pickListInfoProvider.getPickListInfoForClass(lookUpItemClass) ?: return

            this@EditDiscFragment.singleLookUpItemPickerLauncher.launch(SingleLookUpItemPickerActivityInput(customFields, field.value))
            this@EditDiscFragment.singleLookUpItemToPickFor = field
        }
    }

    /**
     * Tags under which each dialog is shown in childFragmentManager.
     */
    companion object {
        // Dialogs
        const val FRAGMENT_TAG_CREATE_DISC_AND_MOVE_DIALOG =
            "FRAGMENT_TAG_CREATE_DISC_AND_MOVE_DIALOG"
        const val FRAGMENT_TAG_REMOVE_DIALOG = "FRAGMENT_TAG_REMOVE_DIALOG"
        const val FRAGMENT_TAG_CREATE_HEADER_AND_MOVE_DIALOG =
            "FRAGMENT_TAG_CREATE_HEADER_AND_MOVE_DIALOG"
        const val FRAGMENT_TAG_MOVE_TO_ROOT_DIALOG = "FRAGMENT_TAG_MOVE_TO_ROOT_DIALOG"
        const val FRAGMENT_TAG_MOVE_TO_DISC_DIALOG = "FRAGMENT_TAG_MOVE_DIALOG"
        const val FRAGMENT_TAG_MOVE_TO_HEADER_DIALOG = "FRAGMENT_TAG_MOVE_TO_HEADER_DIALOG"
        const val FRAGMENT_TAG_EDIT_HEADER_DIALOG = "FRAGMENT_TAG_EDIT_HEADER_DIALOG"
        const val FRAGMENT_TAG_EDIT_TRACK_DIALOG = "FRAGMENT_TAG_EDIT_TRACK_DIALOG"
    }
}
