/*
 * Stand-in for the greedo-layout library (com.fivehundredpx:greedo-layout), which no registry here
 * serves. A vertically scrolling RecyclerView layout manager that lays images out in rows of one
 * common height filling the width (sizes from GreedoLayoutSizeCalculator). Optionally the first
 * view is a header across the full width at its own height. Only the members the app calls:
 * setMaxRowHeight, setFirstViewAsHeader, findFirst/LastVisibleItemPosition, scrollToPositionWithOffset.
 */
package com.fivehundredpx.greedolayout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GreedoLayoutManager extends RecyclerView.LayoutManager {

    private final GreedoLayoutSizeCalculator mSizeCalculator;
    private boolean mFirstViewAsHeader;
    private int mHeaderHeight;
    private int mScrollY;
    private int mPendingScrollPosition = RecyclerView.NO_POSITION;
    private int mPendingScrollOffset;
    // per adapter position: left, top (in content coordinates), width, height
    private final List<int[]> mFrames = new ArrayList<>();
    private int mContentHeight;

    public GreedoLayoutManager(GreedoLayoutSizeCalculator.SizeCalculatorDelegate delegate) {
        mSizeCalculator = new GreedoLayoutSizeCalculator(delegate);
    }

    public void setMaxRowHeight(int maxRowHeight) {
        mSizeCalculator.setMaxRowHeight(maxRowHeight);
        requestLayout();
    }

    public void setFirstViewAsHeader(boolean firstViewAsHeader) {
        mFirstViewAsHeader = firstViewAsHeader;
        requestLayout();
    }

    public GreedoLayoutSizeCalculator getSizeCalculator() {
        return mSizeCalculator;
    }

    /** True when the adapter position is the header view. */
    public boolean isHeader(int position) {
        return mFirstViewAsHeader && position == 0;
    }

    /** The size calculator's index of the image at an adapter position. */
    public int indexForPosition(int position) {
        return mFirstViewAsHeader ? position - 1 : position;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        mSizeCalculator.reset();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSizeCalculator.reset();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        mSizeCalculator.reset();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        mSizeCalculator.reset();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mSizeCalculator.reset();
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler);
            mFrames.clear();
            mContentHeight = 0;
            mScrollY = 0;
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mSizeCalculator.setContentWidth(contentWidth);

        mHeaderHeight = 0;
        if (mFirstViewAsHeader) {
            // the header keeps its own height; measure it once at the full width
            View header = recycler.getViewForPosition(0);
            addView(header);
            measureChildWithMargins(header, 0, 0);
            mHeaderHeight = getDecoratedMeasuredHeight(header);
            detachAndScrapView(header, recycler);
        }
        computeFrames(itemCount, contentWidth);

        if (mPendingScrollPosition != RecyclerView.NO_POSITION && mPendingScrollPosition < mFrames.size()) {
            mScrollY = mFrames.get(mPendingScrollPosition)[1] - mPendingScrollOffset;
        }
        mPendingScrollPosition = RecyclerView.NO_POSITION;
        mScrollY = clampScroll(mScrollY);
        fill(recycler);
    }

    private void computeFrames(int itemCount, int contentWidth) {
        mFrames.clear();
        int first = mFirstViewAsHeader ? 1 : 0;
        int top = getPaddingTop();
        if (mFirstViewAsHeader) {
            mFrames.add(new int[] {getPaddingLeft(), top, contentWidth, mHeaderHeight});
            top += mHeaderHeight;
        }
        int images = Math.max(0, itemCount - first);
        mSizeCalculator.computeFor(images);
        int left = getPaddingLeft();
        int row = -1;
        int rowHeight = 0;
        for (int index = 0; index < images; index++) {
            if (mSizeCalculator.getRow(index) != row) {
                row = mSizeCalculator.getRow(index);
                top += rowHeight;
                left = getPaddingLeft();
            }
            int width = mSizeCalculator.getWidth(index);
            rowHeight = mSizeCalculator.getHeight(index);
            mFrames.add(new int[] {left, top, width, rowHeight});
            left += width;
        }
        mContentHeight = top + rowHeight + getPaddingBottom();
    }

    private int clampScroll(int scrollY) {
        int max = Math.max(0, mContentHeight - getHeight());
        return Math.max(0, Math.min(scrollY, max));
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int visibleTop = mScrollY;
        int visibleBottom = mScrollY + getHeight();
        Rect insets = new Rect();
        for (int position = 0; position < mFrames.size(); position++) {
            int[] frame = mFrames.get(position);
            if (frame[1] + frame[3] <= visibleTop || frame[1] >= visibleBottom) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            int width = Math.max(0, frame[2] - insets.left - insets.right);
            int height = Math.max(0, frame[3] - insets.top - insets.bottom);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int top = frame[1] - mScrollY;
            layoutDecorated(view, frame[0] + insets.left, top + insets.top,
                frame[0] + insets.left + width, top + insets.top + height);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int newScroll = clampScroll(mScrollY + dy);
        int consumed = newScroll - mScrollY;
        mScrollY = newScroll;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingScrollPosition = position;
        mPendingScrollOffset = offset;
        requestLayout();
    }

    public int findFirstVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(0));
    }

    public int findLastVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mContentHeight;
    }
}
