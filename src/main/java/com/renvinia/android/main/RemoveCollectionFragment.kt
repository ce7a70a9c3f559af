/*
 * Asks what should happen to a collection that is being removed: delete it along with its items,
 * move the items into another collection, or cancel. The caller sets collectionToRemove and
 * allCollections, and onStart builds the message text from them and wires the buttons. Remove-all
 * deletes through the database, and its completion callback picks a new current collection if
 * needed before dismissing. Move opens the subclass's MoveCollectionFragment as a child dialog
 * under a fixed tag. A shared listener closes this dialog once the merge is done, and onCreate
 * reattaches that listener to a child dialog restored after recreation.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.util.Prefs
import com.google.inject.Inject

abstract class RemoveCollectionFragment : OptionalFullscreenDialogFragment() {

    private companion object {
        /**
         * The same tag is used to show the move dialog and to find it again in onCreate, so both
         * uses must stay in step.
         */
        const val FRAGMENT_TAG_MOVE_COLLECTION = "FRAGMENT_TAG_MOVE_COLLECTION"
    }

    @Inject
    private var appConstants: AppConstants? = null
    @Inject
    private var prefs: Prefs? = null
    @Inject
    private var database: Database? = null

    /**
     * Set by the caller before showing. If it is null, or its name is null or empty, the text
     * falls back to "a collection".
     */
    var collectionToRemove: SubCollectionBase? = null
    var allCollections: List<SubCollectionBase>? = null
    /**
     * minus drops the first element equal to collectionToRemove; this stays null if either input
     * is null.
     */
    private var remainingCollections: List<SubCollectionBase>? = null

    //*************************************************************************************************
    //region Properties

    private var boldTextView: TextView? = null
    private var secondTextView: TextView? = null
    private var removeAllButton: Button? = null
    private var moveButton: Button? = null
    private var cancelButton: Button? = null

    //endregion

    //*************************************************************************************************
    //region interface MoveCollectionFragmentListener

    private val mergeListener = object : MoveCollectionFragment.MoveCollectionFragmentListener {
        override fun didMergeCollections(moveCollectionFragment: MoveCollectionFragment) {
            // merged
            dismiss()
        }
    }

    //endregion

    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_collection_remove
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val db = database
        val app = appConstants
        val prefs = prefs

        // Reattach the listener to a move dialog that survived recreation
        val child = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MOVE_COLLECTION)
        if (child is MoveCollectionFragment) {
            child.listener = mergeListener
        }
    }

    override fun onStart() {
        super.onStart()

        boldTextView = getViewForID(android.R.id.text1) as TextView?
        secondTextView = getViewForID(android.R.id.text2) as TextView?
        removeAllButton = getViewForID(android.R.id.button1) as Button?
        moveButton = getViewForID(android.R.id.button2) as Button?
        cancelButton = getViewForID(R.id.cancelButton) as Button?

        val collectionDisplayName: String
        // For example, a name of Vinyl becomes 'Vinyl' in quotes, while a null or empty name gives
        // "a collection".
        if (collectionToRemove?.displayName.isNullOrEmpty()) {
            collectionDisplayName = "a collection"
        } else {
            collectionDisplayName = "'" + collectionToRemove?.displayName + "'"
        }

        collectionToRemove?.let { collectionToRemove ->
            remainingCollections = allCollections?.minus(collectionToRemove)
        }

        // For example, "Albums" becomes "albums"; with no constant it falls back to "items".
        val collectiblesNamePlural = appConstants?.collectibleNamePlural?.lowercase() ?: "items"
        boldTextView?.text = "You are about to remove " + collectionDisplayName + "."

        secondTextView?.text = "What would you like to do with the " + collectiblesNamePlural + " in this collection?"

        removeAllButton?.text = "Remove all " + collectiblesNamePlural
        removeAllButton?.setOnClickListener {
            // Checked before removal starts, so the comparison reflects the state before the
            // collection is gone.
            val currentCollection = database?.getSubCollectionForHash(prefs?.currentCollectionHash)
            val isRemovingCurrent = currentCollection?.hash == collectionToRemove?.hash

            // Inside the callback the first remaining collection becomes current. If none remain,
            // a default one is inserted so that a current collection still exists. If the insert
            // yields no hash, the preference is left unchanged.
            database?.removeSubCollection(collectionToRemove) {
                if (isRemovingCurrent) {
                    val collections = database?.subCollections ?: emptyList()
                    if (collections.size > 0) {
                        prefs?.currentCollectionHash = collections[0].hash
                    } else {
                        database?.insertDefaultSubCollection()?.hash?.let { hash ->
                            prefs?.currentCollectionHash = hash
                        }
                    }
                }

                // Dismissed once the removal is done, so the list reloaded on dismiss no longer
                // holds the removed collection.
                this.dismiss()
            }
        }

        moveButton?.setOnClickListener {
            // Listener and hash must be set before show, because MoveCollectionFragment resolves
            // the collection in its onCreate.
            val f = getNewMoveCollectionFragment()
            f.listener = mergeListener
            f.collectionHashToRemove = collectionToRemove?.hash
            f.show(childFragmentManager, FRAGMENT_TAG_MOVE_COLLECTION)
        }

        cancelButton?.setOnClickListener { this@RemoveCollectionFragment.dismiss() }
    }

    /**
     * Subclasses return a new instance that has not been shown yet, on each call.
     */
    abstract fun getNewMoveCollectionFragment(): MoveCollectionFragment

    //*************************************************************************************************
    //region OptionalFullscreenDialogFragment (overrides)

    override fun desiredDialogHeightDP(): Int {
        return FrameLayout.LayoutParams.WRAP_CONTENT
    }

    override fun desiredDialogWidthDP(): Int {
        return 540
    }

    override fun windowTitle(): String {
        return "Remove collection"
    }

    override fun dismissOnTouchOutside(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    //endregion
}
