/*
 * Adapter whose drag and drag-start callbacks do nothing, so a subclass implements only the
 * drag-end callback.
 */
package com.renvinia.android.view

abstract class DraggableSplitViewEndDraggingListener : DraggableSplitViewListener {
    override fun onDraggableSplitViewDidDrag(draggableSplitView: DraggableSplitView) {

    }

    override fun onDraggableSplitViewDidStartDragging(draggableSplitView: DraggableSplitView) {
    }

    abstract override fun onDraggableSplitViewDidEndDragging(draggableSplitView: DraggableSplitView)
}
