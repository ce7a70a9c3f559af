package com.renvinia.android.statistics

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

/**
 * Screen that holds the statistics fragment in R.id.root_framelayout under a toolbar, with a
 * loading overlay that the fragment shows while the numbers are gathered.
 */
open class StatisticsActivity : DialogWhenLargeActivity() {

    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val loadingFrameLayout: FrameLayout by lazy { findViewById(R.id.loading) }

    fun showLoading() {
        loadingFrameLayout.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingFrameLayout.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_statistics)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Statistics"

        // The overlay takes every touch while it shows.
        loadingFrameLayout.setOnTouchListener { _, _ -> true }
        loadingFrameLayout.visibility = View.GONE

        findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { v, insets, padding ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = padding.top + bars.top)
        }
    }
}
