/*
 * Base class for confirmation dialogs. Each dialog is built from a shared layout that holds a
 * message and a checkbox to apply the choice to all following items. Subclasses supply the title,
 * the message and the buttons. Callers set searchResult, mAppConstants, searchResultsService and
 * setHasMore before the dialog is created, because onCreateDialog reads them only once. If the
 * dialog is dismissed while mDidProcessUserInput is still false, the search results service is
 * cancelled.
 */
package com.renvinia.android.add

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.service.BackgroundRoboService

abstract class QueryFragment : RoboORMSherlockDialogFragment() {

    var mAppConstants: AppConstants? = null
    var searchResultsService: AddSearchResultsService? = null
    var searchResult: CoreSearchResult? = null
    protected var mCheckBox: CheckBox? = null
    protected var mHasMore: Boolean = false
    protected var mAddAnywayTextView: TextView? = null
    /**
     * A subclass's button handlers are expected to set this to true. While it stays false,
     * dismissal cancels the background service.
     */
    protected var mDidProcessUserInput: Boolean = false

    protected abstract val title: String?

    protected abstract fun configureButtons(builder: AlertDialog.Builder)

    /**
     * This receives searchResult as it stands when the dialog is created, which may be null.
     */
    protected abstract fun getMessage(searchResult: CoreSearchResult?): String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // Get the layout inflater
        val inflater = requireActivity().layoutInflater

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.fragment_dialog_addanyway_movetocollection, null)

        mAddAnywayTextView = view.findViewById<View>(android.R.id.text1) as TextView
        if (mAddAnywayTextView != null) {
            mAddAnywayTextView!!.text = getMessage(searchResult)
        }

        mCheckBox = view.findViewById<View>(android.R.id.checkbox) as CheckBox
        if (mCheckBox != null) {
            mCheckBox!!.text = "Do this for all following " + mAppConstants?.collNameLowerCaseForCount(10)
        }
        // The checkbox shows only when mHasMore was true at creation time.
        mCheckBox?.visibility = if (mHasMore) View.VISIBLE else View.GONE

        builder.setView(view)
        builder.setTitle(title)

        // Add action buttons
        configureButtons(builder)

        // Cancels the service only when no button handled the input. A null searchResultsService
        // gives a null cast result, so nothing is cancelled.
        setOnDismissListener {
            if (!mDidProcessUserInput) {
                val roboService = searchResultsService as BackgroundRoboService?
                roboService?.cancel()
            }
        }
        return builder.create()
    }

    /**
     * This takes effect only if called before the dialog is created. A later call does not change
     * the checkbox that is already showing.
     */
    fun setHasMore(hasMore: Boolean) {
        mHasMore = hasMore
    }
}
