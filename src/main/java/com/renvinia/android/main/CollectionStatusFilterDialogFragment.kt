/*
 * Popup for choosing a collection-status filter. Its first row is "All Comics", followed by one
 * row per status in the order returned by CollectionStatus.orderedCollectionStatus(). onCreateView
 * reads currentCollectionStatus once to place the check mark, so it and listener should be set
 * before the view is created; later changes do not move the mark. All rows are measured without
 * constraints to find the widest one. That width is used for a one-row-high separator inserted
 * above each row. Picking a row calls listener with the status, or with null for the "All Comics"
 * row.
 */
package com.renvinia.android.main

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.PopUpDialogFragment

class CollectionStatusFilterDialogFragment : PopUpDialogFragment() {

    var currentCollectionStatus: CollectionStatus? = null
    var listener: Listener? = null

    /**
     * One popup row. A null status draws the "All Comics" row with a black-tinted filter icon, and
     * both backgrounds are cleared. A non-null status uses its name, list icon and bar color, puts
     * its button background behind the icon and tints the icon white.
     */
    private class MenuOption(
        context: Context,
        collectionStatus: CollectionStatus?
    ) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.main_toolbar_spinner_dropdown_item, this, true)
            val iconImageView = findViewById<ImageView>(android.R.id.icon)
            val textView = findViewById<TextView>(android.R.id.text1)
            val collectionStatusView = findViewById<View>(R.id.collectionStatusView)
            if (collectionStatus == null) {
                textView.text = "All Comics"
                iconImageView.setImageResource(R.drawable.ic_baseline_filter_list_24)
                // Resource id 0 removes any background the layout set.
                collectionStatusView.setBackgroundResource(0)
                iconImageView.setBackgroundResource(0)
                ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(Color.BLACK))
            } else {
                textView.text = collectionStatus.prettyName
                iconImageView.setImageResource(collectionStatus.resIDForListIcon)
                collectionStatusView.setBackgroundResource(collectionStatus.listBarColorId)
                ViewCompat.setBackground(iconImageView, ContextCompat.getDrawable(context, collectionStatus.buttonBackgroundResourceId));
                ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(Color.WHITE))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context

        val rootView = LayoutInflater.from(context).inflate(R.layout.selection_menu_popup, container, false) as ViewGroup
        val contentLayout = rootView.findViewById<LinearLayout>(R.id.contentLinearLayout)
        val titleTextView = rootView.findViewById<TextView>(android.R.id.text1)

        titleTextView.text = "Filter:"

        val contentViews = mutableListOf<View>()

        // The null row is built first so that it appears at the top of the list.
        val option = MenuOption(context, null)
        option.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        option.setOnClickListener {
            listener?.addMenuDialogFragmentDidPickCollectionStatus(this, null)
        }
        // INVISIBLE rather than GONE keeps the space for the check mark, so labels stay aligned
        // whether or not a row is checked.
        option.findViewById<ImageView>(R.id.checkedImageView).visibility = if (currentCollectionStatus == null) View.VISIBLE else View.INVISIBLE
        contentViews.add(option)

        val orderedCollectionStatuses = CollectionStatus.orderedCollectionStatus()

        for (collectionStatus in orderedCollectionStatuses) {
            val menuOption = MenuOption(context, collectionStatus)
            menuOption.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            menuOption.setOnClickListener {
                listener?.addMenuDialogFragmentDidPickCollectionStatus(this, collectionStatus)
            }

            val checkedImageView: ImageView = menuOption.findViewById(R.id.checkedImageView)
            // Compared by equality. When currentCollectionStatus is null, no status row is checked
            // and only the "All Comics" row is.
            if (collectionStatus == currentCollectionStatus) {
                checkedImageView.visibility = View.VISIBLE
            } else {
                checkedImageView.visibility = View.INVISIBLE
            }

            contentViews.add(menuOption)
        }

        // Measuring with UNSPECIFIED gives each row its natural width. For example, rows of 180,
        // 240 and 210 px give maxWidth 240.
        var maxWidth = 0
        for (contentView in contentViews) {
            // The cast holds because contentViews only ever receives MenuOption instances.
            val addMenuOption = contentView as MenuOption
            addMenuOption.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            val width = addMenuOption.measuredWidth
            if (width > maxWidth) {
                maxWidth = width
            }
        }


        for (contentView in contentViews) {
            val addMenuOption = contentView as MenuOption

            // A separator is added before each row, including the first, so n rows produce n
            // separators.
            val separatorView = LayoutInflater.from(context).inflate(R.layout.selection_menu_separator, container, false)
            val height = CLZUtils.convertDpToPixel(1)
            // The separator's layout params are replaced here, so it takes the widest row's width,
            // not the width from its layout.
            separatorView.layoutParams = LinearLayout.LayoutParams(maxWidth, height)
            contentLayout.addView(separatorView)
            contentLayout.addView(addMenuOption)
        }

        return rootView
    }

    interface Listener {
        fun addMenuDialogFragmentDidPickCollectionStatus(fragment: CollectionStatusFilterDialogFragment, collectionStatus: CollectionStatus?)
    }

    companion object {
        const val FRAGMENT_TAG = "CollectionStatusFilterDialogFragment"
    }
}
