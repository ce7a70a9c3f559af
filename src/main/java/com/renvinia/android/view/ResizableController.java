package com.renvinia.android.view;

import android.view.View;

/**
 * A pane whose size the user can change (the draggable split of the tablet layout): it names the
 * view that is resized and the size it may not be made smaller than. (Java, so that callers may
 * read both as properties: minimumSizeDp, resizableView.)
 */
public interface ResizableController {
    Size getMinimumSizeDp();

    View getResizableView();
}
