/*
 * Stand-in for the DragLinearLayout library (com.jmedeisis:draglinearlayout), which no registry here
 * serves. Only the members the app calls: addDragView (with and without index), removeDragView,
 * setOnViewSwapListener and setContainerScrollView. A drag starts when the user presses a child's
 * drag handle; while the finger moves, the dragged child follows it and is swapped with its
 * neighbour once it passes the neighbour's middle, and the listener hears of every swap. No
 * animation and no auto-scroll of the container.
 */
package com.jmedeisis.draglinearlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashSet;
import java.util.Set;

public class DragLinearLayout extends LinearLayout {

    /** Told after two children changed places; positions are child indexes before the swap. */
    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private final Set<View> draggableChildren = new HashSet<>();
    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;
    private View draggedView;
    private float lastRawY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void addDragView(View child, View dragHandle) {
        addView(child);
        makeDraggable(child, dragHandle);
    }

    public void addDragView(View child, View dragHandle, int index) {
        addView(child, index);
        makeDraggable(child, dragHandle);
    }

    public void removeDragView(View child) {
        if (draggableChildren.remove(child)) {
            removeView(child);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void makeDraggable(final View child, View dragHandle) {
        draggableChildren.add(child);
        dragHandle.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    draggedView = child;
                    lastRawY = event.getRawY();
                    if (containerScrollView != null) {
                        containerScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (draggedView == child) {
                        dragBy(event.getRawY() - lastRawY);
                        lastRawY = event.getRawY();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (draggedView == child) {
                        child.setTranslationY(0);
                        draggedView = null;
                    }
                    return true;
                default:
                    return false;
            }
        });
    }

    /** Moves the dragged child by dy and swaps it with a draggable neighbour it has passed. */
    private void dragBy(float dy) {
        View view = draggedView;
        view.setTranslationY(view.getTranslationY() + dy);
        int index = indexOfChild(view);
        float middle = view.getTop() + view.getTranslationY() + view.getHeight() / 2f;
        int neighbourIndex = -1;
        if (index > 0 && middle < getChildAt(index - 1).getTop() + getChildAt(index - 1).getHeight() / 2f) {
            neighbourIndex = index - 1;
        } else if (index < getChildCount() - 1
                && middle > getChildAt(index + 1).getTop() + getChildAt(index + 1).getHeight() / 2f) {
            neighbourIndex = index + 1;
        }
        if (neighbourIndex < 0 || !draggableChildren.contains(getChildAt(neighbourIndex))) {
            return;
        }
        View neighbour = getChildAt(neighbourIndex);
        int oldTop = view.getTop();
        // Swap the two children; the dragged one keeps its place under the finger.
        removeViewAt(index);
        addView(view, neighbourIndex);
        int shift = neighbourIndex < index ? -neighbour.getHeight() : neighbour.getHeight();
        view.setTranslationY(view.getTranslationY() + oldTop - (oldTop + shift));
        if (swapListener != null) {
            swapListener.onSwap(view, index, neighbour, neighbourIndex);
        }
    }
}
