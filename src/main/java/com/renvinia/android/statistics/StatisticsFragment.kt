/*
 * Base fragment for statistics screens: it registers a launcher for the horizontal bar statistics
 * screen and pads its scroll view so content clears the system bars.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.WindowInsetsCompat
import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

open class StatisticsFragment : RoboORMSherlockFragment() {

    protected lateinit var horizontalBarStatisticsActivityLauncher: ActivityResultLauncher<HorizontalBarStatisticsActivityInput>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the launcher exists before the fragment starts; the result
        // callback is empty, so any result is ignored.
        horizontalBarStatisticsActivityLauncher = registerForActivityResult(HorizontalBarStatisticsActivity.Contract()) { }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inflated layout must contain a ScrollView with this id.
        val scrollView = view.findViewById<ScrollView>(R.id.scrollView)
        scrollView.clipToPadding = false
        scrollView.doOnApplyWindowInsetsPadding { v, insets, initialPadding ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Built from the initial padding rather than the current one, so 16px initial plus a
            // 48px bar gives 64px each pass.
            val bottomPadding = initialPadding.bottom + systemBars.bottom
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
        }
    }
}
