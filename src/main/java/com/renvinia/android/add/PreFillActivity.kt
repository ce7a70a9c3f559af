/*
 * Shows a pre-fill fragment, supplied by a subclass, inside a dialog-style activity and passes it
 * the launch options read from the intent. On first creation it adds a new fragment under a fixed
 * tag. On recreation it finds the restored fragment by that same tag. In both cases it then
 * assigns the options, settings mode and multi-disc values from the intent. When the activity is
 * really finishing, onStop asks the fragment to save its quick-fill values.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.renvinia.R
import com.renvinia.android.activity.DialogWhenLargeActivity

abstract class PreFillActivity : DialogWhenLargeActivity() {
    companion object {
        const val FRAGMENT_TAG_PREFILL: String = "FRAGMENT_TAG_PREFILL"
        const val INTENT_EXTRA_OPTIONS: String = "INTENT_EXTRA_OPTIONS"
        const val INTENT_EXTRA_SETTINGS_MODE: String = "INTENT_EXTRA_SETTINGS_MODE"
        const val INTENT_EXTRA_ADDING_IN_MULTI_DISC: String = "INTENT_EXTRA_ADDING_IN_MULTI_DISC"
        const val INTENT_EXTRA_NUM_ADDING: String = "INTENT_EXTRA_NUM_ADDING"
        const val RESULT_EXTRA_QUICKFILLDATA: String = "RESULT_EXTRA_QUICKFILLDATA"
        const val REQUEST_CODE: Int = 65
    }

    abstract fun getNewPrefillFragment(): PrefillFragment

    abstract fun getToolBarTitle(): String

    private lateinit var toolBar: Toolbar

    private lateinit var prefillFragment: PrefillFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches outside the window do not close it, so the user leaves through the up button or
        // back.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_maintenance)

        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)

        supportActionBar?.title = getToolBarTitle()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The safe cast gives null when the extra is absent or of another type, and the fragment
        // then gets null options.
        val options = intent.getSerializableExtra(INTENT_EXTRA_OPTIONS) as? PrefillActivityOptions
        val inSettingsMode = intent.getBooleanExtra(INTENT_EXTRA_SETTINGS_MODE, false)

        var tag: String?

        if (savedInstanceState == null) {
            tag = FRAGMENT_TAG_PREFILL
            val f = getNewPrefillFragment()
            prefillFragment = f
            // This branch runs only on first creation, so the fragment manager never holds two
            // fragments under this tag.
            supportFragmentManager.beginTransaction().add(R.id.root_framelayout, f, tag).commit()
        } else {
            tag = FRAGMENT_TAG_PREFILL
            // After recreation the restored fragment is looked up instead of added again; the hard
            // cast throws if nothing is found under the tag.
            prefillFragment = supportFragmentManager.findFragmentByTag(tag) as PrefillFragment
        }

        // These fields are set on every creation, including after recreation, so a restored
        // fragment gets them again from the intent.
        prefillFragment.prefillOptions = options
        prefillFragment.inSettingsMode = inSettingsMode
        prefillFragment.isAddingAsMultiDisc = intent.getBooleanExtra(INTENT_EXTRA_ADDING_IN_MULTI_DISC, false)
        // If the extra is absent, the count defaults to 0.
        prefillFragment.numAddingAsMultiDisc = intent.getIntExtra(INTENT_EXTRA_NUM_ADDING, 0)

        if (inSettingsMode) {
            // This replaces the subclass title set earlier.
            supportActionBar?.title = "Pre-fill Settings"
        }

        val loWithInsets = findViewById<View>(R.id.coordinatorLayout)
        // Only the top and bottom padding follow the combined system bar, cutout and keyboard
        // insets, and the side padding is kept. The insets are returned unconsumed so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(loWithInsets) { v, insets ->
            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.displayCutout()
                        or WindowInsetsCompat.Type.ime()
            )
            val top = systemBars.top
            val bottom = systemBars.bottom

            v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)

            return@setOnApplyWindowInsetsListener insets
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow is treated the same as back.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()

        // isFinishing is false when the activity only moves to the background, so values are saved
        // only when it is really leaving.
        if (isFinishing) {
            prefillFragment.saveQuickFillValues()
        }
    }
}
