/*
 * Shows barcode scanning tips in a dismissible dialog whose pages sit in a ViewPager. On each
 * start it inflates the manual page, fills its bullet list with spans, sets the pager adapter and
 * titles the window from the first page. Subclasses can change the page list through manualPages
 * and the bullet text through scanningDistanceBulletPoints. Both the back button and a touch
 * outside the dialog close it.
 */
package com.renvinia.android.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.util.BulletSpanner

open class BarcodeHelpFragment : OptionalFullscreenDialogFragment() {
    companion object {
        const val FRAGMENT_TAG = "BarcodeHelpFragment"

        val scanningDistanceBulletPoints = arrayOf(
            "Make sure the entire barcode fits inside the scan area.\n",
            "Lighting is important, but try to avoid glare.\n",
            "Look for a clear contrast between the black and white bars.\n",
        )
    }

    protected open val manualPages: List<Page>
        get() = manualPage?.let { listOf(it) } ?: emptyList()
    private val viewPager: ViewPager? by lazy { getViewForID<ViewPager>(R.id.viewPager) }

    var manualPage: Page? = null
        /**
         * Only initManualPages assigns it, from inside this class.
         */
        private set

    override fun desiredDialogWidthDP() = 420

    override fun desiredDialogHeightDP() = 270

    override fun dismissOnTouchOutside() = true

    override fun getLayoutResourceID() = R.layout.fragment_barcode_help

    override fun windowTitle() = ""

    protected open fun scanningDistanceBulletPoints(): Array<String> = scanningDistanceBulletPoints

    /**
     * Runs on every onStart, so each start inflates a fresh page and replaces manualPage.
     */
    protected open fun initManualPages() {
        val inflater = LayoutInflater.from(context)

        (inflater.inflate(R.layout.barcode_help_manual_page, null, false) as? ViewGroup)?.also {
            // Calls the overridable function rather than the companion array, so a subclass's
            // bullet text is the text shown.
            it.findViewById<TextView>(R.id.scanningDistanceBullets)?.text = BulletSpanner.addBulletSpans(scanningDistanceBulletPoints())
            manualPage = Page(
                it,
                "Barcode scanning tips"
            )
        }
    }

    override fun onStart() {
        super.onStart()

        initManualPages()

        // Setting the adapter after initManualPages means getCount already sees the new page list.
        viewPager?.adapter = pagerAdapter
        setWindowTitle(manualPages[0].title)
    }

    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    /**
     * Each page's own view serves as the item key. instantiateItem adds that view and returns it,
     * isViewFromObject compares the two for equality, and destroyItem removes the view again.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as? View)
        }

        override fun getCount() = manualPages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val manualPage = manualPages[position]
            container.addView(manualPage.view)
            return manualPage.view
        }

        override fun isViewFromObject(view: View, `object`: Any) = view == `object`
    }

    class Page(
        val view: ViewGroup,
        val title: String
    )
}
