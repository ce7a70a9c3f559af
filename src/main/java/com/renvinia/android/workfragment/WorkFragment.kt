package com.renvinia.android.workfragment

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A fragment without a view that carries a piece of work; it is retained across configuration
 * changes so the work and its listener outlive a rotation.
 */
open class WorkFragment : Fragment() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}
