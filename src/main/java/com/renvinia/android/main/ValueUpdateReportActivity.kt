/*
 * Base screen for a report of updated values. It inflates a layout with a toolbar and a loading
 * overlay and shows a close icon as the up button. It also pads the coordinator layout below the
 * system bars. Subclasses may replace the title and toggle the overlay, and the companion holds
 * the extra keys and fragment tag shared with callers.
 */
package com.renvinia.android.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

abstract class ValueUpdateReportActivity : DialogWhenLargeActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var loadingFrameLayout: FrameLayout

    open val toolBarTitle: String
        get() = "Updated Values"

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_value_update_report)
        toolbar = findViewById(R.id.toolbar)
        loadingFrameLayout = findViewById(R.id.loading)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(toolBarTitle)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear)
        // Returning true consumes every touch, so while the overlay is visible the views beneath
        // it get no input.
        loadingFrameLayout.setOnTouchListener { view, motionEvent -> true }
        loadingFrameLayout.visibility = View.GONE

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)!!

        // Top padding becomes initialPadding.top plus the system bar top inset, e.g. 8 + 24 = 32
        // px; the other sides keep their current padding.
        coordinatorLayout.doOnApplyWindowInsetsPadding { view, windowInsets, initialPadding ->
            val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = initialPadding.top + systemBarInsets.top)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The close-styled up button acts exactly like back.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Both loading toggles must run after onCreate, since loadingFrameLayout is lateinit and would
     * throw if read earlier.
     */
    fun hideLoading() {
        loadingFrameLayout.visibility = View.GONE
    }

    fun showLoading() {
        loadingFrameLayout.visibility = View.VISIBLE
    }

    companion object {
        const val FRAGMENT_TAG_VALUE_UPDATE_REPORT = "FRAGMENT_TAG_VALUE_UPDATE_REPORT"
        const val INTENT_EXTRA_UPDATERESULTS = "INTENT_EXTRA_UPDATERESULTS"
        const val INTENT_EXTRA_COLLECTION_OLD_VALUE_CENTS = "INTENT_EXTRA_COLLECTION_OLD_VALUE_CENTS"
        const val INTENT_EXTRA_HIDE_OLD_VALUES = "INTENT_EXTRA_HIDE_OLD_VALUES"
    }
}
