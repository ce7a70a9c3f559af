/*
 * Hosts the search and found-cover fragments in a DraggableSplitView. onCreate reuses any fragment
 * the manager already holds under its tag and adds only the missing ones. It then runs the pending
 * transactions, so both fragments are attached before the split view receives them as first and
 * second controllers, along with the inflated drag handles.
 */
package com.renvinia.android.findcover

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.renvinia.R
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.view.DraggableSplitView

class FindCoverActivity : RoboORMSherlockActivity() {

	private var searchCoverFragment: SearchCoverFragment? = null
	private var foundCoverFragment: FoundCoverFragment? = null

	private var rootFrameLayout: FrameLayout? = null
	private var splitView: DraggableSplitView? = null

	/**
	 * Handles are inflated with rootFrameLayout as parent only for their layout params, without
	 * being attached. rootFrameLayout must therefore be assigned before this call, as onCreate
	 * does.
	 */
	private fun setDragViews(splitView: DraggableSplitView) {
		splitView.horizontalDragView = LayoutInflater.from(this).inflate(R.layout.view_drag_horizontal, rootFrameLayout, false)
		splitView.verticalDragView = LayoutInflater.from(this).inflate(R.layout.view_drag_vertical, rootFrameLayout, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_findcover)

		// After re-creation, the fragment manager restores fragments under their tags, so looking
		// them up first prevents adding a second copy.
		searchCoverFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHCOVER) as? SearchCoverFragment
		foundCoverFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_FOUND_COVER) as? FoundCoverFragment
		if (searchCoverFragment == null) {
			searchCoverFragment = SearchCoverFragment().also {
				// Added with a tag and no container id, so the fragment manager does not place
				// this fragment's view in a layout.
				supportFragmentManager.beginTransaction().add(it, FRAGMENT_TAG_SEARCHCOVER).commit()
			}
		}
		if (foundCoverFragment == null) {
			foundCoverFragment = FoundCoverFragment().also {
				supportFragmentManager.beginTransaction().add(it, FRAGMENT_TAG_FOUND_COVER).commit()
			}
		}

		// commit only schedules the transactions, so they are executed here before the fragments
		// are handed to the split view.
		supportFragmentManager.executePendingTransactions()

		rootFrameLayout = findViewById<FrameLayout>(R.id.root_framelayout)
		splitView = findViewById<DraggableSplitView>(R.id.splitView)
		splitView?.apply {
			firstController = searchCoverFragment
			secondController = foundCoverFragment
			setDragViews(this)
		}
	}

	companion object {
		private const val FRAGMENT_TAG_SEARCHCOVER = "FRAGMENT_TAG_SEARCHCOVER"
		private const val FRAGMENT_TAG_FOUND_COVER = "FRAGMENT_TAG_FOUND_COVER"
	}
}
