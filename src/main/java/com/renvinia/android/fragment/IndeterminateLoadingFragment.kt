package com.renvinia.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvinia.R

/**
 * A full-size overlay with a spinning progress bar, added over android.R.id.content while work
 * runs. It swallows touches so nothing underneath can be used meanwhile.
 */
open class IndeterminateLoadingFragment : RoboORMSherlockFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_indeterminate_loading, container, false)
        view.isClickable = true
        view.setOnTouchListener { _, _ -> true }
        return view
    }
}
