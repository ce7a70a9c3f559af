/*
 * Converts list scroll callbacks into pixel deltas by tracking one child view near the middle of
 * the visible rows and comparing its top edge between callbacks. Subclasses receive each delta
 * through the abstract onScroll. Tracking is dropped when that child leaves the list or is rebound
 * to another position, and the next callback only records fresh state.
 */
package com.renvinia.android.main

import android.view.View
import android.widget.AbsListView

abstract class PixelScrollDetector : AbsListView.OnScrollListener {
	abstract fun onScroll(view: AbsListView, pixelDelta: Int)

	private var trackedChild: View? = null
	private var trackedChildPrevTop = 0
	private var trackedChildPrevPosition = 0

	private fun getChildInTheMiddle(view: AbsListView): View =
		view.getChildAt(view.childCount / 2)

	private fun syncState(view: AbsListView) {
		if (view.childCount > 0) {
			trackedChild = getChildInTheMiddle(view)
			trackedChildPrevTop = trackedChild!!.getTop()
			trackedChildPrevPosition = view.getPositionForView(trackedChild!!)
		}
	}

	override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
		if (trackedChild == null) {
			syncState(view)
			return
		}
		if (trackedChild!!.parent === view && view.getPositionForView(trackedChild!!) == trackedChildPrevPosition) {
			// The sign is flipped so upward content movement is positive, e.g. a top going from
			// 120 to 100 gives 20.
			val pixelDelta = -(trackedChild!!.top - trackedChildPrevTop)
			onScroll(view, pixelDelta)
			syncState(view)
		} else {
			trackedChild = null
		}
	}

	override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
		when (scrollState) {
			AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
			AbsListView.OnScrollListener.SCROLL_STATE_FLING -> if (trackedChild == null) syncState(view)
		}
	}
}
