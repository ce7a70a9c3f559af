/*
 * Hosts a set of tab fragments in a non-swipeable ViewPager2 with a TabLayout, where subclasses
 * supply the tabs through tabFragments. A page callback saves the selected position to Prefs and
 * tells the outgoing and incoming fragments through willBecomeInactivez and willBecomeActivez.
 * onCreate registers that callback before restoring the saved tab, so the first page is activated
 * too. Extra-large screens get a window sized to the display, and other screens are locked to
 * portrait. Back first pops the current tab's child back stack and finishes the activity only when
 * there is nothing left to pop.
 */
package com.renvinia.android.findvalue

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.findValueLastTabIndex
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.appcompat.widget.Toolbar
import kotlin.math.min

abstract class FindValueActivity : RoboORMSherlockActivity() {

    /**
     * Set once in onCreate from the screen size, then read by onAttachedToWindow and
     * onConfigurationChanged to decide whether to resize the window.
     */
    protected var inTabletLayout = false

    /**
     * List positions are the page positions, and the adapter, tab titles and tabFragment all index
     * into it, so each read must give the same entries in the same order.
     */
    protected abstract val tabFragments: List<TabInfo>

    private lateinit var prefs: Prefs
    private var rootView: View? = null
    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var fragmentStateAdapter: FragmentStateAdapter

    private val onPageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Starts at -1, meaning no page is active yet, so the first selection only activates a
        // page and deactivates none.
        private var current = -1

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Saved on every selection, even a repeat of the same page, so the next onCreate
            // reopens on this tab.
            prefs.findValueLastTabIndex = position

            // For example, with current at -1, selecting 2 only activates page 2; selecting 0
            // after that deactivates page 2 and then activates page 0.
            if (current != position) {
                if (current >= 0) {
                    val previousFragment = tabFragment(current)
                    previousFragment.willBecomeInactivez()
                }
                current = position
                val currentFragment = tabFragment(current)
                currentFragment.willBecomeActivez()
            }
        }
    }

    /**
     * After recreation the adapter shows the pages the fragment manager restored (tagged "f" and the
     * position), not the new instances in tabFragments.
     */
    private fun tabFragment(position: Int): FindValueTabFragment =
        supportFragmentManager.findFragmentByTag("f$position") as? FindValueTabFragment ?: tabFragments[position].fragment

    override fun isDialogActivity(): Boolean = false

    /**
     * With a 2000 x 1200 px display and a cap worth 2800 px, the width is min(1900, 2800) = 1900
     * and the height is 1200 * 95 / 100 = 1140.
     */
    private fun setWindowSize() {
        val displayMetrics = resources.displayMetrics
        val deviceWidth = displayMetrics.widthPixels
        val deviceHeight = displayMetrics.heightPixels

        // 95% of the screen, capped at 1400dp wide
        val maxWidth = CLZUtils.convertDpToPixel(1400)
        val width = min((deviceWidth * 0.95).toInt(), maxWidth)

        window.setLayout(width, deviceHeight * 95 / 100)
    }

    /**
     * The resize runs before super each time the window attaches, and only in tablet layout;
     * phones keep the default window size.
     */
    override fun onAttachedToWindow() {
        if (inTabletLayout) {
            setWindowSize()
        }
        super.onAttachedToWindow()
    }

    /**
     * displayMetrics change on rotation or resize, so the size is recomputed here; this is only
     * reached for changes the activity handles itself.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (inTabletLayout) {
            setWindowSize()
        }
    }

    /**
     * prefs is assigned before anything else because the page callback writes to it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplication.instance.prefs
        super.onCreate(savedInstanceState)

        val screenSize = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Only the xlarge size class reaches this threshold, so large and smaller screens count as
        // phones and are forced to portrait.
        inTabletLayout = screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        if (!inTabletLayout) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_find_value)

        rootView = findViewById<View>(android.R.id.content).rootView

        toolbar = findViewById(R.id.toolbar)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // With swiping turned off, pages change only through tab taps or setCurrentItem.
        viewPager.isUserInputEnabled = false

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear)
        supportActionBar?.title = null

        fragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabFragments.size

            override fun createFragment(position: Int): Fragment {
                // Returns the instance held in tabFragments, the same one that the page callback
                // and back handling use until a recreation restores its own.
                return tabFragments[position].fragment
            }
        }

        viewPager.adapter = fragmentStateAdapter

        TabLayoutMediator(
            tabLayout,
            viewPager,
            { tab, position -> tab.text = tabFragments[position].tabTitle }
        ).attach()

        // Restored after the callback is registered, so the initial tab is activated too.
        viewPager.registerOnPageChangeCallback(onPageChangeCallback)
        // No animation. Because this follows callback registration, restoring the saved index also
        // activates that tab's fragment.
        viewPager.setCurrentItem(prefs.findValueLastTabIndex, false)

        // The limit is far above any realistic tab count, so every page stays created and keeps
        // its state while the user switches tabs.
        viewPager.offscreenPageLimit = 999

        val coordinatorLayout: View = findViewById(R.id.coordinatorLayout)
        // Only the top changes: the system bar inset is added to the original padding, so 8 px
        // plus a 24 px status bar gives 32 px.
        coordinatorLayout.doOnApplyWindowInsetsPadding { view, insets, initialPadding ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            view.updatePadding(
                top = initialPadding.top + bars.top
            )
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Pop the current tab's own back stack before closing the activity
                val pageNr = viewPager.currentItem
                val currentTabFragment = tabFragment(pageNr)
                val fragment = currentTabFragment
                // isAdded is checked first because childFragmentManager cannot be used on a
                // fragment that is not attached; an unattached tab falls through to finish().
                if (fragment.isAdded && fragment.childFragmentManager.backStackEntryCount > 0) {
                    fragment.childFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, including returns from other screens, not just on first open.
        AnalyticsHelper.logScreenViewEvent("find_value", javaClass)
    }

    /**
     * These are public wrappers so that code outside this class hierarchy can reach the
     * superclass's indeterminate loading dialog.
     */
    fun showLoading() {
        showIndeterminateLoadingDialog()
    }

    fun hideLoading() {
        hideIndeterminateLoadingDialog()
    }

    /**
     * Pairs a tab's fragment with its title. Its index in tabFragments is its page position.
     */
    protected data class TabInfo(val fragment: FindValueTabFragment, val tabTitle: String)
}
