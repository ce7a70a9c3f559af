/*
 * Shows a titled dialog that draws a horizontal bar graph from values passed in through the
 * fragment arguments. newInstance stores the title under "title" and the values under "values".
 * onStart reads the values back onto the graph view, and windowTitle reads the title. The dialog
 * asks for 600 by 420 dp, closes on a touch outside it, and closes on back.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.widget.ScrollView
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.HorizontalBarGraphic
import com.renvinia.android.view.HorizontalBarGraphicValue

open class HorizontalBarGraphicDialogFragment : OptionalFullscreenDialogFragment() {
    
    /**
     * Resolved on first access and cached after that. A null lookup leaves it null, while a view
     * of another type throws ClassCastException.
     */
    private val scrollView : ScrollView? by lazy {
        getViewForID(R.id.scrollView) as ScrollView?
    }
    
    private val horizontalBarGraphic: HorizontalBarGraphic? by lazy {
        getViewForID(R.id.horizontalBarGraphic) as HorizontalBarGraphic?
    }
    
    companion object {
        /**
         * Values travel in the arguments bundle rather than in fields, so the fragment framework
         * can restore them when it recreates the fragment.
         */
        fun newInstance(title: String, values : List<HorizontalBarGraphicValue>): HorizontalBarGraphicDialogFragment {
            val f = HorizontalBarGraphicDialogFragment()
            
            // Title and graph values are passed as arguments.
            val args = Bundle()
            args.putString("title", title)
            // The list is copied because putParcelableArrayList only takes an ArrayList.
            args.putParcelableArrayList("values", ArrayList(values))
            f.arguments = args
            
            return f
        }
    }
    
    override fun desiredDialogHeightDP(): Int {
        return 600
    }
    
    override fun desiredDialogWidthDP(): Int {
        return 420;
    }
    
    override fun dismissOnTouchOutside(): Boolean {
        return true
    }
    
    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_horizontalbargraphic
    }
    
    override fun onBackPressed() : Boolean {
       dismiss()
        return true
    }
    
    override fun onStart() {
        super.onStart()
        
        // This runs on every start, so the values are applied again each time. A missing bundle or
        // list sets graphValues to null.
        horizontalBarGraphic?.graphValues = arguments?.getParcelableArrayList("values")
    }
    
    override fun windowTitle(): String {
        // Falls back to "Title" when no title argument was stored.
        return arguments?.getString("title") ?: "Title"
    }
}
