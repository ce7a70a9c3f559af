/*
 * Implements the split view's start, drag and end callbacks, each with an empty body, so dragging
 * triggers no action here.
 */
package com.renvinia.android.add

import com.renvinia.android.view.DraggableSplitView
import com.renvinia.android.view.DraggableSplitViewListener

class SplitViewListener : DraggableSplitViewListener {
    override fun onDraggableSplitViewDidStartDragging(draggableSplitView: DraggableSplitView) {
    }

    override fun onDraggableSplitViewDidDrag(draggableSplitView: DraggableSplitView) {
    }

    override fun onDraggableSplitViewDidEndDragging(draggableSplitView: DraggableSplitView) {
    }
}
