/*
 * Holds an abstract dialog that lists the collections a subclass supplies and moves a set of items
 * into the one the user taps. Callers set the items and the source collection hash through the
 * setters before the view is built. onCreate fetches the collections once, and onViewCreated shows
 * the item count and connects the RecyclerView to the adapter. Each row marks the source
 * collection and shows an item count queried from the database, plus an optional icon. Tapping any
 * other collection moves the items and dismisses the dialog.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseFilter
import com.renvinia.android.database.PartialResult
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.util.TIntListUtils
import com.renvinia.android.view.DividerItemDecoration

abstract class MoveToAnotherCollectionFragment : RoboORMSherlockDialogFragment() {
    /**
     * Items to move. While this is still null, the header reports 0 items and a move uses whatever
     * id list is built from null.
     */
    private var collectibles: List<PartialResult>? = null
    private var collections: List<SubCollectionBase>? = null
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var topTextView: TextView
    private lateinit var appConstants: AppConstants
    private val database: Database = CLZApplication.instance.database
    /**
     * Hash of the collection the items are in now. Its row shows the marker icon, and tapping that
     * row does nothing.
     */
    private var sourceCollectionHash: String? = null

    /**
     * Get collections to move to
     */
    abstract fun getCollections(): List<SubCollectionBase>

    /**
     * Returns a drawable resource id for the row's icon, or 0 to hide the icon view with GONE so
     * it takes no space.
     */
    abstract fun getCollectionIconResIdForCollection(collection: SubCollectionBase): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        appConstants = CLZApplication.instance.appConstants

        super.onCreate(savedInstanceState)

        // Collections are read once per fragment creation, so later additions only appear when the
        // dialog is created again.
        this.collections = this.getCollections()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collection_move_to_another, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.toolbar = view.findViewById(R.id.toolbar)
        this.toolbar.title = "Move to collection"

        this.recyclerView = view.findViewById(R.id.recyclerview)
        this.topTextView = view.findViewById(android.R.id.text1)

        val collectablesSize = this.collectibles?.size ?: 0
        this.topTextView.text = "Move $collectablesSize items to:"

        val layoutManager = LinearLayoutManager(view.context)
        this.recyclerView.layoutManager = layoutManager

        this.recyclerView.addItemDecoration(DividerItemDecoration(view.context, 1, 2))
        this.recyclerView.adapter = adapter
    }

    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(android.R.id.text1)
        val iconView: ImageView = itemView.findViewById(android.R.id.icon)
        val collectionIconImageView: ImageView = itemView.findViewById(R.id.collectionIconImageView)
        val countTextView: TextView = itemView.findViewById(R.id.countTextView)
    }

    /**
     * Reads the collections field directly; getItemCount returns 0 while it is null.
     */
    private val adapter = object : RecyclerView.Adapter<MyViewHolder>() {

        override fun getItemCount(): Int {
            return collections?.size ?: 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.fragment_move_to_another_collection_cell, viewGroup, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, i: Int) {
            val collection = collections?.get(i) ?: return

            // Using INVISIBLE rather than GONE keeps the marker's space in every row, so names
            // line up whether or not a row is the source.
            if (collection.hash == sourceCollectionHash) {
                viewHolder.iconView.visibility = View.VISIBLE
            } else {
                viewHolder.iconView.visibility = View.INVISIBLE
            }

            viewHolder.textView.text = collection.displayName ?: ""
            // The listener is set again on every bind because recycled holders are rebound to
            // other positions and must capture the current collection.
            viewHolder.itemView.setOnClickListener { moveToCollection(collection) }

            // This count query runs on every bind, not once per collection. It is filtered by this
            // collection's hash across all statuses.
            val collectibleCount = database.countCollectibles(DatabaseFilter(CollectionStatus.allStatuses(), "", collection.hash, null))
            viewHolder.countTextView.text = collectibleCount.toString()

            val collectionIconResId = this@MoveToAnotherCollectionFragment.getCollectionIconResIdForCollection(collection)
            if (collectionIconResId != 0) {
                viewHolder.collectionIconImageView.setImageResource(collectionIconResId)
                viewHolder.collectionIconImageView.visibility = View.VISIBLE
            } else {
                viewHolder.collectionIconImageView.visibility = View.GONE
            }
        }

    }

    fun getCollectibles(): List<PartialResult>? {
        return collectibles
    }

    fun setCollectibles(collectibles: List<PartialResult>?) {
        this.collectibles = collectibles
    }

    fun getSourceCollectionHash(): String? {
        return sourceCollectionHash
    }

    fun setSourceCollectionHash(sourceCollectionHash: String?) {
        this.sourceCollectionHash = sourceCollectionHash
    }

    private fun moveToCollection(collection: SubCollectionBase) {
        // Picking the source collection is ignored and leaves the dialog open.
        if (collection.hash != this.sourceCollectionHash) {
            // Builds the id list the database move needs from the stored items.
            val trueCollectiblesIds = TIntListUtils.listFrom(this.collectibles)
            this.database.moveToCollection(trueCollectiblesIds, collection)

            // The dialog is dismissed only after the move call returns.
            this.dismiss()
        }
    }
}
