/*
 * A dialog lists every sub-collection with its collectible count and lets the user pick a target
 * for merging one source sub-collection. The caller names the source by setting
 * collectionHashToRemove, and the value is restored from saved state after recreation. onCreate
 * resolves the source against the database list before any view is built, and the adapter later
 * reads that same list. Tapping any row other than the source updates the current-collection
 * preference when needed, merges through the database, dismisses the dialog and then notifies the
 * listener.
 */
package com.renvinia.android.managecollections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.DividerItemDecoration

open class MoveCollectionFragment : RoboORMSherlockDialogFragment() {
    /**
     * Resolved in onCreate from collectionHashToRemove, and stays null when no sub-collection has
     * that hash.
     */
    private var collectionToRemove: SubCollectionBase? = null
    private lateinit var database: Database
    private lateinit var prefs: Prefs
    private lateinit var topTextView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var allCollections: List<SubCollectionBase>
    private lateinit var toolbar: Toolbar

    var listener: MoveCollectionFragmentListener? = null

    /**
     * Set this before the fragment is first created; onSaveInstanceState and onCreate carry it
     * across recreation.
     */
    var collectionHashToRemove: String? = null

    interface MoveCollectionFragmentListener {
        fun didMergeCollections(fragment: MoveCollectionFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        database = CLZApplication.instance.database
        prefs = CLZApplication.instance.prefs
        super.onCreate(savedInstanceState)
        // A saved hash replaces the caller's value only when the key holds a string; a missing key
        // leaves the field unchanged.
        savedInstanceState?.getString("collectionHashToRemove")?.let { collectionHashToRemove = it }
        allCollections = database.subCollections
        // Matching uses hash equality, so a null hash would match the first collection whose hash
        // is also null.
        collectionToRemove = allCollections.firstOrNull(predicate = { value ->
            value.hash == collectionHashToRemove
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("collectionHashToRemove", collectionHashToRemove)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_move, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbar.title = "Move to other collection"
        recyclerView = view.findViewById(R.id.recyclerview)
        topTextView = view.findViewById(android.R.id.text1)
        topTextView.text = "Pick a collection to move the contents of '${collectionToRemove?.displayName}' to:"
        val context = context
        // The layout manager and divider are attached only when the fragment currently has a
        // context.
        if (context != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL, 2))
        }
        recyclerView.adapter = MyAdapter()
    }

    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
        val iconView: ImageView = itemView.findViewById(android.R.id.icon)
        val countTextView: TextView = itemView.findViewById(R.id.countTextView)
    }

    private inner class MyAdapter : RecyclerView.Adapter<MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val cell = layoutInflater.inflate(R.layout.fragment_move_to_another_collection_cell, parent, false)

            return MyViewHolder(cell)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val collection = allCollections[position]

            // The source row shows the check icon, and other rows use INVISIBLE rather than GONE
            // so that every row keeps the icon's space.
            if (collection == collectionToRemove) {
                holder.iconView.visibility = View.VISIBLE
            } else {
                holder.iconView.visibility = View.INVISIBLE
            }

            holder.iconView.setImageResource(R.drawable.ic_done)

            holder.textView.text = collection.displayName ?: ""

            // The listener is cleared on the source row because a recycled holder may still carry
            // a click listener from an earlier binding.
            if (collection != collectionToRemove) {
                holder.itemView.setOnClickListener({ mergeWith(collection) })
            } else {
                holder.itemView.setOnClickListener(null)
            }

            // The count covers all statuses for this collection's hash and is queried from the
            // database on every bind.
            val statusString = CollectionStatus.allStatuses()

            val filter = DatabaseFilter(statusString, "", collection.hash, null)
            val count = database.countCollectibles(filter)
            holder.countTextView.text = "$count"
        }

        override fun getItemCount(): Int {
            return allCollections.size
        }
    }

    private fun mergeWith(collection: SubCollectionBase) {
        // When the current collection is the one being removed, the preference is pointed at the
        // target before the merge.
        if (prefs.currentCollectionHash == collectionToRemove?.hash) {
            prefs.currentCollectionHash = collection.hash
        }

        database.mergeSubCollections(collectionToRemove, collection)

        // The listener runs after dismiss, so it receives a fragment that is already being
        // dismissed.
        dismiss()

        listener?.didMergeCollections(this)
    }
}
