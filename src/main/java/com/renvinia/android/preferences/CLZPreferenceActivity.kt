/*
 * Hosts a settings screen as a dialog-style activity. onCreate installs the toolbar as the action
 * bar, reads the tablet-layout flag from the launch intent, and either adds the subclass's
 * preference fragment under a fixed tag or finds it again after recreation. The eBay settings page
 * replaces it in the same container and goes on the back stack, so Back and Up both pop it and
 * reset the title to Settings. The companion holds result keys and a mutable currency-change flag
 * set by a preference fragment.
 */
package com.renvinia.android.preferences

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import com.renvinia.R
import com.renvinia.android.activity.OptionalFullScreenActivity
import com.renvinia.android.util.InitialPadding
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

abstract class CLZPreferenceActivity : OptionalFullScreenActivity() {
    private var mPreferenceFragment: CLZPreferenceFragment? = null

    private var mToolbar: Toolbar? = null

    override fun getActivtyTitle(): String? {
        return "Settings"
    }

    /**
     * Called only on first creation, and the result must be non-null, because onCreate
     * dereferences it with !! to set inTabletMode.
     */
    abstract fun getNewPreferenceFragment(): CLZPreferenceFragment?

    override fun isDialogActivity(): Boolean = true

    /**
     * The title is reset before the pop, so whichever page is popped, the bar reads Settings
     * afterwards.
     */
    override fun onBackPressed() {
        supportActionBar?.title = "Settings"
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the dialog open when the user taps outside it.
        setFinishOnTouchOutside(false)

        setContentView(R.layout.activity_preferences)

        mToolbar = findViewById<View?>(R.id.toolbar) as Toolbar?
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Settings"

        var isTabletMode = false

        // A missing intent or missing extras leave tablet mode false, and getBoolean also yields
        // false when the key is absent.
        if (this.intent != null && this.intent.extras != null) {
            val extras = this.intent.extras!!
            isTabletMode = extras.getBoolean(INTENT_EXTRA_TABLET_LAYOUT)
        }

        // On a fresh launch the fragment is created and added. After recreation the fragment
        // manager has already restored it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            mPreferenceFragment = this.getNewPreferenceFragment()
            mPreferenceFragment!!.inTabletMode = isTabletMode

            supportFragmentManager.beginTransaction()
                .add(R.id.activity_preferences_root, mPreferenceFragment!!, FRAGMENT_TAG_PREFERENCE)
                .commit()
        } else {
            // Recovered by tag, and it stays null if no fragment with that tag was restored.
            mPreferenceFragment =
                supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFERENCE) as CLZPreferenceFragment?
        }

        val coordinatorLayout = findViewById<View?>(R.id.coordinatorLayout)!!
        doOnApplyWindowInsetsPadding(coordinatorLayout) { view: View, windowInsets: WindowInsetsCompat, padding: InitialPadding ->
            val systembarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding changes, to padding.top plus the system-bar top inset, for
            // example 8 + 24 = 32. Left, right and bottom keep the view's current values.
            view.setPadding(
                view.paddingLeft,
                padding.top + systembarInsets.top,
                view.paddingRight,
                view.paddingBottom
            )
        }
    }

    override fun overrideDialog(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                // Up goes through onBackPressed so it behaves exactly like Back.
                this.onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Swaps the current page for the eBay settings with slide animations. The back-stack entry
     * lets Back reverse it using the pop animations.
     */
    fun showEbayPreferences() {
        val currentFragment =
            supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_EBAY_PREFERENCES)
        // If a fragment with this tag already exists, nothing happens, so repeated calls don't
        // stack copies.
        if (currentFragment == null) {
            this.supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.push_left_in,
                R.anim.push_left_out,
                R.anim.push_right_in,
                R.anim.push_right_out
            )
                .replace(
                    R.id.activity_preferences_root,
                    EbayPreferenceFragment(),
                    FRAGMENT_TAG_EBAY_PREFERENCES
                )
                .addToBackStack(null).commit()
        }
    }

    companion object {
        const val INTENT_EXTRA_TABLET_LAYOUT: String = "INTENT_EXTRA_TABLET_LAYOUT"

        const val RESULT_THEME_CHANGED: String = "RESULT_THEME_CHANGED"
        const val RESULT_DIRECT_IMPORT_DONE: String = "RESULT_DIRECT_IMPORT_DONE"
        const val RESULT_TEMPLATE_CHANGED: String = "RESULT_TEMPLATE_CHANGED"
        const val RESULT_RELOAD_MAIN_LIST_AFTER_CLOSE: String = "RESULT_RELOAD_MAIN_LIST_AFTER_CLOSE"
        /**
         * This is a mutable process-wide flag rather than a const key. The currency preference
         * listener sets it to true whenever a currency is chosen.
         */
        var RESULT_DID_CHANGE_CURRENCY: Boolean = false
        const val ACTIVITY_RESULT_CODE: Int = 231

        private const val FRAGMENT_TAG_PREFERENCE = "FRAGMENT_TAG_PREFERENCE"
        private const val FRAGMENT_TAG_EBAY_PREFERENCES = "FRAGMENT_TAG_EBAY_PREFERENCES"

        private val LOG: String = CLZPreferenceActivity::class.java.getSimpleName()
    }
}
