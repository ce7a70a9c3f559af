/*
 * Base dialog that wraps subclass content in a FrameLayout and places the dialog window next to a
 * source view. onCreateView builds the frame and keeps it in rootFrameLayout, and
 * setDialogPosition later measures that frame and moves the window relative to the source's
 * on-screen location according to anchor. Positioning runs whenever source or anchor is assigned
 * and again in onResume. It does nothing until source, the dialog and its window all exist.
 * onStart sets a light dim behind the window.
 */
package com.renvinia.android.main

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.renvinia.CLZUtils
import com.renvinia.R

abstract class CustomContentDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView; setDialogPosition measures it to work out the window offset.
     */
    private lateinit var rootFrameLayout: ViewGroup

    enum class Anchor {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * The setter repositions at once. Before the dialog exists that call returns early, and
     * onResume repeats it.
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

    /**
     * Subclasses return their content view, which is added to the frame with WRAP_CONTENT in both
     * directions.
     */
    abstract fun getContent(context: Context, container: ViewGroup?): ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_custom_content_dialog, container, false) as FrameLayout
        rootFrameLayout = rootView
        rootFrameLayout.addView(getContent(inflater.context, container), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        return rootFrameLayout
    }

    override fun onResume() {
        super.onResume()
        setDialogPosition()
    }

    /**
     * With LEFT|TOP gravity, the window's x and y are offsets from the screen's top-left corner.
     * For example, with TOP_RIGHT, a source at x=900 that is 100 wide and content 400 wide give x
     * = 900 - (400 - 100) = 600, so the right edges line up at 1000.
     */
    private fun setDialogPosition() {
        val source = source
        if (source != null) {
            val dialog = dialog
            if (dialog != null) {
                val window = dialog.window
                if (window != null) {
                    val rootView = rootFrameLayout

                    val globalVisibleRect = Rect()
                    val point = Point()
                    source.getGlobalVisibleRect(globalVisibleRect, point)
                    val location = IntArray(2)
                    source.getLocationOnScreen(location)

                    window.setGravity(Gravity.LEFT or Gravity.TOP)
                    val layoutParams = window.attributes
                    // UNSPECIFIED specs give the content's natural size, which the offsets need
                    // before the window has laid it out.
                    rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    val sourceWidth = source.measuredWidth
                    val sourceHeight = source.measuredHeight
                    val rootViewHeight = rootView.measuredHeight
                    val rootViewWidth = rootView.measuredWidth

                    val anchor = anchor
                    if (anchor == Anchor.TOP_RIGHT) {
                        layoutParams.x = location[0] - (rootViewWidth - sourceWidth)
                        layoutParams.y = location[1]
                    } else if (anchor == Anchor.BOTTOM_RIGHT) {
                        layoutParams.x = location[0] - (rootViewWidth - sourceWidth)
                        layoutParams.y = location[1] - rootViewHeight
                    } else if (anchor == Anchor.TOP_LEFT) {
                        // Aligns the content's left edge with the source's left edge.
                        layoutParams.x = location[0]
                        layoutParams.y = location[1]
                    } else {
                        // BOTTOM_LEFT lands here. It aligns with the source's left edge and sits a
                        // further 28dp above the source.
                        layoutParams.x = location[0]
                        layoutParams.y = location[1] - rootViewHeight - CLZUtils.convertDpToPixel(28)
                    }
                    // Reassigning the attributes is what makes the window pick up the new x, y and
                    // gravity.
                    window.setAttributes(layoutParams)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The double-bang assumes a dialog with a window by onStart, which holds when the fragment
        // is shown as a dialog.
        val window = dialog!!.window!!
        val attributes = window.attributes
        // The dim amount runs from 0 for no dimming to 1 for fully opaque; 0.2 lightly darkens
        // what lies behind.
        attributes.dimAmount = 0.2f
        window.attributes = attributes
    }

}
