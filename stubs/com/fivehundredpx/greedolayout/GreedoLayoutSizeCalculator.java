/*
 * Stand-in for the greedo-layout library (com.fivehundredpx:greedo-layout), which no registry here
 * serves. Works out the cell sizes of a photo grid that keeps each image's aspect ratio: images are
 * taken greedily into a row until, scaled to the maximum row height, they are wider than the content
 * width; the row is then scaled down to one common height so that it fills the width exactly. The last,
 * unfinished row keeps the maximum row height. Only what GreedoLayoutManager and the app need.
 */
package com.fivehundredpx.greedolayout;

import java.util.ArrayList;
import java.util.List;

public class GreedoLayoutSizeCalculator {

    /** Tells the calculator the aspect ratio (width over height) of the image at an index. */
    public interface SizeCalculatorDelegate {
        double aspectRatioForIndex(int index);
    }

    private final SizeCalculatorDelegate mDelegate;
    private int mContentWidth = -1;
    private int mMaxRowHeight = 600;

    // per index: cell width, cell height, row number
    private final List<int[]> mSizes = new ArrayList<>();
    // per row: index of its first item
    private final List<Integer> mRowStarts = new ArrayList<>();

    public GreedoLayoutSizeCalculator(SizeCalculatorDelegate delegate) {
        mDelegate = delegate;
    }

    public void setContentWidth(int contentWidth) {
        if (mContentWidth != contentWidth) {
            mContentWidth = contentWidth;
            reset();
        }
    }

    public void setMaxRowHeight(int maxRowHeight) {
        if (mMaxRowHeight != maxRowHeight) {
            mMaxRowHeight = maxRowHeight;
            reset();
        }
    }

    public int getMaxRowHeight() {
        return mMaxRowHeight;
    }

    public void reset() {
        mSizes.clear();
        mRowStarts.clear();
    }

    /** Lays out the rows for the first {@code count} images (finished rows stay, the last is redone). */
    public void computeFor(int count) {
        if (mContentWidth <= 0) {
            return;
        }
        // drop the last row if it was unfinished, it may now be filled up
        if (!mRowStarts.isEmpty()) {
            int lastStart = mRowStarts.get(mRowStarts.size() - 1);
            int[] last = mSizes.get(mSizes.size() - 1);
            if (last[1] == mMaxRowHeight || mSizes.size() > count) {
                while (mSizes.size() > lastStart) {
                    mSizes.remove(mSizes.size() - 1);
                }
                mRowStarts.remove(mRowStarts.size() - 1);
            }
        }
        if (mSizes.size() > count) {
            reset();
        }
        int index = mSizes.size();
        while (index < count) {
            int rowStart = index;
            double ratioSum = 0;
            List<Double> ratios = new ArrayList<>();
            boolean full = false;
            while (index < count) {
                double ratio = mDelegate.aspectRatioForIndex(index);
                if (ratio <= 0 || Double.isNaN(ratio) || Double.isInfinite(ratio)) {
                    ratio = 1.0;
                }
                ratios.add(ratio);
                ratioSum += ratio;
                index++;
                if (ratioSum * mMaxRowHeight >= mContentWidth) {
                    full = true;
                    break;
                }
            }
            int rowHeight = full ? Math.max(1, (int) Math.round(mContentWidth / ratioSum)) : mMaxRowHeight;
            int row = mRowStarts.size();
            mRowStarts.add(rowStart);
            int used = 0;
            for (int i = 0; i < ratios.size(); i++) {
                int width;
                if (full && i == ratios.size() - 1) {
                    width = mContentWidth - used; // the last cell takes up the rounding
                } else {
                    width = Math.max(1, (int) Math.round(ratios.get(i) * rowHeight));
                }
                used += width;
                mSizes.add(new int[] {width, rowHeight, row});
            }
        }
    }

    public int getWidth(int index) {
        return mSizes.get(index)[0];
    }

    public int getHeight(int index) {
        return mSizes.get(index)[1];
    }

    public int getRow(int index) {
        return mSizes.get(index)[2];
    }

    public int getFirstIndexOfRow(int row) {
        return mRowStarts.get(row);
    }

    public boolean isLastInRow(int index) {
        int row = getRow(index);
        return row + 1 < mRowStarts.size() ? mRowStarts.get(row + 1) == index + 1 : index == mSizes.size() - 1;
    }
}
