// Stand-in for the swipe-reveal-layout library, which no registry here serves. The app's layouts
// use it only as a container (no member is called), so it lays out its children as a FrameLayout.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
