package com.renvinia.android.activity

import android.os.Bundle
import com.renvinia.R
import com.renvinia.android.fragment.ImportFragment

/**
 * Host of the old desktop import (Wi-Fi upload or a zip on storage). Subclasses supply the import
 * fragment; the fragment sets the result and finishes this activity when an import has run.
 */
abstract class DesktopImportActivity : RoboORMSherlockActivity() {

    abstract fun getNewImportFragment(): ImportFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.importactivity)

        // After recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.importactivity_root, getNewImportFragment(), FRAGMENT_TAG_IMPORT)
                .commit()
        }
    }

    companion object {
        private const val FRAGMENT_TAG_IMPORT = "FRAGMENT_TAG_IMPORT"

        /**
         * Set once an import was attempted (successful or not).
         */
        var DID_IMPORT: Boolean = false
    }
}
