/*
 * Shows a dialog list of sub-collections that the user can reorder by dragging, choose as current,
 * rename, add or remove. Subclasses supply the list, the rename and remove dialogs and the save
 * step. onCreate snapshots the order and binds the two yes/no removal listeners to their tags.
 * onStart wires the RecyclerView, drag helper and toolbar and loads currentCollections. onPause
 * writes new ranks only when the order differs from the snapshot. The adapter reads
 * currentCollections directly, and the add, edit and remove flows each call reloadCollections when
 * they finish.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.DividerItemDecoration
import com.google.inject.Inject
import java.util.Collections
import java.util.Locale

abstract class CollectionsFragment : OptionalFullscreenDialogFragment() {

    /**
     * Tags under which child dialogs are shown; the two confirmation tags are also the keys handed
     * to bindListener in onCreate.
     */
    private companion object {
        const val FRAGMENT_TAG_ADD_COLLECTION = "FRAGMENT_TAG_ADD_COLLECTION"
        const val FRAGMENT_TAG_EDIT_COLLECTION = "FRAGMENT_TAG_EDIT_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_COLLECTION = "FRAGMENT_TAG_REMOVE_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_LAST_COLLECTION = "FRAGMENT_TAG_REMOVE_LAST_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_EMPTY_COLLECTION = "FRAGMENT_TAG_REMOVE_EMPTY_COLLECTION"
    }

    /**
     * Called once in onCreate for the snapshot and again by every reloadCollections; the drag code
     * swaps entries of the returned list in place, so it must support element replacement at
     * runtime.
     */
    abstract fun getSubCollectionList(): List<SubCollectionBase>
    abstract fun getNewRenameCollectionFragment(): RenameCollectionFragment
    abstract fun getNewRemoveCollectionFragment(): RemoveCollectionFragment
    /**
     * Called from onPause once per listed collection, after its sortRank has been set to its list
     * index.
     */
    abstract fun save(subCollection: SubCollectionBase)

    @Inject
    private lateinit var appConstants: AppConstants
    @Inject
    private lateinit var prefs: Prefs
    @Inject
    private lateinit var database: Database

    /**
     * Backing data for the adapter; dragging reorders this list in place rather than copying it.
     */
    var currentCollections: List<SubCollectionBase>? = null
    private var initialCollections: List<SubCollectionBase>? = null

    /**
     * Set when a removal confirmation is shown and read by the matching yes listener, which clears
     * it; choosing No leaves it set until the next removal request overwrites it.
     */
    private var collectionToRemove: SubCollectionBase? = null

    private var recyclerView: RecyclerView? = null

    private var topTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read the injected fields so a missing injection fails right away
        appConstants
        prefs
        database

        // Snapshot of the order when the screen opens; shouldReindex compares against it, and it
        // is refreshed each time the order is saved.
        this.initialCollections = getSubCollectionList()

        // Uses the same listener objects that removeCollectionButtonPushed passes to newInstance,
        // keyed by the tags those dialogs are shown under.
        ThreeButtonDialogFragment.bindListener(
            childFragmentManager,
            FRAGMENT_TAG_REMOVE_LAST_COLLECTION,
            onRemoveLastCollectionListener
        )
        ThreeButtonDialogFragment.bindListener(
            childFragmentManager,
            FRAGMENT_TAG_REMOVE_EMPTY_COLLECTION,
            onRemoveEmptyCollectionListener
        )
    }

    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_collections
    }

    override fun fragmentMenuResourceID(): Int {
        return R.menu.fragment_collections
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemID = item.itemId

        return if (itemID == R.id.collections_menu_add) {
            addCollectionButtonPushed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun windowTitle(): String {
        return "Manage Collections"
    }

    override fun desiredDialogWidthDP(): Int {
        return 540
    }

    override fun desiredDialogHeightDP(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun dismissOnTouchOutside(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()

        // onStart can run more than once, so the divider is added only when none exists yet, which
        // keeps dividers from stacking.
        recyclerView = getViewForID(R.id.recyclerview) as? RecyclerView
        context?.let { context ->
            recyclerView?.layoutManager = LinearLayoutManager(context)
            if (recyclerView?.itemDecorationCount == 0) recyclerView?.addItemDecoration(
                DividerItemDecoration(
                    context, 1, 2
                )
            )
        }
        recyclerView?.adapter = MyAdapter()
        recyclerView?.setNestedScrollingEnabled(false)

        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Only vertical drag is enabled and no swipe direction is given, so onSwiped has
                // nothing to handle.
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN or ItemTouchHelper.UP)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Each onMove is one adjacent step. Dragging A down two rows in [A, B, C] gives
                // [B, A, C], then [B, C, A]. The list itself changes at once, so onPause sees the
                // new order.
                Collections.swap(currentCollections, viewHolder.adapterPosition, target.adapterPosition)
                recyclerView.adapter?.notifyItemMoved(
                    viewHolder.adapterPosition, target.adapterPosition
                )
                return true
            }

            override fun onSwiped(p0: RecyclerView.ViewHolder, p1: Int) {
                // Doing nothing here
            }
        })
        recyclerView?.let {
            itemTouchHelper.attachToRecyclerView(it)
        }

        topTextView = getViewForID(android.R.id.text1) as TextView?
        reloadCollections()

        // Uses the theme's homeAsUpIndicator as the toolbar's close button; if that drawable
        // cannot be loaded, an exception is thrown instead of leaving the toolbar without a way to
        // dismiss.
        getFragmentToolbar()?.let { toolbar ->
            context?.let { context ->
                val typedValue = TypedValue()
                context.theme.resolveAttribute(
                    R.attr.homeAsUpIndicator, typedValue, true
                )
                val resourceId = typedValue.resourceId
                ContextCompat.getDrawable(context, resourceId)?.let {
                    toolbar.navigationIcon = it
                    toolbar.setNavigationOnClickListener { dismiss() }
                } ?: throw IllegalArgumentException("Cannot load drawable $resourceId")
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Every entry is ranked by its index, not only the moved ones. The snapshot is then
        // replaced by a copy, so a later pause with no further moves writes nothing.
        if (shouldReindex()) {
            currentCollections?.forEachIndexed { index, subCollection ->
                subCollection.sortRank = index
                save(subCollection)
            }
            initialCollections = currentCollections?.toList()
        }
    }

    /**
     * Replaces the list with a fresh one from the subclass rather than merging, so the rows show
     * whatever order getSubCollectionList returns.
     */
    private fun reloadCollections() {
        currentCollections = getSubCollectionList()
        recyclerView?.adapter?.notifyDataSetChanged()
        // The elvis operator binds tighter than ==, so a null list counts as size 0 and gets the
        // reorder hint; exactly one collection gets the create hint.
        if (currentCollections?.size ?: 0 == 1) {
            topTextView?.text = "Tap + to create an extra collection."
        } else {
            topTextView?.text = "Tap and hold a collection to change its position."
        }
    }

    private fun addCollectionButtonPushed() {
        getNewRenameCollectionFragment().apply {
            setOnDismissListener {
                reloadCollections()
            }
            show(this@CollectionsFragment.childFragmentManager, FRAGMENT_TAG_ADD_COLLECTION)
        }
    }

    /**
     * Same dialog as adding, but setting existingCollection makes it act on this collection.
     */
    private fun editCollectionButtonPushed(subCollection: SubCollectionBase) {
        getNewRenameCollectionFragment().apply {
            existingCollection = subCollection
            setOnDismissListener {
                reloadCollections()
            }
            show(this@CollectionsFragment.childFragmentManager, FRAGMENT_TAG_EDIT_COLLECTION)
        }
    }

    /**
     * Stores the chosen hash, then refreshes all rows so the activated highlight moves before the
     * dialog closes.
     */
    private fun didPickCollection(subCollection: SubCollectionBase) {
        prefs.setCurrentCollectionHash(subCollection.hash)
        recyclerView?.adapter?.notifyDataSetChanged()

        dismiss()
    }

    private fun removeCollectionButtonPushed(subCollection: SubCollectionBase) {
        // Both checks are computed up front, but the when tests lastCollection first. So a sole
        // collection that is also empty still gets the warning that its items will be removed.
        val lastCollection = currentCollections?.size ?: 0 == 1
        // Counts items of every status in this collection; a null hash is passed as an empty
        // string.
        val emptyCollection = database.countCollectibles(
            DatabaseFilter(
                CollectionStatus.allStatuses(),
                "",
                subCollection.hash ?: "",
                null
            )
        ) == 0

        when {
            lastCollection -> {
                collectionToRemove = subCollection
                ThreeButtonDialogFragment.newInstance(
                    "Remove collection",
                    "If you remove '${subCollection.displayName}', all ${appConstants.collectibleNamePlural?.lowercase(Locale.getDefault())} in this collection will also be removed. Are you sure you want to remove '${subCollection.displayName}'?",
                    "Yes",
                    null,
                    "No",
                    onRemoveLastCollectionListener
                ).show(childFragmentManager, FRAGMENT_TAG_REMOVE_LAST_COLLECTION)
            }
            emptyCollection -> {
                collectionToRemove = subCollection
                ThreeButtonDialogFragment.newInstance(
                    "Remove collection",
                    "Are you sure you want to remove the empty collection: '${subCollection.displayName}'?",
                    "Yes",
                    null,
                    "No",
                    onRemoveEmptyCollectionListener
                ).show(childFragmentManager, FRAGMENT_TAG_REMOVE_LAST_COLLECTION)
            }
            else -> {
                // With more than one collection and a non-empty target, the subclass dialog takes
                // over and also receives the full current list.
                getNewRemoveCollectionFragment().apply {
                    collectionToRemove = subCollection
                    allCollections = currentCollections
                    setOnDismissListener {
                        reloadCollections()
                    }
                    show(this@CollectionsFragment.childFragmentManager, FRAGMENT_TAG_REMOVE_COLLECTION)
                }
            }
        }
    }

    /**
     * Handles removal of the only collection. After the database callback it inserts a default
     * sub-collection and makes it current, so a current collection still exists afterwards.
     */
    private val onRemoveLastCollectionListener = object :
        ThreeButtonDialogFragment.OnYesNoClickListener() {
        override fun onNoClicked(dialogFragment: ThreeButtonDialogFragment) {
            // Cancel not necessary
        }

        override fun onYesClicked(dialogFragment: ThreeButtonDialogFragment) {
            collectionToRemove?.let {
                database.removeSubCollection(it) {
                    val defaultSubCollection = database.insertDefaultSubCollection()
                    defaultSubCollection.hash?.let {
                        prefs.setCurrentCollectionHash(it)
                    }

                    reloadCollections()
                }
            }
            // Cleared right after the removal starts; the callback keeps using the value captured
            // by let.
            collectionToRemove = null
        }
    }

    private val onRemoveEmptyCollectionListener = object :
        ThreeButtonDialogFragment.OnYesNoClickListener() {
        override fun onNoClicked(dialogFragment: ThreeButtonDialogFragment) {
            // Cancel not necessary
        }

        override fun onYesClicked(dialogFragment: ThreeButtonDialogFragment) {
            collectionToRemove?.let {
                // The hash is captured before removal because collectionToRemove is nulled below,
                // possibly before the callback runs.
                val removedHash = collectionToRemove?.hash
                database.removeSubCollection(it) {
                    // Only when the removed collection was the current one does the first
                    // remaining sub-collection become current. This path is reached only when the
                    // list did not hold exactly one entry.
                    if (removedHash == prefs.getCurrentCollectionHash()) {
                        val subCollections = database.getSubCollections()
                        prefs.setCurrentCollectionHash(subCollections?.get(0)?.hash)
                    }

                    reloadCollections()
                }
            }
            collectionToRemove = null
        }
    }

    /**
     * Compares hashes position by position over the shorter of the two lists, and returns false if
     * either list is null. Example: [A, B, C] against [A, C, B] returns true at index 1. [A, B]
     * against [A, B, C] returns false, because the extra tail is never compared.
     */
    private fun shouldReindex(): Boolean {
        val initialCollections = initialCollections ?: return false
        val currentCollections = currentCollections ?: return false
        var index = 0
        val sizeCollections = initialCollections.size

        if (sizeCollections > 0) {
            while (index < sizeCollections && index < currentCollections.size) {
                val initialCollection = initialCollections[index]
                val requestedSubCollection = currentCollections[index]

                if (initialCollection.hash != requestedSubCollection.hash) {
                    return true
                }
                index++
            }
        }

        return false
    }

    /**
     * Reads currentCollections on every call, so changes take effect only after a notify call.
     */
    private inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.collection_cell, parent, false)

            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return currentCollections?.size ?: 0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Holders are recycled, so old text and click handlers are reset before rebinding.
            holder.clear()

            // Looks up the current collection on each bind, so the highlight follows the stored
            // preference after notifyDataSetChanged.
            val currentSubCollection = database.getSubCollectionForHash(prefs.getCurrentCollectionHash())
            val subCollection = currentCollections?.get(position) ?: return

            // The activated state marks the row whose hash matches the current collection.
            holder.itemView.isActivated = subCollection.hash == currentSubCollection?.hash

            holder.textView?.text = subCollection.displayName

            holder.editButton?.setOnClickListener {
                editCollectionButtonPushed(subCollection)
            }

            holder.deleteButton?.setOnClickListener {
                removeCollectionButtonPushed(subCollection)
            }

            holder.itemView.setOnClickListener {
                didPickCollection(subCollection)
            }

            // Each bind runs a database count of all statuses for this row's collection.
            holder.count.text = database.countCollectibles(
                DatabaseFilter(
                    CollectionStatus.allStatuses(), "", subCollection.hash, null
                )
            ).toString()
        }
    }

    /**
     * Finds the name, edit and delete views by platform ids and the item count by an app id; count
     * is required, while the other three may be null.
     */
    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var textView: TextView? = null
        var editButton: ImageButton? = null
        var deleteButton: ImageButton? = null
        var count: TextView

        init {
            textView = itemView.findViewById(android.R.id.text1)
            editButton = itemView.findViewById(android.R.id.button1)
            deleteButton = itemView.findViewById(android.R.id.button2)
            count = itemView.findViewById(R.id.count)
        }

        fun clear() {
            textView?.text = ""

            editButton?.setOnClickListener { }
            deleteButton?.setOnClickListener { }
        }
    }
}
