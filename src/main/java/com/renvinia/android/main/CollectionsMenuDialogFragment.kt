/*
 * Builds the body of a popup menu that lists sub-collections, one row each, and marks the row
 * whose hash equals currentCollectionHash with a visible check mark and the activated state.
 * Tapping a row or the manage-collections area only reports to listener; this class neither
 * switches collections nor dismisses itself. subCollections and currentCollectionHash are lateinit
 * and are read inside getContent, so both must be assigned before the dialog creates its view.
 */
package com.renvinia.android.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.entity.SubCollectionBase

class CollectionsMenuDialogFragment : CustomContentDialogFragment() {

    /**
     * Callbacks for the two kinds of tap; each passes this fragment so the receiver can dismiss or
     * tell dialogs apart.
     */
    interface Listener {
        fun didSelectSubCollection(fragment: CollectionsMenuDialogFragment, subCollection: SubCollectionBase)
        fun didSelectManageCollections(fragment: CollectionsMenuDialogFragment)
    }

    var listener: Listener? = null

    lateinit var subCollections: List<SubCollectionBase>
    lateinit var currentCollectionHash: String

    override fun getContent(context: Context, container: ViewGroup?): ViewGroup {
        var rootView = LayoutInflater.from(context).inflate(R.layout.main_collections_dialog_content, container, false) as ViewGroup

        val inflater = LayoutInflater.from(context)
        val cellContainer = rootView.findViewById(R.id.cellContainer) as LinearLayout

        for (subCollection in subCollections) {

            // Inflated with attachToRoot false so that cellContainer's layout params apply, then
            // added explicitly below.
            val cellView = inflater.inflate(R.layout.main_collections_dialog_cell, cellContainer, false)

            val checkImageView = cellView.findViewById(R.id.checkMarkImageView) as ImageView
            val titleTextView = cellView.findViewById(R.id.titleTextView) as TextView
            titleTextView.text = subCollection.getDisplayName()

            // Plain string equality. If no hash matches, no row is checked, and if several share
            // the hash, each of them is checked.
            if (subCollection.getHash() == currentCollectionHash) {
                checkImageView.visibility = View.VISIBLE
                cellView.setActivated(true)
            } else {
                // INVISIBLE keeps the check mark's space, so unchecked rows lay out the same as
                // the checked one.
                checkImageView.visibility = View.INVISIBLE
                cellView.setActivated(false)
            }

            // Each lambda captures its own subCollection, and listener is read at tap time, so a
            // listener set after the view is built still gets the call.
            cellView.setOnClickListener {
                listener?.didSelectSubCollection(this@CollectionsMenuDialogFragment, subCollection)
            }

            cellContainer.addView(cellView)
        }

        val manageCollections = rootView.findViewById(R.id.manageCollectionsLayout) as ViewGroup
        manageCollections.setOnClickListener {
            listener?.didSelectManageCollections(this@CollectionsMenuDialogFragment)
        }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
