/*
 * A dialog fragment that supplies its layout, size, title and touch settings to the
 * OptionalFullscreenDialogFragment base class through overrides. onStart looks up the split view
 * and reads the large_layout resource flag. The DraggableSplitViewListener callbacks have empty
 * bodies.
 */
package com.renvinia.android.findcover

import android.os.Bundle
import android.widget.FrameLayout
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.DraggableSplitView
import com.renvinia.android.view.DraggableSplitViewListener

class FindCoverFragment : OptionalFullscreenDialogFragment(), DraggableSplitViewListener {

	private var splitView: DraggableSplitView? = null
	private var frameLayout: FrameLayout? = null

	private var isLargeLayout = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)


	}

	override fun getLayoutResourceID(): Int {
		return R.layout.fragment_findcover
	}

	override fun onStart() {
		super.onStart()

		// Looked up in onStart, once the layout exists. A missing view gives null, and a view of
		// another type throws ClassCastException.
		splitView = getViewForID(R.id.splitView) as DraggableSplitView?
		isLargeLayout = resources.getBoolean(R.bool.large_layout)
		val rootFrameLayout = getViewForID(R.id.root_framelayout) as FrameLayout?


	}

	override fun onBackPressed(): Boolean {
		return false
	}

	override fun onDraggableSplitViewDidStartDragging(draggableSplitView: DraggableSplitView) {

	}

	override fun onDraggableSplitViewDidEndDragging(draggableSplitView: DraggableSplitView) {

	}

	override fun onDraggableSplitViewDidDrag(draggableSplitView: DraggableSplitView) {

	}

	override fun desiredDialogWidthDP(): Int {
		return -10
	}

	override fun windowTitle(): String? {
		return "Find cover"
	}

	override fun desiredDialogHeightDP(): Int {
		return -10
	}

	override fun dismissOnTouchOutside(): Boolean {
		return false
	}
}
