/*
 * Shows a bottom-sheet menu of actions on a selection of collectibles and reports each tap to a
 * listener. onCreateView builds all five option rows and wires each row's click to the matching
 * Listener method. It then stacks, in a vertical LinearLayout, only the rows a subclass returns
 * from availableOptions. The dialog is a CustomWidthBottomSheetDialog, which sets the window width
 * from a dimension resource. The database and selected ids are fields the caller sets, and
 * listeners read them back from the fragment they are handed.
 */
package com.renvinia.android.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.renvinia.R
import com.renvinia.android.database.Database
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList

abstract class SelectionSheetDialogFragment : BottomSheetDialogFragment() {
    interface Listener {
        fun editMultipleOptionClicked(fragment: SelectionSheetDialogFragment)
        fun updateFromCoreOptionClicked(fragment: SelectionSheetDialogFragment)
        fun moveToCollectionOptionClicked(fragment: SelectionSheetDialogFragment)
        fun duplicateOptionClicked(fragment: SelectionSheetDialogFragment)
        fun removeOptionClicked(fragment: SelectionSheetDialogFragment)
    }

    /**
     * These are set only in onCreateView, so anything that reads them, as availableOptions does,
     * must run after that point or the lateinit access throws.
     */
    protected lateinit var editMultipleOption: SelectionMenuOption
    protected lateinit var updateFromCoreOption: SelectionMenuOption
    protected lateinit var moveToCollectionOption: SelectionMenuOption
    protected lateinit var duplicateOption: SelectionMenuOption
    protected lateinit var removeOption: SelectionMenuOption
    private lateinit var linearLayout: LinearLayout
    /**
     * Nothing in this class reads database or selectedCollectibleIds; every callback passes the
     * fragment, so the listener can read them from it.
     */
    var database: Database? = null
    var selectedCollectibleIds: TIntList = TIntArrayList()
    /**
     * This is a plain field, so a newly created instance starts with null and taps are ignored
     * until it is set.
     */
    var listener: Listener? = null

    abstract val availableOptions: List<SelectionMenuOption>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomWidthBottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = inflater.context

        editMultipleOption = SelectionMenuOption(context, "Edit", R.drawable.ic_edit)
        editMultipleOption.setOnClickListener(View.OnClickListener {
            // With no listener set, the tap does nothing.
            if (this.listener != null) {
                this.listener!!.editMultipleOptionClicked(this)
            }
        })

        updateFromCoreOption = SelectionMenuOption(context, "Update from Core", R.drawable.ic_download)
        updateFromCoreOption.setOnClickListener(View.OnClickListener {
            if (this.listener != null) {
                this.listener!!.updateFromCoreOptionClicked(this)
            }
        })

        moveToCollectionOption = SelectionMenuOption(context, "Move to other collection", R.drawable.ic_database)
        moveToCollectionOption.setOnClickListener(View.OnClickListener {
            if (this.listener != null) {
                this.listener!!.moveToCollectionOptionClicked(this)
            }
        })

        duplicateOption = SelectionMenuOption(context, "Duplicate", R.drawable.ic_outline_content_copy_24)
        duplicateOption.setOnClickListener(View.OnClickListener {
            if (this.listener != null) {
                this.listener!!.duplicateOptionClicked(this)
            }
        })

        removeOption = SelectionMenuOption(context, "Remove", R.drawable.ic_delete)
        removeOption.setOnClickListener(View.OnClickListener {
            if (this.listener != null) {
                this.listener!!.removeOptionClicked(this)
            }
        })

        linearLayout = LinearLayout(inflater.context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Rows that are not listed stay detached; a row listed twice would make addView throw,
        // since a view can have only one parent.
        for (menuItem in this.availableOptions) {
            this.linearLayout.addView(menuItem)
        }

        return linearLayout
    }

    class CustomWidthBottomSheetDialog(context: Context, theme: Int) :
        BottomSheetDialog(context, theme) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // A dimension of 0 or less falls back to MATCH_PARENT. For example, 0 gives full width
            // while 480 gives a window 480 pixels wide; the height is always full.
            val newWidth = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
            this.window!!.setLayout(
                if (newWidth > 0) newWidth else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
