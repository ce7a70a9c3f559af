/*
 * Builds a floating menu and keeps it beside its source view. onCreateView stacks the title and
 * the subclass's option views, with separators as wide as the widest option. setDialogPosition
 * turns the source's screen location and the anchor into window coordinates. It runs from the
 * source and anchor setters, from onCreateView and from onResume, and does nothing until the
 * source, the content and the dialog window all exist, so the last of those calls places the menu.
 */
package com.renvinia.android.main

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvinia.CLZUtils
import com.renvinia.R

/**
 * A small pop-up menu: a title line and the options of the subclass, one under the other with a
 * separator between, placed against the source view at the given anchor.
 */
abstract class MenuDialogFragment : DialogFragment() {

    enum class Anchor {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /** One row of the menu: an icon and a title. */
    open class MenuOption(context: Context, val title: String, val resourceId: Int) : FrameLayout(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.selection_sheet_option, this, true)
            findViewById<TextView>(android.R.id.text1).text = title
            // The second text line is hidden, and a layout without it is tolerated.
            findViewById<View>(android.R.id.text2)?.visibility = View.GONE
            findViewById<ImageView>(android.R.id.icon).setImageResource(resourceId)
        }
    }

    /**
     * Both are read once per onCreateView, so changes made later are not shown.
     */
    abstract val menuOptions: List<View>
    abstract val menuTitle: String

    /**
     * Setting this before the menu is created only stores it, and the next positioning call uses
     * it.
     */
    var source: View? = null
        set(value) {
            field = value
            setDialogPosition()
        }

    var anchor: Anchor = Anchor.TOP_RIGHT
        set(value) {
            field = value
            setDialogPosition()
        }

    private var menuContent: ViewGroup? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = inflater.inflate(R.layout.selection_menu_popup, container, false) as ViewGroup
        menuContent = content
        val contentLinearLayout = content.findViewById<LinearLayout>(R.id.contentLinearLayout)
        val titleTextView = content.findViewById<TextView>(android.R.id.text1)
        val title = menuTitle
        titleTextView.text = title
        titleTextView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE

        val options = menuOptions
        var contentViewWidth = 0
        for (option in options) {
            (option.parent as? ViewGroup)?.removeView(option)
            option.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The separators take the widest natural width, so they span every row.
            contentViewWidth = maxOf(contentViewWidth, option.measuredWidth)
        }
        options.forEachIndexed { index, option ->
            if (index > 0 || title.isNotEmpty()) {
                val separator = inflater.inflate(R.layout.selection_menu_separator, contentLinearLayout, false)
                separator.layoutParams = LinearLayout.LayoutParams(contentViewWidth, CLZUtils.convertDpToPixel(1))
                contentLinearLayout.addView(separator)
            }
            contentLinearLayout.addView(option)
        }
        // This may find no window yet; onResume repeats the call.
        setDialogPosition()
        return content
    }

    override fun onResume() {
        super.onResume()
        setDialogPosition()
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog, as when the fragment is embedded, there is no window to style.
        val window = dialog?.window ?: return
        val attributes = window.attributes
        attributes.dimAmount = 0.2f
        window.attributes = attributes
        // With a transparent window background, only the inflated menu content is drawn.
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    private fun setDialogPosition() {
        val source = source ?: return
        val content = menuContent ?: return
        val window = dialog?.window ?: return

        val location = IntArray(2)
        source.getLocationOnScreen(location)
        // The content is measured unspecified so its size is known even before it has been laid
        // out.
        content.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val contentWidth = content.measuredWidth
        val contentHeight = content.measuredHeight

        // With this gravity, x and y are offsets from the left and top edges.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val layoutParams = window.attributes
        when (anchor) {
            Anchor.TOP_LEFT -> {
                layoutParams.x = location[0]
                layoutParams.y = location[1]
            }
            Anchor.TOP_RIGHT -> {
                // This lines up the right edges. For example, a source at x=900 with width 48 and
                // a content width of 300 give x=648, so the menu ends at 948, the source's right
                // edge.
                layoutParams.x = location[0] - (contentWidth - source.width)
                layoutParams.y = location[1]
            }
            Anchor.BOTTOM_LEFT -> {
                layoutParams.x = location[0]
                // This puts the menu's bottom at the source's top. For example, a source at y=1200
                // with a content height of 400 give y=800.
                layoutParams.y = location[1] - contentHeight
            }
            Anchor.BOTTOM_RIGHT -> {
                layoutParams.x = location[0] - (contentWidth - source.width)
                layoutParams.y = location[1] - contentHeight
            }
        }
        window.attributes = layoutParams
    }
}
