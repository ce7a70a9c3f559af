/*
 * Shows a popup titled "Add to:" that lists collection statuses in the order
 * orderedCollectionStatus returns and puts a check on the one identical to
 * currentCollectionStatus. A tap is reported through the listener. Both properties are plain
 * fields that the caller must set before the view is created; they are not saved in any bundle.
 * Every row is measured before being added, so that each separator can be sized to the widest row.
 */
package com.renvinia.android.add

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

class AddMenuDialogFragment : PopUpDialogFragment() {
    /**
     * Compared by reference, so null leaves every row's check hidden.
     */
    var currentCollectionStatus: CollectionStatus? = null
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with the container only for layout params, without attaching it; it becomes the
        // fragment's view.
        val rootView = layoutInflater.inflate(R.layout.selection_menu_popup, container, false) as ViewGroup

        val contentLinearLayout = rootView.findViewById<LinearLayout>(R.id.contentLinearLayout)
        (rootView.findViewById<View>(android.R.id.text1) as TextView).text = "Add to:"

        // An UNSPECIFIED spec lets each row report its natural content width, unconstrained by the
        // dialog.
        val size = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var maxWidth = 0
        val viewList = ArrayList<MenuOption>()
        for (status in CollectionStatus.orderedCollectionStatus()) {
            val option = MenuOption(context, status)
            option.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The click only notifies the listener, and nothing in this handler dismisses the
            // dialog. With no listener, a tap does nothing.
            option.setOnClickListener { listener?.addMenuDialogFragmentDidPickCollectionStatus(this@AddMenuDialogFragment, status) }

            val checkedImageView = option.findViewById<ImageView>(R.id.checkedImageView)
            if (status === currentCollectionStatus) {
                checkedImageView.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check's space, so the rows keep the same
                // layout.
                checkedImageView.visibility = View.INVISIBLE
            }

            // Rows are measured before they are added to the layout; e.g. widths of 180, 240 and
            // 200 px leave maxWidth at 240.
            option.measure(size, size)
            val measuredWidth = option.measuredWidth
            if (measuredWidth > maxWidth) {
                maxWidth = measuredWidth
            }

            viewList.add(option)
        }

        // A separator goes before every row, including the first, so n statuses produce 2n
        // children with a separator directly under the title.
        for (view in viewList) {
            val separator = LayoutInflater.from(context).inflate(R.layout.selection_menu_separator, container, false)
            // The height is 1 dp in pixels, and the width is the widest row's width rather than
            // MATCH_PARENT.
            val separatorHeight = CLZUtils.convertDpToPixel(1)
            separator.layoutParams = LinearLayout.LayoutParams(maxWidth, separatorHeight)
            contentLinearLayout.addView(separator)
            contentLinearLayout.addView(view)
        }

        return rootView
    }

    interface Listener {
        fun addMenuDialogFragmentDidPickCollectionStatus(fragment: AddMenuDialogFragment, status: CollectionStatus)
    }

    companion object {
        const val FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT = "FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT"
    }

    /**
     * A single row that inflates the dropdown item layout into itself and fills it from the
     * status's name, icon, bar colour and button background.
     */
    private class MenuOption(context: Context, collectionStatus: CollectionStatus) : FrameLayout(context) {

        init {
            LayoutInflater.from(context).inflate(R.layout.main_toolbar_spinner_dropdown_item, this, true)

            val iconImageView = findViewById<ImageView>(android.R.id.icon)
            val titleTextView = findViewById<TextView>(android.R.id.text1)
            val statusColorView = findViewById<View>(R.id.collectionStatusView)

            titleTextView.text = collectionStatus.prettyName
            titleTextView.text = collectionStatus.prettyName
            iconImageView.setImageResource(collectionStatus.resIDForListIcon)
            statusColorView.setBackgroundResource(collectionStatus.listBarColorId)

            ViewCompat.setBackground(iconImageView, ContextCompat.getDrawable(context, collectionStatus.buttonBackgroundResourceId))
            // The icon sits on the status's button background and is tinted white.
            ImageViewCompat.setImageTintList(iconImageView, ColorStateList.valueOf(Color.WHITE))
        }
    }

}
