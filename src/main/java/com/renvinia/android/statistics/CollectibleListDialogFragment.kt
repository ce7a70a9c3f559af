/*
 * Fixes the dialog's size, title and dismissal, and in bindViews gives the subclass's adapter a
 * vertical list.
 */
package com.renvinia.android.statistics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.database.PartialResult
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment

/**
 * Dialog listing albums of a statistic. Subclasses supply the adapter; the rows come from
 * partialResults, which the caller sets before showing the dialog.
 */
abstract class CollectibleListDialogFragment : OptionalFullscreenDialogFragment() {

    /**
     * This is read in bindViews, so it must be ready, with partialResults, before the views are
     * bound.
     */
    abstract val adapter: RecyclerView.Adapter<*>

    var partialResults: List<PartialResult>? = null

    var title: String = ""

    override fun desiredDialogHeightDP(): Int = 800

    override fun desiredDialogWidthDP(): Int = 420

    override fun dismissOnTouchOutside(): Boolean = true

    override fun getLayoutResourceID(): Int = R.layout.recyclerview

    /**
     * After dismissing, returning true marks the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    override fun windowTitle(): String = title

    override fun bindViews() {
        super.bindViews()
        // If no view is found, the list gets no adapter.
        val recyclerView = getViewForID<RecyclerView>(R.id.recyclerview) ?: return
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
    }
}
