/*
 * Shows a dialog listing every sub-collection so the user can pick one to receive the contents of
 * the collection identified by collectionHashToRemove. The caller sets collectionHashToRemove and
 * listener before showing it. onCreate restores the hash from saved state, loads the list once and
 * finds the collection to remove by hash. onStart binds the views and puts MyAdapter over that
 * same list. Tapping any other row calls mergeWith, which updates the current-collection
 * preference if needed, merges in the database, dismisses the dialog and then notifies the
 * listener; only the hash is saved, so a host must reattach the listener after recreation.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.database.Database
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.DividerItemDecoration
import com.google.inject.Inject

open class MoveCollectionFragment : OptionalFullscreenDialogFragment() {

    interface MoveCollectionFragmentListener {
        fun didMergeCollections(fragment: MoveCollectionFragment)
    }

    /**
     * Must be set before onCreate runs. If no loaded collection has this hash, collectionToRemove
     * stays null and no row gets the check icon.
     */
    var collectionHashToRemove: String? = null
    var listener: MoveCollectionFragmentListener? = null

    @Inject
    private var prefs: Prefs? = null
    @Inject
    private var database: Database? = null

    private var allCollections: List<SubCollectionBase>? = null
    private var collectionToRemove: SubCollectionBase? = null
    private var recyclerView: RecyclerView? = null
    private var topTextView: TextView? = null
    private var cancelButton: Button? = null

    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_collection_move
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved value replaces whatever the caller set; if the key is absent, the caller's value
        // is kept.
        savedInstanceState?.getString("collectionHashToRemove")?.let { collectionHashToRemove = it }

        // This snapshot is read once per creation, and adapter positions index straight into it,
        // so it must not be swapped while rows are shown.
        allCollections = database?.subCollections
        // Matched by hash, not by object identity; a null hash or no match leaves this null.
        collectionToRemove = allCollections?.firstOrNull { it.hash == collectionHashToRemove }
        listener?.let { listener ->

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("collectionHashToRemove", collectionHashToRemove)
    }

    override fun onStart() {
        super.onStart()

        recyclerView = getViewForID(R.id.recyclerview) as RecyclerView?
        topTextView = getViewForID(android.R.id.text1) as TextView?
        cancelButton = getViewForID(R.id.cancelButton) as Button?

        topTextView?.text = "Pick a collection to move the contents of '" + collectionToRemove?.displayName + "' to:"

        context?.let { context ->
            recyclerView?.layoutManager = LinearLayoutManager(context)
            // onStart runs again each time the dialog comes back, so this check keeps divider
            // decorations from stacking up.
            if (recyclerView?.itemDecorationCount == 0) {
                recyclerView?.addItemDecoration(DividerItemDecoration(context, 1, 2))
            }
        }

        // A new adapter on each start rebinds every row to the current snapshot.
        recyclerView?.adapter = MyAdapter()

        cancelButton?.setOnClickListener { this.dismiss() }
    }

    /**
     * Updates the preference before merging, dismisses, and only then calls the listener, so the
     * listener can close its own dialog after this one is gone.
     */
    private fun mergeWith(subCollection: SubCollectionBase) {
        // make sure one collection is always set!
        if (prefs?.currentCollectionHash == collectionToRemove?.hash) {
            prefs?.setCurrentCollectionHash(subCollection.hash)
        }

        database?.mergeSubCollections(collectionToRemove, subCollection)

        this.dismiss()

        // RemoveCollectionFragment's listener dismisses the remove dialog here as well.
        listener?.didMergeCollections(this)
    }

    /****************************************************************************************************/
    /*                            OPTIONAL FULLSCREEN DIALOG FRAGMENT                                   */
    /****************************************************************************************************/
    override fun desiredDialogWidthDP(): Int {
        return 540
    }

    override fun desiredDialogHeightDP(): Int {
        // Returns the layout constant rather than a dp number; the base class decides how it is
        // applied.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun windowTitle(): String {
        return "Move"
    }

    override fun dismissOnTouchOutside(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    /****************************************************************************************************/
    /*                                ADAPTER                                                           */
    /****************************************************************************************************/
    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var textView: TextView?
        internal var iconView: ImageView?

        init {
            textView = itemView.findViewById(android.R.id.text1) as TextView?
            iconView = itemView.findViewById(android.R.id.icon) as ImageView?
        }
    }

    private inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>() {
        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.clz_simple_list_item_1_with_icon, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(
                holder: MyViewHolder,
                position: Int
        ) {
            val subCollection = allCollections?.get(position) ?: return

            var iconResourceID = 0
            // Resource 0 clears the image, so a recycled holder never keeps a stale check mark;
            // only the row for the collection being removed shows it.
            if (subCollection == collectionToRemove) {
                iconResourceID = R.drawable.ic_done
            }
            holder.iconView?.setImageResource(iconResourceID)

            // A null display name shows as empty text.
            holder.textView?.text = subCollection.displayName ?: ""

            holder.itemView.setOnClickListener {
                // Tapping the collection that is being removed does nothing.
                if (subCollection != collectionToRemove) {
                    mergeWith(subCollection)
                }
            }
        }

        override fun getItemCount(): Int {
            // With no list loaded there are 0 rows, so onBindViewHolder is never reached.
            return allCollections?.size ?: 0
        }
    }

}
