/*
 * Dialog that asks what happens to a collection's items when it is removed: move them to another
 * collection through a child MoveCollectionFragment, or delete them with the collection. Callers
 * set collectionToRemove and listener before showing it. onCreateDialog builds the buttons, and
 * onResume replaces their click handlers. The delete path shows a loading overlay, runs the
 * removal asynchronously, repoints the current-collection preference if needed, notifies the
 * listener and dismisses. Subclasses decide whether the move option appears and which move
 * fragment is used.
 */
package com.renvinia.android.managecollections

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.fragment.IndeterminateLoadingFragment
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.util.Prefs

abstract class RemoveCollectionFragment : RoboORMSherlockDialogFragment() {
    /**
     * A completed merge is reported through removeCollectionFragmentDidRemoveCollection, the same
     * callback as a plain removal, and then this dialog closes.
     */
    private val mergeListener: MoveCollectionFragment.MoveCollectionFragmentListener = object : MoveCollectionFragment.MoveCollectionFragmentListener {
        override fun didMergeCollections(moveCollectionFragment: MoveCollectionFragment) {
            listener?.removeCollectionFragmentDidRemoveCollection(this@RemoveCollectionFragment)
            dismiss()
        }
    }
    /**
     * Created in onCreateDialog and read in onResume, which relies on the dialog existing before
     * the fragment resumes.
     */
    private lateinit var myDialog: AlertDialog
    private lateinit var database: Database
    private lateinit var appConstants: AppConstants
    private lateinit var prefs: Prefs
    /**
     * When null, the message says "this collection" and the move fragment receives a null hash.
     */
    var collectionToRemove: SubCollectionBase? = null
    var allCollections: List<SubCollectionBase>? = null
    var listener: Listener? = null
    private var indeterminateLoadingFragment: IndeterminateLoadingFragment? = null
    /**
     * Only the message text uses this; the button labels use appConstants.collectibleNamePlural
     * instead.
     */
    var collectibleNamePlural = "collectibles"

    interface Listener {
        fun removeCollectionFragmentDidMergeCollection(removeCollectionFragment: RemoveCollectionFragment)
        fun removeCollectionFragmentDidRemoveCollection(removeCollectionFragment: RemoveCollectionFragment)
    }

    abstract val newMoveCollectionFragment: MoveCollectionFragment
    abstract fun shouldShowMoveOption(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        database = CLZApplication.instance.database
        appConstants = CLZApplication.instance.appConstants
        prefs = CLZApplication.instance.prefs
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogThemeRemoveCollection)
        val collectionName = collectionToRemove?.displayName ?: "this collection"
        builder.setTitle("Remove collection")
        // For a collection named Jazz this reads "You are about to remove 'Jazz'", then a line
        // break, then "What would you like to do with the collectibles in this collection?".
        builder.setMessage("You are about to remove '" + collectionName + "'\nWhat would you like to do with the " + collectibleNamePlural + " in this collection?")
        if (shouldShowMoveOption()) {
            val movePositiveButton = "Move all " + appConstants.collectibleNamePlural.lowercase() + " to other collection"
            // The listeners here are empty placeholders. AlertDialog closes itself after such a
            // click, so onResume installs View listeners that keep the dialog open until the work
            // finishes.
            builder.setPositiveButton(movePositiveButton, DialogInterface.OnClickListener { dialogInterface, i -> })
        }
        builder.setNeutralButton("Cancel", DialogInterface.OnClickListener { dialogInterface, i -> })
        builder.setNegativeButton("Remove all " + appConstants.collectibleNamePlural.lowercase(), DialogInterface.OnClickListener { dialogInterface, i -> })
        myDialog = builder.create()
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return myDialog
    }

    override fun onResume() {
        super.onResume()
        // getButton gives null when shouldShowMoveOption left out the positive button, so the safe
        // call skips it.
        val positiveButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.setOnClickListener(View.OnClickListener {
            val newMoveFragment = newMoveCollectionFragment
            newMoveFragment.listener = mergeListener
            newMoveFragment.collectionHashToRemove = collectionToRemove?.getHash()
            newMoveFragment.show(childFragmentManager, FRAGMENT_TAG_MOVE_COLLECTION)
        })
        val negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton?.setOnClickListener(View.OnClickListener {
            // This check runs before the removal, while the current hash can still be looked up.
            // Two null hashes also compare equal and count as a match.
            val currentSubCollection = database.getSubCollectionForHash(prefs.getCurrentCollectionHash())
            val changeDefaultCollection = currentSubCollection?.getHash() == collectionToRemove?.getHash()
            showIndeterminateLoadingDialog()
            database.removeSubCollection(collectionToRemove, object : Database.GenericEmptyResultListener {
                override fun didComplete() {
                    hideIndeterminateLoadingDialog()
                    if (changeDefaultCollection) {
                        // If the removed collection was the current one, the first remaining
                        // collection becomes current. If none remain, a default one is inserted. A
                        // null hash leaves the preference as it was.
                        val remainingSubcollections = database.subCollections ?: emptyList()
                        if (remainingSubcollections.isNotEmpty()) {
                            prefs.setCurrentCollectionHash(remainingSubcollections[0].getHash())
                        } else {
                            val defaultSubCollection = database.insertDefaultSubCollection()
                            val hash = defaultSubCollection.getHash()
                            if (hash != null) {
                                prefs.setCurrentCollectionHash(hash)
                            }
                        }
                    }
                    listener?.removeCollectionFragmentDidRemoveCollection(this@RemoveCollectionFragment)
                    dismiss()
                }
            })
        })
    }

    protected open fun showIndeterminateLoadingDialog() {
        // After state is saved no transaction is started. A second call while an overlay is
        // tracked does nothing, so at most one loading fragment is added.
        if (childFragmentManager.isStateSaved()) {
            return
        }
        if (indeterminateLoadingFragment != null) {
            return
        }
        val fragment = IndeterminateLoadingFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
        transaction.add(android.R.id.content, fragment, FRAGMENT_TAG_LOADING)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commitAllowingStateLoss()
        indeterminateLoadingFragment = fragment
    }

    protected open fun hideIndeterminateLoadingDialog() {
        // Under saved state this returns early, so the overlay stays and the field keeps its
        // reference.
        if (childFragmentManager.isStateSaved()) {
            return
        }
        if (indeterminateLoadingFragment == null) {
            return
        }
        val fragment = indeterminateLoadingFragment
        val transaction = childFragmentManager.beginTransaction()
        transaction.remove(fragment!!)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        transaction.commitAllowingStateLoss()
        indeterminateLoadingFragment = null
    }

    companion object {
        /**
         * Tags for the child move dialog and the loading overlay in childFragmentManager.
         */
        private const val FRAGMENT_TAG_MOVE_COLLECTION = "FRAGMENT_TAG_MOVE_COLLECTION"
        private const val FRAGMENT_TAG_LOADING = "FRAGMENT_TAG_LOADING"
    }
}
