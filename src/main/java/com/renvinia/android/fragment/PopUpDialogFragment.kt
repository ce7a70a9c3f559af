/*
 * Shows a dialog whose window is placed next to an anchor view at one of five spots, with a chosen
 * background dim and a transparent window background. Positioning runs when source is assigned and
 * again on every resume. It does nothing until the source, dialog, window and content view all
 * exist, so a source set before the dialog is shown takes effect at onResume. Coordinates come
 * from the anchor's location in its window, and gravity is forced to left|top so that x and y act
 * as plain offsets from the top-left corner.
 */
package com.renvinia.android.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.renvinia.CLZUtils
import com.renvinia.R

/**
 *
 * Extends the DialogFragment and will position itself below/above/left/right of the specified view.
 */
open class PopUpDialogFragment : DialogFragment() {
    enum class Position {
        TOP_LEFT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP_RIGHT, BOTTOM_CENTER
    }

    var source: View? = null // view to position the dialog against
        set(source) {
            field = source
            // Repositions at once, but setDialogPosition returns early if the dialog or its view
            // is not created yet.
            setDialogPosition()
        }

    var position: Position = Position.TOP_LEFT // position for dialog based on the source
    var dimAmount = 0.2f // default dimming of 0.2f, 0 = not dimmed, 1 = completely blackened


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        setDialogPosition()
    }

    override fun onStart() {
        super.onStart()

        // dim background
        val dialog = dialog
        // Assumes the dialog and its window exist once onStart runs; the dim amount only takes
        // effect after the attributes are written back.
        val window = dialog!!.window
        val attributes = window!!.attributes
        attributes.dimAmount = dimAmount
        window.attributes = attributes
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    protected open fun setDialogPosition() {
        val source = source ?: return
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        val view = view ?: return

        val locationOfSource = IntArray(2)
        source.getLocationInWindow(locationOfSource)

        // With LEFT|TOP gravity, attributes.x and attributes.y are absolute offsets rather than
        // offsets from the centre.
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val attributes = window.attributes

        // this is not measured yet so measure it before checking the size
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // The anchor's measured size, used to line up the dialog's right edge or centre with the
        // anchor.
        val supposedWidth = source.measuredWidth
        val supposedHeight = source.measuredHeight

        // The dialog content's natural size, taken from the unconstrained measure above.
        val height = view.measuredHeight
        val width = view.measuredWidth

        when (position) {
            Position.TOP_LEFT -> {
                attributes.x = locationOfSource[0]
                attributes.y = locationOfSource[1] - height
            }

            Position.BOTTOM_LEFT -> {
                attributes.x = locationOfSource[0]
                attributes.y = locationOfSource[1] + CLZUtils.convertDpToPixel(14)
            }

            Position.BOTTOM_RIGHT -> {
                // Right edges line up: with an anchor at x=100 and width 50 and a dialog width of
                // 200, x = 100 - 150 = -50, so the dialog ends at 150, like the anchor.
                attributes.x = locationOfSource[0] - (width - supposedWidth)
                attributes.y = locationOfSource[1] + CLZUtils.convertDpToPixel(12)
            }

            Position.TOP_RIGHT -> {
                attributes.x = locationOfSource[0] - (width - supposedWidth)
                // Shifts up by the dialog height plus the anchor height: with an anchor top of 500
                // and height 40 and a dialog height of 200, y = 500 - 240 = 260.
                attributes.y = locationOfSource[1] - (height + supposedHeight)
            }

            Position.BOTTOM_CENTER -> {
                // Centres line up: with an anchor at x=100 and width 50 and a dialog width of 200,
                // x = 100 - 75 = 25, and both centres fall at 125.
                attributes.x = locationOfSource[0] - (width - supposedWidth) / 2
                attributes.y = locationOfSource[1] + CLZUtils.convertDpToPixel(14)
            }
        }

        // The attributes must be assigned back to the window for the new x and y to apply.
        window.attributes = attributes
    }
}
