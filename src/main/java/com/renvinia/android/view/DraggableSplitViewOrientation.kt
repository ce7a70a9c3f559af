package com.renvinia.android.view

/** HORIZONTAL: the two panes side by side, split by a vertical bar; VERTICAL: one above the other. */
enum class DraggableSplitViewOrientation {
    HORIZONTAL,
    VERTICAL
}
