package com.renvinia.android.view

/** Told when the user starts, continues and ends dragging the separator of a [DraggableSplitView]. */
interface DraggableSplitViewListener {
    fun onDraggableSplitViewDidStartDragging(draggableSplitView: DraggableSplitView)
    fun onDraggableSplitViewDidDrag(draggableSplitView: DraggableSplitView)
    fun onDraggableSplitViewDidEndDragging(draggableSplitView: DraggableSplitView)
}
