/*
 * Builds one clickable row per lookUpItem when the fragment is created. It caches the rows and
 * hands them to MenuDialogFragment through menuOptions. The heading comes from the item count and
 * pickListInfo's plural title.
 */
package com.renvinia.android.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.main.MenuDialogFragment
import com.renvinia.android.pojo.ManagePickListInfo
import java.util.Locale

/**
 * Lists each lookUpItem as a menu option. Picking one passes its lookUpItem to listener and closes
 * the dialog. The defaults only serve the framework, which re-creates a shown menu after rotation or
 * a process restore; ManagePickListFragment closes that copy, whose items and listener were not kept.
 */
open class NewMergeDialogFragment(val lookUpItems: List<LookUpItemWithUsage> = emptyList(), val pickListInfo: ManagePickListInfo? = null) : MenuDialogFragment() {
    /**
     * When null, picking an option only dismisses the dialog.
     */
    var listener: ManagePickListFragment? = null
    /**
     * Empty until onCreate fills it; menuOptions returns whatever is held here.
     */
    private var optionViews: List<View> = emptyList()

    private inner class MergeMenuOption : FrameLayout {
        private lateinit var titleTextView: TextView
        private lateinit var totalsTextView: TextView

        constructor (contoxt: Context, lookUpItemWithUsage: LookUpItemWithUsage) : super(contoxt) {
            LayoutInflater.from(getContext()).inflate(R.layout.mpl_merge_option, this, true)
            titleTextView = findViewById<View>(R.id.titleTextView) as TextView
            totalsTextView = findViewById<View>(R.id.totalsTextView) as TextView

            titleTextView.setText(lookUpItemWithUsage.lookUpItem.getDisplayName())
            totalsTextView.setText(lookUpItemWithUsage.usage.toString())
        }
    }

    /**
     * Returns an empty list when the fragment has no context; open so subclasses can supply other
     * rows.
     */
    open fun createOptionViews(): List<View> {
        val mergeMenuOptions: MutableList<View> = ArrayList<View>()
        val context = getContext()
        if (context != null) {
            for (lookUpItemWithUsage in lookUpItems) {

                val mergeMenuOptionView = MergeMenuOption(context, lookUpItemWithUsage)
                mergeMenuOptions.add(mergeMenuOptionView)

                // listener is read at click time, so one set after the rows were built still
                // receives the pick; dismiss runs either way.
                mergeMenuOptionView.setOnClickListener { _: View? ->
                    val listenerFinal = listener
                    if (listenerFinal != null) {
                        listenerFinal.didPickLookUpItemForMerge(lookUpItemWithUsage.lookUpItem)
                    }
                    dismiss()
                }
            }
        }

        return mergeMenuOptions
    }

    override val menuOptions: List<View>
        get() = optionViews

    /**
     * Example: three items with titlePlural "Colors" give "Merge 3 colors to:".
     */
    override val menuTitle: String get() {
        return "Merge " + lookUpItems.size + " " + pickListInfo!!.titlePlural.lowercase(Locale.ROOT) + " to:"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so getContext is available; rows are built once per fragment
        // instance.
        optionViews = createOptionViews()
    }
}
