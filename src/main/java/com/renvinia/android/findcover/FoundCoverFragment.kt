/*
 * Inflates the found-cover layout and offers its root view to a resizable container, with a
 * minimum size of 100 by 100 dp.
 */
package com.renvinia.android.findcover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.view.ResizableController
import com.renvinia.android.view.Size

class FoundCoverFragment : RoboORMSherlockFragment(), ResizableController {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_foundcover, container, false)
	}

	/**
	 * Fragment.getView is null before onCreateView and after the view is destroyed.
	 */
	override fun getResizableView(): View? = view

	override fun getMinimumSizeDp(): Size {
		return Size(100, 100)
	}
}
