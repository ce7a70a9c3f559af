/*
 * Stand-in for the greedo-layout library (com.fivehundredpx:greedo-layout), which no registry here
 * serves. Puts a fixed gap between the cells a GreedoLayoutManager lays out: between neighbours in a
 * row and between rows (taken out of each cell's size, so rows still fill the width).
 */
package com.fivehundredpx.greedolayout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GreedoSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GreedoSpacingItemDecoration(int spacing) {
        mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getLayoutManager() instanceof GreedoLayoutManager)) {
            return;
        }
        GreedoLayoutManager layoutManager = (GreedoLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (layoutManager.isHeader(position)) {
            outRect.bottom = mSpacing;
            return;
        }
        GreedoLayoutSizeCalculator calculator = layoutManager.getSizeCalculator();
        int index = layoutManager.indexForPosition(position);
        if (index < 0) {
            return;
        }
        try {
            if (calculator.getRow(index) > 0) {
                outRect.top = mSpacing;
            }
            if (!calculator.isLastInRow(index)) {
                outRect.right = mSpacing;
            }
        } catch (IndexOutOfBoundsException notLaidOutYet) {
            // sizes come with the next layout pass
        }
    }
}
