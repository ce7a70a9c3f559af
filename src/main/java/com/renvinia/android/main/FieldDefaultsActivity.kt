package com.renvinia.android.main

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.renvinia.R
import com.renvinia.android.activity.DialogWhenLargeActivity

/**
 * Hosts the app's field-defaults fragment under a toolbar. The fragment saves its values itself
 * when the activity finishes.
 */
abstract class FieldDefaultsActivity : DialogWhenLargeActivity() {

    abstract fun getFieldDefaultsFragment(): FieldDefaultsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fielddefaults)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Field Defaults"

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.root_framelayout, getFieldDefaultsFragment(), FRAGMENT_TAG_FIELDDEFAULTS)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val FRAGMENT_TAG_FIELDDEFAULTS = "FRAGMENT_TAG_FIELDDEFAULTS"
    }
}
