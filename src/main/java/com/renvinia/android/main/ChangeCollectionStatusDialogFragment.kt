/*
 * A dialog that lists every CollectionStatus in orderedCollectionStatus order and marks the one
 * equal to currentCollectionStatus with a check icon. Tapping a row passes that status to
 * listener.saveCollectionStatus and then dismisses the dialog. Layout, size, title and
 * outside-touch dismissal come from the OptionalFullscreenDialogFragment overrides. bindViews
 * wires the RecyclerView to the adapter field defined below.
 */
package com.renvinia.android.main

import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.DividerItemDecoration

class ChangeCollectionStatusDialogFragment : OptionalFullscreenDialogFragment() {

    /**
     * Read in onBindViewHolder, so it should be set before the rows are bound. Rows that are
     * already bound keep their old check mark until they are bound again.
     */
    var currentCollectionStatus: CollectionStatus = CollectionStatus.IN_COLLECTION
    /**
     * When this is null, a tap only dismisses the dialog.
     */
    var listener: ChangeCollectionStatusDialogFragmentListener? = null
    lateinit var recyclerView: RecyclerView

    override fun bindViews() {
        super.bindViews()

        recyclerView = getViewForID<View>(R.id.recyclerview) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL, 2))
        recyclerView.adapter = adapter
    }

    override fun desiredDialogHeightDP(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun desiredDialogWidthDP(): Int {
        return 400
    }

    override fun dismissOnTouchOutside(): Boolean {
        return true
    }

    override fun getLayoutResourceID(): Int {
        return R.layout.recyclerview
    }

    override fun onBackPressed() = false

    /**
     * No buttons are added here, so tapping a row is the only way to choose a status.
     */
    override fun setDialogButtons(dialogBuilder: AlertDialog.Builder) {
        super.setDialogButtons(dialogBuilder)
    }

    override fun windowTitle(): String  = "Change Collection Status:"

    interface ChangeCollectionStatusDialogFragmentListener {
        fun saveCollectionStatus(dialogFragment: ChangeCollectionStatusDialogFragment, newCollectionStatus: CollectionStatus)
        fun cancelCollectionStatusDialogFragment(dialogFragment: ChangeCollectionStatusDialogFragment)
    }

    /**
     * getItemCount and onBindViewHolder each call orderedCollectionStatus(), so a position maps to
     * the right status only if that call returns the same list each time.
     */
    private val adapter = object : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount() = CollectionStatus.orderedCollectionStatus().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.edit_spinner_dropdown, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val status: CollectionStatus = CollectionStatus.orderedCollectionStatus()[position]

            holder.textView.setText(status.prettyName())
            holder.imageView.setImageResource(status.resIDForListIcon)
            // The listener is set again on every bind and captures this row's status, so a
            // recycled holder reports the row it now shows. The listener is told before the dialog
            // is dismissed.
            holder.itemView.setOnClickListener {
                listener?.saveCollectionStatus(this@ChangeCollectionStatusDialogFragment, status)
                this@ChangeCollectionStatusDialogFragment.dismiss()
            }

            ViewCompat.setBackground(holder.imageView, ContextCompat.getDrawable(holder.itemView.context, status.buttonBackgroundResourceId))
            // Every icon is tinted white to sit on the status-specific background drawable set
            // just above.
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(Color.WHITE))

            // INVISIBLE keeps the check icon's space so rows stay aligned. Both branches are
            // needed because a recycled holder may still show a check from an earlier row.
            if (currentCollectionStatus == status) {
                holder.checkedImageView.visibility = View.VISIBLE
            } else {
                holder.checkedImageView.visibility = View.INVISIBLE
            }

            holder.collectionStatusView.setBackgroundResource(status.listBarColorId)
        }
    }

    /**
     * Looks up each row's views once per holder. The edit_spinner_dropdown layout must provide the
     * android icon and text1 ids as well as the two app ids.
     */
    private class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(android.R.id.icon)
        val textView: TextView = itemView.findViewById(android.R.id.text1)
        val checkedImageView: ImageView = itemView.findViewById(R.id.checkedImageView)
        val collectionStatusView: View = itemView.findViewById(R.id.collectionStatusView)
    }

}
