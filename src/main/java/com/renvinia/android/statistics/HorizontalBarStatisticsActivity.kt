/*
 * Full-screen statistics screen that slides up from the bottom and shows a bar scroller. Its
 * values are read from the shared companion VALUES list, and its title comes from an intent extra.
 * Callers launch it through Contract, which carries only the title, so VALUES must be assigned
 * before launch. Window insets pad the top of the coordinator layout and the bottom of the
 * scroller so that content clears the system bars.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.HorizontalBarGraphicValue
import com.renvinia.android.view.HorizontalBarScroller

class HorizontalBarStatisticsActivity : StatisticPopupActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var horizontalBarScroller: HorizontalBarScroller

    override fun finish() {
        super.finish()

        // The exit animation is set after super.finish: this screen slides down while the one
        // beneath stays still.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set immediately after super.onCreate so the entry slide-up applies to this launch.
        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        setContentView(R.layout.activity_statistics_horizontalbar)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        horizontalBarScroller = findViewById(R.id.horizontalBarScroller) // todo, don't crash if not found
        // The values come from the static VALUES, not from the intent. If nothing was assigned
        // before launch, the default empty list is shown.
        horizontalBarScroller.graphValues = VALUES

        // Falls back to "Statistics" when the caller gave no title.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: "Statistics"
        supportActionBar?.setTitle(title)

        setFinishOnTouchOutside(true)

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)
        // Adds the top system bar inset to the layout's top padding, for example 0 + 63 = 63 px
        // under a 63 px status bar.
        coordinatorLayout.doOnApplyWindowInsetsPadding { v, insets, padding ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(top = padding.top + systemBarInsets.top)
        }
        // Lets scrolled content draw into the bottom padding, so rows pass behind the navigation
        // bar instead of being cut off above it.
        horizontalBarScroller.clipToPadding = false
        horizontalBarScroller.doOnApplyWindowInsetsPadding{ v, insets, padding ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(bottom = padding.bottom + systemBarInsets.bottom)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow goes through finish, so it plays the same slide-down animation.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Only the title is placed in the intent. The bar values go through VALUES.
     */
    class Contract : ActivityResultContract<HorizontalBarStatisticsActivityInput, Boolean>() {

        override fun createIntent(context: Context, input: HorizontalBarStatisticsActivityInput): Intent {
            val intent = Intent(context, HorizontalBarStatisticsActivity::class.java)

            intent.putExtra(EXTRA_TITLE, input.title)

            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // Reports true whatever result code or intent comes back.
            return true
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * A single static list shared by every instance. It stays set until something reassigns
         * it.
         */
        var VALUES: List<HorizontalBarGraphicValue> = emptyList()
    }
}
