/*
 * An abstract screen lists sub-collections and lets the user reorder them by dragging, pick one as
 * current, add or rename them, and remove them. It also reports to its caller whether anything was
 * stored. Subclasses supply the list, the adapter, the dialogs and how one collection is saved.
 * Drags swap entries of currentCollections in place, and onPause compares that order with
 * initialCollections, writing a sortRank to every entry when they differ. Dialog listeners and
 * removal callbacks call setDidSave and then reloadCollections, so the result intent carries a
 * change flag that Contract turns into a Boolean for the launching screen.
 */
package com.renvinia.android.managecollections

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import java.util.Collections

abstract class ManageCollectionsActivity : DialogWhenLargeActivity() {
    private lateinit var database: Database
    private lateinit var prefs: Prefs
    /**
     * Rows shown by the adapter, in display order; drags swap entries here directly and
     * reloadCollections replaces the whole list.
     */
    var currentCollections: List<SubCollectionBase> = emptyList()
    private lateinit var appConstants: AppConstants
    private lateinit var toolbar: Toolbar
    private lateinit var newCollectionButton: Button
    private lateinit var recyclerView: RecyclerView
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var collectionsAdapter: CollectionsAdapter
    private lateinit var alwaysShowSwitch: SwitchCompat
    /**
     * Set just before one of the yes/no removal dialogs is shown and cleared when its removal
     * completes, so the dialog listener knows which collection to delete.
     */
    private var collectionToRemove: SubCollectionBase? = null
    /**
     * Order last written to the database; while it is null, shouldReindex returns false and
     * onPause saves nothing.
     */
    private var initialCollections: List<SubCollectionBase>? = null

    /**
     * The activity fills in this dialog's collection, list, listener and plural name before
     * showing it, for a collection that still holds items.
     */
    protected abstract val removeCollectionFragment: RemoveCollectionFragment

    /**
     * One dialog serves both adding and renaming; renaming sets existingSubCollection before it is
     * shown.
     */
    protected abstract val newOrEditCollectionFragment: NewOrRenameCollectionFragment

    protected abstract fun getNewCollectionsAdapter(): CollectionsAdapter

    /**
     * Read on create and after every save, merge or removal; the returned order is taken as the
     * stored order that drags are compared against.
     */
    protected abstract fun getSubCollectionList(): List<SubCollectionBase>

    /**
     * Called once per collection when onPause writes new sortRank values.
     */
    protected abstract fun save(collection: SubCollectionBase)

    /**
     * Supplies the plural item name that the removal dialog is given for this collection.
     */
    abstract fun getCollectibleNamePluralForCollection(collection: SubCollectionBase): String

    /**
     * Holds the views of one collection_cell row; the name and both buttons use platform ids,
     * while the drag handle and count use app ids.
     */
    protected open inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
        val dragIndicatorImageView: ImageView = itemView.findViewById(R.id.dragIndicatorImageView)
        val editButton: ImageButton = itemView.findViewById(android.R.id.button1)
        val deleteButton: ImageButton = itemView.findViewById(android.R.id.button2)
        val count: TextView = itemView.findViewById(R.id.count)

        /**
         * Replaces the button listeners with no-ops, so a reused row never keeps handlers bound to
         * the collection it showed before.
         */
        fun clear() {
            textView.text = ""
            editButton.setOnClickListener {}
            deleteButton.setOnClickListener {}
        }
    }

    /**
     * Pairs with the slide-from-bottom transition set in onCreate, so the screen slides back down
     * when it closes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dependencies come from the application singleton and are assigned before super.onCreate
        // runs.
        database = CLZApplication.instance.database
        prefs = CLZApplication.instance.prefs
        appConstants = CLZApplication.instance.appConstants
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        setContentView(R.layout.activity_managecollections)

        // Taken on opening and again after each reindex in onPause, as the order to compare
        // against. reloadCollections replaces currentCollections but never this list, so onPause
        // compares the final order against the last stored one.
        initialCollections = getSubCollectionList()

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Manage Collections"

        newCollectionButton = findViewById(R.id.newCollectionButton)
        newCollectionButton.setOnClickListener {
            newCollectionButtonPushed()
        }

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, 1, 2))
        collectionsAdapter = getNewCollectionsAdapter()
        recyclerView.adapter = collectionsAdapter
        recyclerView.isNestedScrollingEnabled = false
        // Collections are reordered by dragging up or down; swiping does nothing
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // Only vertical drag is allowed; no swipe flags are set, so swiping never starts and
            // onSwiped has nothing to do.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Each callback swaps the entries at the two positions and then notifies the
                // adapter, so the list and the rows stay in step. For example, moving row 0 onto
                // row 1 turns [A, B, C] into [B, A, C].
                Collections.swap(currentCollections, viewHolder.adapterPosition, target.adapterPosition)
                collectionsAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                // Returning true tells ItemTouchHelper the move was applied.
                return true
            }

            override fun onSwiped(recyclerView: RecyclerView.ViewHolder, direction: Int) {}
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // Loading waits until the adapter exists, because reloadCollections notifies it.
        reloadCollections()

        alwaysShowSwitch = findViewById(R.id.alwaysShowSwitch)
        // The switch writes prefs.showCollectionsBar as soon as it is toggled and does not call
        // setDidSave.
        alwaysShowSwitch.isChecked = prefs.showCollectionsBar
        alwaysShowSwitch.setOnCheckedChangeListener { _, isChecked -> prefs.showCollectionsBar = isChecked }

        // Each view adds the system bar inset to the padding it was given, so the toolbar area
        // clears the status bar and the bottom bar clears the navigation bar.
        findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { view, insets, padding ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = padding.top + systemBars.top)
        }

        findViewById<View>(R.id.bottomBar).doOnApplyWindowInsetsPadding { view, insets, padding ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(bottom = padding.bottom + systemBars.bottom)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like back, so the screen closes with the same
                // exit transition.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Every collection is given a sortRank equal to its position, but only when the order
        // differs from the last stored one. For example, [A, B, C] dragged to [B, A, C] saves B=0,
        // A=1, C=2.
        if (shouldReindex()) {
            for ((index, collection) in currentCollections.withIndex()) {
                collection.sortRank = index
                save(collection)
            }
            // After saving, the new order becomes the baseline, so a later pause with no further
            // drag saves nothing.
            setDidSave()
            initialCollections = currentCollections.toList()
        }
    }

    private fun didPickCollection(collection: SubCollectionBase) {
        prefs.currentCollectionHash = collection.hash
    }

    /**
     * Binds each entry of currentCollections to a row; subclasses provide their instance through
     * getNewCollectionsAdapter.
     */
    protected open inner class CollectionsAdapter : RecyclerView.Adapter<CollectionViewHolder>() {

        override fun getItemCount(): Int {
            return currentCollections.size
        }

        override fun onBindViewHolder(viewHolder: CollectionViewHolder, position: Int) {
            viewHolder.clear()

            // The current collection is looked up on each bind, so the row whose hash matches
            // prefs.currentCollectionHash is drawn activated.
            val currentCollection = database.getSubCollectionForHash(prefs.currentCollectionHash)
            val item = currentCollections[position] ?: return

            viewHolder.itemView.isActivated = item.hash == currentCollection?.hash
            viewHolder.textView.text = item.displayName
            viewHolder.editButton.setOnClickListener { editCollectionButtonPushed(item) }
            viewHolder.deleteButton.setOnClickListener { removeCollectionButtonPushed(item) }
            viewHolder.itemView.setOnClickListener {
                didPickCollection(item)
            }
            // The item count is queried from the database each time the row binds, using a filter
            // built from all statuses and this collection's hash.
            viewHolder.count.text = database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", item.hash, null)).toString()
            // Pressing the handle starts a drag at once, without a long press, and returning true
            // consumes the touch.
            viewHolder.dragIndicatorImageView.setOnTouchListener { view, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(viewHolder)
                }
                true
            }

            // A tap makes this collection current and closes the screen.
            viewHolder.itemView.setOnClickListener(View.OnClickListener {
                prefs.currentCollectionHash = item.hash
                finish()
            })
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): CollectionViewHolder {
            val layoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.collection_cell, viewGroup, false)
            return CollectionViewHolder(layoutView)
        }
    }

    /**
     * Both outcomes of the removal dialog change what is stored, so each marks the result as
     * changed and re-reads the list.
     */
    private val removeCollectionFragmentListener = object : RemoveCollectionFragment.Listener {
        override fun removeCollectionFragmentDidMergeCollection(removeCollectionFragment: RemoveCollectionFragment) {
            setDidSave()
            reloadCollections()
        }

        override fun removeCollectionFragmentDidRemoveCollection(removeCollectionFragment: RemoveCollectionFragment) {
            setDidSave()
            reloadCollections()
        }
    }

    /**
     * Runs after a create or rename is saved; the list is re-read, and the saved collection passed
     * in is not used.
     */
    private val newOrRenameCollectionFragmentListener = object : NewOrRenameCollectionFragment.Listener {
        override fun newOrRenameCollectionsFragmentDidSaveChanges(fragment: NewOrRenameCollectionFragment, savedSubCollection: SubCollectionBase) {
            setDidSave()
            reloadCollections()
        }
    }

    private fun editCollectionButtonPushed(collection: SubCollectionBase) {
        // Editing uses the same dialog as creating, with the collection to edit set before it is
        // shown.
        val fragment = newOrEditCollectionFragment
        fragment.existingSubCollection = collection
        fragment.listener = newOrRenameCollectionFragmentListener
        fragment.show(supportFragmentManager, FRAGMENT_TAG_EDIT_COLLECTION)
    }

    private fun newCollectionButtonPushed() {
        val fragment = newOrEditCollectionFragment
        fragment.listener = newOrRenameCollectionFragmentListener
        fragment.show(supportFragmentManager, FRAGMENT_TAG_ADD_COLLECTION)
    }

    /**
     * Redraws every row, which also refreshes item counts and the activated highlight.
     */
    private fun reloadCollections() {
        currentCollections = getSubCollectionList()
        collectionsAdapter.notifyDataSetChanged()
    }

    /**
     * Three cases are checked in order: the last remaining collection, an empty collection, then
     * one that still holds items. With two collections and the tapped one holding 0 items, the
     * empty-collection dialog is shown. With a single collection, the last-collection warning is
     * shown whatever its count.
     */
    private fun removeCollectionButtonPushed(collection: SubCollectionBase) {
        val onlyOneCollection = currentCollections.size == 1
        val collectionEmpty = database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", collection.hash, null)) == 0

        if (onlyOneCollection) {
            collectionToRemove = collection
            val message = ("If you remove '" + collection.displayName
                    + "', all " + appConstants.collectibleNamePlural.lowercase()
                    + " in this collection will also be removed. Are you sure you want to remove '"
                    + collection.displayName + "'?")
            val fragment = ThreeButtonDialogFragment.newInstance(
                "Remove collection", message, "Yes", null, "No",
                onRemoveLastCollectionListener
            )
            fragment.show(supportFragmentManager, FRAGMENT_TAG_REMOVE_LAST_COLLECTION)
        } else if (collectionEmpty) {
            collectionToRemove = collection
            val message = ("Are you sure you want to remove the empty collection: '"
                    + collection.displayName + "'?")
            val fragment = ThreeButtonDialogFragment.newInstance(
                "Remove collection", message, "Yes", null, "No",
                onRemoveEmptyCollectionListener
            )
            fragment.show(supportFragmentManager, FRAGMENT_TAG_REMOVE_LAST_COLLECTION)
        } else {
            val removeCollectionFragment = removeCollectionFragment
            // The dialog receives the collection, the full current list, the listener and the
            // plural item name before it is shown.
            removeCollectionFragment.collectionToRemove = collection
            removeCollectionFragment.allCollections = currentCollections
            removeCollectionFragment.listener = removeCollectionFragmentListener
            removeCollectionFragment.collectibleNamePlural =
                getCollectibleNamePluralForCollection(collection)
            removeCollectionFragment.show(supportFragmentManager, FRAGMENT_TAG_REMOVE_COLLECTION)
        }
    }

    private val onRemoveLastCollectionListener =
        object : ThreeButtonDialogFragment.OnYesNoClickListener() {
            override fun onNoClicked(fragment: ThreeButtonDialogFragment) {}

            // Removal runs in the database with a completion callback, and a loading dialog covers
            // the wait.
            override fun onYesClicked(fragment: ThreeButtonDialogFragment) {
                collectionToRemove?.let {
                    showIndeterminateLoadingDialog()
                    database.removeSubCollection(it,
                        object : Database.GenericEmptyResultListener {
                            override fun didComplete() {
                                hideIndeterminateLoadingDialog()

                                // A default collection is inserted right after the last one is
                                // removed, so the list is not left empty. It becomes current only
                                // when its hash is non-empty.
                                val new = database.insertDefaultSubCollection()
                                val newHash = new.hash
                                if (!TextUtils.isEmpty(newHash)) {
                                    prefs.currentCollectionHash = newHash
                                }

                                setDidSave()
                                reloadCollections()
                                collectionToRemove = null
                            }
                        })
                }
            }
        }

    private val onRemoveEmptyCollectionListener =
        object : ThreeButtonDialogFragment.OnYesNoClickListener() {
            override fun onNoClicked(fragment: ThreeButtonDialogFragment) {}

            override fun onYesClicked(fragment: ThreeButtonDialogFragment) {
                collectionToRemove?.let {
                    // The hash is read before removal, to compare with the current selection once
                    // removal completes.
                    val collectionHash = it.hash
                    showIndeterminateLoadingDialog()
                    database.removeSubCollection(it,
                        object : Database.GenericEmptyResultListener {
                            override fun didComplete() {
                                hideIndeterminateLoadingDialog()

                                // If the removed collection was current, the selection moves to
                                // the first collection the database still holds. This path is only
                                // taken when more than one collection was listed.
                                if (collectionHash == prefs.currentCollectionHash) {
                                    prefs.currentCollectionHash = database.subCollections[0].hash
                                }

                                setDidSave()
                                reloadCollections()
                                collectionToRemove = null
                            }
                        })
                }
            }
        }

    /**
     * Marks the result as changed with RESULT_OK and the flag that Contract reads; calling it
     * again just sets the same result.
     */
    private fun setDidSave() {
        val resultIntent = Intent()
        resultIntent.putExtra(RESULT_KEY_DID_CHANGE, true)
        setResult(Activity.RESULT_OK, resultIntent)
    }

    /**
     * Compares hashes position by position over the shorter list and returns true at the first
     * mismatch. Initial [A, B, C] against current [A, C, B] differs at index 1, so it returns
     * true. Initial [A, B] against current [A, B, C] has no mismatch in that range, so it returns
     * false.
     */
    private fun shouldReindex(): Boolean {
        val currentCollectionList = currentCollections ?: return false
        val initialCollectionList = initialCollections ?: return false
        for (i in initialCollectionList.indices) {
            if (i >= currentCollectionList.size) {
                break
            }
            if (initialCollectionList.get(i).hash != currentCollectionList.get(i).hash) {
                return true
            }
        }
        return false
    }

    /**
     * Starts the subclass named in the input and parses the result as true only when the returned
     * intent carries the change flag. A null intent, as when the screen closes without setDidSave,
     * gives false.
     */
    class Contract : ActivityResultContract<ManageCollectionsActivityInput, Boolean>() {
        override fun createIntent(context: Context, input: ManageCollectionsActivityInput): Intent {
            return Intent(context, input.manageCollectionsClass)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            if (intent == null) {
                return false
            }
            return intent.getBooleanExtra(RESULT_KEY_DID_CHANGE, false)
        }
    }

    /**
     * Tags under which the dialogs are added to the fragment manager; the result key is private,
     * so callers read it only through Contract.
     */
    companion object {
        private const val RESULT_KEY_DID_CHANGE = "RESULT_KEY_DID_CHANGE"
        const val FRAGMENT_TAG_ADD_COLLECTION = "FRAGMENT_TAG_ADD_COLLECTION"
        const val FRAGMENT_TAG_EDIT_COLLECTION = "FRAGMENT_TAG_EDIT_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_COLLECTION = "FRAGMENT_TAG_REMOVE_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_EMPTY_COLLECTION = "FRAGMENT_TAG_REMOVE_EMPTY_COLLECTION"
        const val FRAGMENT_TAG_REMOVE_LAST_COLLECTION = "FRAGMENT_TAG_REMOVE_LAST_COLLECTION"
    }
}
