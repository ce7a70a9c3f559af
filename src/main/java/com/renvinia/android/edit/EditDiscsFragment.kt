/*
 * Shows an album's discs as a horizontal row of chip tabs and hosts one child EditDiscFragment
 * that edits whichever disc is selected. The disc list lives in an activity-scoped view model, so
 * it outlives this fragment's views. Loading wraps each album disc in an EditDisc, and saving
 * hands the list back to the album. Before the list or the selection changes, the child fragment's
 * pending edits are pushed into its current EditDisc with syncChanges, so typed values are not
 * lost. Tabs can be tapped to select a disc, dragged to reorder, or closed to remove, with a
 * confirmation dialog when the disc has content.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.TrackType
import com.renvinia.android.add.PrefillData
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.javamobile.android.music.R
import com.google.android.material.chip.Chip
import java.util.ArrayList
import java.util.Collections
import org.apache.commons.collections4.ListUtils

class EditDiscsFragment : EditBaseFragmentMaterial() {

    /**
     * Passed into each EditDisc built from an album disc in loadFromCollectible.
     */
    private val database: MusicDatabase = CLZApplicationMusic.instance.database

    private lateinit var discsView: View
    private lateinit var discAddChip: Chip
    private lateinit var discTabRecyclerView: RecyclerView
    private lateinit var viewModel: MyViewModel
    /**
     * Single child fragment reused for every disc; switching tabs only swaps its editDisc.
     */
    private lateinit var editDiscFragment: EditDiscFragment
    override val tabTitle = "Tracks"

    override fun getViewHierarchyForTablet(context: Context): View {
        return discsView
    }

    override fun getViewHierarchyForPhone(context: Context): View {
        return discsView
    }

    override fun validateInputs() {}

    override val cantSaveMessages: List<String> get() {
        return ArrayList()
    }

    /**
     * Replaces the whole list rather than appending, and selects the first disc if there is one.
     * The cast throws for any Collectible that is not an Album.
     */
    override fun loadFromCollectible(collectible: Collectible) {
        viewModel.discs = ArrayList()

        val album = collectible as Album

        for (disc in album.discs) {
            val editDisc = EditDisc(disc, database)
            viewModel.discs.add(editDisc)
        }
        addOrRemoveDiscFragment()

        if (viewModel.discs.size > 0) {
            editDiscFragment.editDisc = viewModel.discs[0]
        }
    }

    /**
     * The sync must come first so that edits still held by the child fragment reach the EditDisc
     * before the album copies the list.
     */
    override fun saveToCollectible(collectible: Collectible) {
        syncAllDiscChanges()

        val album = collectible as Album

        album.updateWithEditDiscs(viewModel.discs)
    }

    override val modifiedFieldNames: List<String> get() {
        return emptyList()
    }

    /**
     * The adapter refresh is posted so it runs on a later pass of the main thread, after the
     * current one finishes.
     */
    override fun clearViews() {
        viewModel.discs = ArrayList()
        addOrRemoveDiscFragment()
        discTabRecyclerView.post { tabAdapter.notifyDataSetChanged() }
    }

    /**
     * Appends to the existing list instead of replacing it: one empty disc holding a single
     * TRACK-type track, which becomes the selected disc.
     */
    override fun configureForAddManually() {
        viewModel.addManuallyInitialEditDisc = EditDisc()
        viewModel.addManuallyInitialEditTrack = EditTrack(TrackType.TRACK)
        val editDisc = viewModel.addManuallyInitialEditDisc
        if (editDisc != null) {
            editDisc.tracks?.add(viewModel.addManuallyInitialEditTrack)
        }
        if (editDisc != null) {
            viewModel.discs.add(editDisc)
            editDiscFragment.editDisc = editDisc
        }

        addOrRemoveDiscFragment()
    }

    override fun applyPrefill(inPrefillData: PrefillData) {}

    override fun editFragmentWillBecomeInactive() {
        editDiscFragment.willBecomeInactive()
    }

    override fun editFragmentWillBecomeActive() {}

    /**
     * The bounds check skips stale indexes. For example, an index of 2 with only 2 discs left
     * keeps the current selection instead of throwing.
     */
    override fun loadValuesFromViewModel() {
        val currentIndex = viewModel.currentDiscIndex

        if (currentIndex < viewModel.discs.size) {
            editDiscFragment.editDisc = viewModel.discs[viewModel.currentDiscIndex]
        }
    }

    /**
     * If the shown disc is no longer in the list, indexOf returns -1 and the previously stored
     * index is kept.
     */
    override fun saveCurrentValuesToViewModel() {
        syncAllDiscChanges()

        val editDisc = editDiscFragment.editDisc
        if (editDisc != null) {
            val index = viewModel.discs.indexOf(editDisc)

            if (index >= 0) viewModel.currentDiscIndex = index
        }
    }

    override fun recordInitialValues() {
		// no op
    }

    override fun removeEditViewsFromParent() {
        discsView.removeFromParent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so the disc list survives recreation of this fragment.
        viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)

        val tag = FRAGMENT_TAG_DISC
        // After recreation the child fragment is found again by its tag and reused, so no
        // duplicate is added to the frame.
        var fragment = childFragmentManager.findFragmentByTag(tag) as? EditDiscFragment
        if (fragment == null) {
            fragment = EditDiscFragment()
            childFragmentManager.beginTransaction().add(R.id.frameLayout, fragment, tag).commit()
        }
        editDiscFragment = fragment
        // Listeners are re-attached on every onCreate, because they point into this instance and
        // its view model.
        editDiscFragment.editDiscListener = mEditDiscListener
        editDiscFragment.editDiscFragmentListener = mEditDiscFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context

        // The inflated hierarchy is kept in discsView and returned from both getViewHierarchy
        // methods. The method itself returns whatever the base class builds.
        discsView = inflater.inflate(R.layout.fragment_edit_discs, container, false)

        discAddChip = discsView.findViewById(R.id.discAddChip)
        discAddChip.setOnClickListener { addDiscButtonPushed() }

        discTabRecyclerView = discsView.findViewById(R.id.recyclerView)
        discTabRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        discTabRecyclerView.setAdapter(tabAdapter)

        val touchHelper = ItemTouchHelper(itemTouchHelperCallback)
        touchHelper.attachToRecyclerView(discTabRecyclerView)

        // Selects the first disc rather than the one at currentDiscIndex.
        if (viewModel.discs.size > 0) {
            editDiscFragment.editDisc = viewModel.discs[0]
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private val tabAdapter: RecyclerView.Adapter<TabViewHolder> = object : RecyclerView.Adapter<TabViewHolder>() {

        override fun getItemCount(): Int {
            return ListUtils.emptyIfNull(viewModel.discs).size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.disc_tab_view, parent, false)
            return TabViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            // The disc is captured at bind time for the close icon. The tap handlers instead read
            // the holder's position when clicked, so they follow later moves.
            val disc = viewModel.discs[holder.getAdapterPosition()]

            // Labels are 1-based: position 0 shows "Disc #1". After a drag, refreshTabs rebinds
            // the tabs so their numbers follow the new order.
            holder.mTabButton.setText("Disc #" + (position + 1))
            holder.mTabButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    editDiscFragment.syncChanges()
                    editDiscFragment.editDisc = viewModel.discs[holder.getAdapterPosition()]
                    discTabRecyclerView.post { tabAdapter.notifyDataSetChanged() }
                }
            })
            holder.mTabButton.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View?): Boolean {
                    editDiscFragment.syncChanges()
                    editDiscFragment.editDisc = viewModel.discs[holder.getAdapterPosition()]
                    discTabRecyclerView.post(object : Runnable {
                        override fun run() {
                        }
                    })

                    return true
                }
            })
            holder.mTabButton.setOnCloseIconClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mEditDiscListener.onRemoveButtonClicked(disc)
                }
            })

            // Compared by reference, so only the exact instance being edited is highlighted.
            holder.setActivated(viewModel.discs[position] === editDiscFragment.editDisc)
        }
    }

    /**
     * The editor frame is hidden while there are no discs.
     */
    private fun addOrRemoveDiscFragment() {
        discsView.findViewById<View>(R.id.frameLayout).visibility = if (viewModel.discs.size > 0) View.VISIBLE else View.GONE
    }

    private val itemTouchHelperCallback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
            // Only horizontal dragging is allowed. With no swipe flags set, onSwiped is not
            // reached.
            val dragFlags = ItemTouchHelper.START or ItemTouchHelper.END
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
        }

        // Swaps the two neighbouring entries. Dragging tab 0 onto tab 1 turns [A, B] into [B, A].
        // The disc now at the target position is A, the dragged one, so A stays selected.
        override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
            syncAllDiscChanges()

            Collections.swap(viewModel.discs, viewHolder.getAdapterPosition(), target.getAdapterPosition())

            syncAllDiscChanges()
            editDiscFragment.editDisc = viewModel.discs[target.getAdapterPosition()]
            tabAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition())
            refreshTabs()
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
			// ignored
        }
    }

    /**
     * Rebinds only holders that are currently attached, to update their labels and highlight.
     * Off-screen tabs are bound again when they scroll into view.
     */
    private fun refreshTabs() {
        val count = tabAdapter.getItemCount()
        for (i in 0 until count) {
            val holder = discTabRecyclerView.findViewHolderForAdapterPosition(i) as? TabViewHolder
            if (holder != null) {
                tabAdapter.onBindViewHolder(holder, i)
            }
        }
    }

    private val mEditDiscListener: EditDiscFragment.EditDiscListener = object : EditDiscFragment.EditDiscListener {

        // Discs not in the list (index -1) are ignored. A disc with content needs confirmation; an
        // empty disc is removed immediately.
        override fun onRemoveButtonClicked(editDisc: EditDisc) {
            val index = viewModel.discs.indexOf(editDisc)
            if (index != -1) {
                syncAllDiscChanges()

                if (editDisc != null && editDisc.hasContent()) {
                    ThreeButtonDialogFragment.newInstance("Remove disc", "Do you really want to remove this disc?", "Yes", null, "No", RemoveDiscListener(index)).show(getChildFragmentManager())
                } else {
                    removeDiscAtIndex(index)
                }
            }
        }
    }

    /**
     * Holds the index captured when the dialog was shown, and removes that index on Yes.
     */
    private inner class RemoveDiscListener(private val mIndex: Int) : ThreeButtonDialogFragment.OnYesNoClickListener() {

        override fun onYesClicked(dialogFragment: ThreeButtonDialogFragment) {
            removeDiscAtIndex(mIndex)
        }

        override fun onNoClicked(dialogFragment: ThreeButtonDialogFragment) {
			// no op
        }
    }

    /**
     * Selection moves to the same index, clamped to the last disc. Removing index 2 of 3 leaves
     * size 2, so index 1 is selected. If the list becomes empty, the index becomes -1, nothing is
     * selected, the frame is hidden and the app bar is expanded.
     */
    private fun removeDiscAtIndex(inIndex: Int) {
        var editIndex = inIndex
        viewModel.discs.removeAt(inIndex)
        addOrRemoveDiscFragment()

        discTabRecyclerView.post(object : Runnable {
            override fun run() {
                tabAdapter.notifyDataSetChanged()
            }
        })

        if (editIndex >= viewModel.discs.size) editIndex = viewModel.discs.size - 1

        if (editIndex >= 0) {
            editDiscFragment.editDisc = viewModel.discs[editIndex]
            discTabRecyclerView.post { tabAdapter.notifyDataSetChanged() }
        }

        val listener = editFragmentListener
        if (viewModel.discs.size == 0 && listener != null) {
            listener.setExpandAppBar(true)
        }
    }

    private fun syncAllDiscChanges() {
        editDiscFragment.syncChanges()
    }

    /**
     * getAllEditDiscs returns the live list, not a copy. addNewDisc appends a disc but neither
     * selects it nor changes the frame's visibility.
     */
    private val mEditDiscFragmentListener: EditDiscFragment.EditDiscFragmentListener = object : EditDiscFragment.EditDiscFragmentListener {

        override fun getAllEditDiscs(): List<EditDisc> {
            return viewModel.discs
        }

        override fun addNewDisc(): EditDisc {
            val editDisc = EditDisc()
            viewModel.discs.add(editDisc)
            discTabRecyclerView.post { tabAdapter.notifyDataSetChanged() }
            return editDisc
        }
    }

    /**
     * Appends a new disc, selects it and scrolls to its tab. With 3 discs, the new index is 3 and
     * its tab reads "Disc #4".
     */
    private fun addDiscButtonPushed() {
        syncAllDiscChanges()

        val editDisc = EditDisc()
        viewModel.discs.add(editDisc)
        addOrRemoveDiscFragment()

        val newIndex = viewModel.discs.size - 1

        editDiscFragment.editDisc = viewModel.discs[newIndex]
        discTabRecyclerView.post(object : Runnable {
            override fun run() {
                tabAdapter.notifyDataSetChanged()
            }
        })

        discTabRecyclerView.scrollToPosition(newIndex)
    }

    private inner class TabViewHolder(itemView: View) : ViewHolder(itemView) {
        /**
         * The chip inside disc_tab_view that serves as the tab button.
         */
        var mTabButton: Chip = itemView.findViewById(android.R.id.button1)

        /**
         * The selected tab uses the darker primary color; all other tabs use the normal primary
         * color.
         */
        fun setActivated(activated: Boolean) {
            if (activated) {
                mTabButton.setChipBackgroundColor(ColorStateList.valueOf(resources.getColor(com.renvinia.R.color.colorPrimaryDark)))
            } else {
                mTabButton.setChipBackgroundColor(ColorStateList.valueOf(resources.getColor(com.renvinia.R.color.colorPrimary)))
            }
        }
    }

    /**
     * Shared at activity scope; addManuallyInitialEditDisc and addManuallyInitialEditTrack keep
     * references to the objects created by configureForAddManually.
     */
    class MyViewModel : ViewModel() {
        var discs: ArrayList<EditDisc> = ArrayList()
        var currentDiscIndex = 0
        var addManuallyInitialEditDisc: EditDisc? = null
        var addManuallyInitialEditTrack: EditTrack? = null
    }

    companion object {
        /**
         * Tag used in onCreate to find or add the child EditDiscFragment.
         */
        private const val FRAGMENT_TAG_DISC = "FRAGMENT_TAG_DISC"
    }
}
