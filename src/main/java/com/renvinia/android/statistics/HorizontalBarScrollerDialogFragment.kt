/*
 * Shows the same kind of dialog as a scrolling bar view, with the title and a possibly
 * null-containing value list passed through the arguments. newInstance writes "title" and
 * "values", and onStart pushes the values into the scroller and sets the statistics background on
 * the dialog window. windowTitle reads the title back. The dialog is 800 by 420 dp and closes on a
 * touch outside it or on back.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.Window
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.HorizontalBarGraphicValue
import com.renvinia.android.view.HorizontalBarScroller

open class HorizontalBarScrollerDialogFragment : OptionalFullscreenDialogFragment() {
     private val horizontalBarScroller: HorizontalBarScroller? by lazy {
        // Looks up the view with id horizontalBarGraphic and treats it as a HorizontalBarScroller.
        // A view of another type there throws ClassCastException on first access.
        getViewForID(R.id.horizontalBarGraphic) as HorizontalBarScroller?
    }

    override fun desiredDialogHeightDP(): Int {
        return 800
    }
    
    override fun desiredDialogWidthDP(): Int {
        return 420;
    }
    
    override fun dismissOnTouchOutside(): Boolean {
        return true
    }
    
    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_horizontalbarscroller
    }
    
    override fun onBackPressed() : Boolean {
        dismiss()
        return true
    }
    
    override fun onStart() {
        super.onStart()

        // With no arguments or no stored list, the scroller keeps whatever values it had.
        arguments?.let { bundle: Bundle ->
            val values = bundle.getParcelableArrayList<HorizontalBarGraphicValue?>("values")
            if (values != null) {
                // The cast only changes the static type. Null entries accepted by newInstance are
                // not filtered and reach graphValues unchanged.
                horizontalBarScroller?.graphValues = values as List<HorizontalBarGraphicValue>
            }
        }

        // This runs after super.onStart. If there is no dialog or window, the background is left
        // as it is.
        dialog?.window?.let { window: Window ->
            window.setBackgroundDrawableResource(R.drawable.statistics_background)
        }
    }
    
    override fun windowTitle(): String {
        return arguments?.getString("title") ?: "Title"
    }
    
    companion object {

        fun newInstance(title: String, values: List<HorizontalBarGraphicValue?>): HorizontalBarScrollerDialogFragment {
            val f = HorizontalBarScrollerDialogFragment()

            // Title and graph values are passed as arguments.
            val args = Bundle()
            args.putString("title", title)

            // The values are copied into an ArrayList for the bundle, and null elements are kept
            // in place.
            val valuesArrayList = ArrayList<HorizontalBarGraphicValue?>()
            valuesArrayList.addAll(values)

            args.putParcelableArrayList("values", valuesArrayList)
            f.arguments = args

            return f
        }
    }
}
