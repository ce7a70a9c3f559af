/*
 * Lays out two child panes, taken from the first and second ResizableController, on either side of
 * a 2 dp separator: stacked top and bottom in HORIZONTAL orientation, side by side in VERTICAL.
 * The split offset is held in pixels. It starts at -1, is set from defaultSplitPercent on the
 * first measure, and is clamped to the panes' minimum sizes on every measure before both panes are
 * measured to exact sizes. A drag handle for the current orientation is centered on the separator,
 * and touching it moves the split and requests a new layout. Drag progress goes to two listeners,
 * and the view also acts as a ResizableController, reporting its own combined minimum size.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.renvinia.R
import com.renvinia.android.add.Vector2D
import com.renvinia.android.util.ResourceHelper

class DraggableSplitView : ViewGroup, ResizableController {

    /**
     * Gets the start, move and end of a drag with no sizes attached; it is separate from the
     * Listener passed to setListener.
     */
    var listener: DraggableSplitViewListener? = null

    /**
     * Told of a drag in pane sizes (dp): the barcode tab switches between single and queue mode
     * by how far a pane is dragged below its minimum.
     */
    interface Listener {
        fun dragStateChanged(draggableSplitView: DraggableSplitView, dragState: Int)
        /**
         * vector is the raw-screen displacement since ACTION_DOWN; the sizes are pane lengths
         * along the split axis in whole dp, taken before the next measure clamps them, so a pane
         * can be reported below its minimum.
         */
        fun dragChanged(draggableSplitView: DraggableSplitView, vector: Vector2D?, topCurrentSizeDp: Int, bottomCurrentSizeDp: Int)
        fun dragFinalStateChanged(draggableSplitView: DraggableSplitView?)
    }

    companion object {
        /**
         * The only state value sent; the end of a drag goes through dragFinalStateChanged instead.
         */
        const val DRAG_STATE_DRAGGING = 1
    }

    private var sizeListener: Listener? = null
    /**
     * Raw screen coordinates of ACTION_DOWN, the origin for the displacement reported on each
     * move.
     */
    private var dragStartX = 0f
    private var dragStartY = 0f

    fun setListener(listener: Listener?) {
        sizeListener = listener
    }

    /**
     * Truncates toward zero: at density 2.625, 100 px gives 38 dp.
     */
    private fun pxToDp(px: Int): Int = (px / resources.displayMetrics.density).toInt()

    /** The length (dp) along the split axis that the two panes share, i.e. without the splitter. */
    val freeSpacingDp: Int
        get() {
            // HORIZONTAL stacks the panes, so the split runs along the height.
            val length = if (orientation == DraggableSplitViewOrientation.HORIZONTAL) height else width
            return pxToDp(length - dpToPx(splitterWidthDp))
        }

    private var firstControllerBacking: ResizableController? = null
    private var secondControllerBacking: ResizableController? = null

    /**
     * Separator thickness along the split axis; it is added to the minimum size and taken out of
     * the second pane's length.
     */
    private val splitterWidthDp = 2

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize()
    }

    /**
     * Truncates, so 1 dp at density 1.5 gives 1 px, and 2 dp gives 3 px.
     */
    private fun dpToPx(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    /**
     * Adds the separator as the first child; controller views and drag handles are added later by
     * their setters.
     */
    private fun initialize() {
        separator = View(context)
        separator?.let { sep ->
            sep.setBackgroundColor(
                ResourceHelper.getColorForAttr(context, R.attr.themedDraggableSplitViewSeparatorColor)
            )

            addView(sep)
        }
    }

    private fun max(a: Int, b: Int): Int {
        return if (a > b) a else b
    }

    /**
     * The pixel offset is kept as is and then applied to the other axis.
     */
    var orientation: DraggableSplitViewOrientation = DraggableSplitViewOrientation.VERTICAL
        set(value) {
            field = value
            updateDragView()
        }

    var separator: View? = null

    /**
     * Detaches the old handle and hooks the shared drag listener onto the new one; updateDragView
     * attaches it only when it matches the orientation.
     */
    var horizontalDragView: View? = null
        set(value) {
            field?.let { removeView(it) }

            field = value
            field?.setOnTouchListener(dragOnTouchListener)

            updateDragView()
        }

    var verticalDragView: View? = null
        set(value) {
            field?.let { removeView(it) }

            field = value
            field?.setOnTouchListener(dragOnTouchListener)

            updateDragView()
        }

    /**
     * Keeps at most one handle as a child: both are removed, then only the one for the current
     * orientation is added back.
     */
    private fun updateDragView() {
        horizontalDragView?.let { removeView(it) }
        verticalDragView?.let { removeView(it) }
        if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
            horizontalDragView?.let { addView(it) }

        } else {
            verticalDragView?.let { addView(it) }
        }
    }

    // -1 until the first measure derives it from defaultSplitPercent
    private var currentSplitPosition = -1

    var splitPosition: Int
        get() {
            return currentSplitPosition
        }
        set(value) {
            // The value is stored unclamped; the next onMeasure brings it within the panes'
            // minimums.
            currentSplitPosition = value
            requestLayout()
        }

    /**
     * Example with h 1000 px, density 2 (4 px splitter), top minimum 100 dp (200 px), bottom
     * minimum 150 dp (300 px): an offset of 100 becomes 200, and 800 leaves 196 px below, so it
     * becomes 1000 - 4 - 300 = 696.
     */
    private fun validateSplitterPosition(w: Int, h: Int) {
        if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
            val topMinimumSize = dpToPx(firstController?.minimumSizeDp?.height ?: 0)
            val bottomMinimumSize = dpToPx(secondController?.minimumSizeDp?.height ?: 0)

            if (splitPosition < topMinimumSize) {
                currentSplitPosition = topMinimumSize
            }
            // Runs after the first check, so when both minimums cannot fit, the bottom minimum
            // wins and the top pane gets less than its own.
            if (h - (splitPosition + dpToPx(splitterWidthDp)) < bottomMinimumSize) {
                currentSplitPosition = h - dpToPx(splitterWidthDp) - bottomMinimumSize
            }
        } else {
            val leftMinimumSize = dpToPx(firstController?.minimumSizeDp?.width ?: 0)
            val rightMinimumSize = dpToPx(secondController?.minimumSizeDp?.width ?: 0)

            if (splitPosition < leftMinimumSize) {
                currentSplitPosition = leftMinimumSize
            }
            if (w - (splitPosition + dpToPx(splitterWidthDp)) < rightMinimumSize) {
                currentSplitPosition = w - dpToPx(splitterWidthDp) - rightMinimumSize
            }
        }
    }

    /**
     * Swapping a controller removes the old controller's view and appends the new one's view as a
     * child.
     */
    var firstController: ResizableController?
        get() {
            return firstControllerBacking
        }
        set(value) {
            firstControllerBacking?.resizableView?.let { view ->
                removeView(view)
            }
            firstControllerBacking = value
            firstControllerBacking?.resizableView?.let { view ->
                addView(view)
            }
        }

    var secondController: ResizableController?
        get() {
            return secondControllerBacking
        }
        set(value) {
            secondControllerBacking?.resizableView?.let { view ->
                removeView(view)
            }
            secondControllerBacking = value
            secondControllerBacking?.resizableView?.let { view ->
                addView(view)
            }
        }

    private var isDragging = false

    /**
     * Returning true makes children wait briefly before showing a pressed state after a touch goes
     * down, as the framework does for scrolling containers.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return true
    }

    /**
     * Sums the minimums along the split axis plus the splitter and takes the larger across it:
     * HORIZONTAL with minimums 100x80 and 120x60 dp gives 120x142.
     */
    override fun getMinimumSizeDp(): Size {
        if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
            val width = max(firstController?.minimumSizeDp?.width ?: 0, secondController?.minimumSizeDp?.width ?:0)
            val height =
                (firstController?.minimumSizeDp?.height ?: 0) + (secondController?.minimumSizeDp?.height ?: 0) + splitterWidthDp

            return Size(width, height)
        } else {
            val width =
                (firstController?.minimumSizeDp?.width ?: 0) + (secondController?.minimumSizeDp?.width ?: 0) + splitterWidthDp

            val height = max(firstController?.minimumSizeDp?.height ?: 0, secondController?.minimumSizeDp?.height ?:0)

            return Size(width, height)
        }
    }

    override fun getResizableView(): View {
        return this
    }

    /**
     * Read only while the split offset is still -1, at the next measure.
     */
    var defaultSplitPercent: Float = 0.5f

    var splitPercentage: Float
        get() {
            // Divides by the full length, splitter included, matching the setter: offset 250 of
            // width 1000 gives 0.25; before the view has a size the quotient is not finite.
            return splitPosition.toFloat() / (if (this@DraggableSplitView.orientation == DraggableSplitViewOrientation.VERTICAL) {
                this@DraggableSplitView.width
            } else {
                this@DraggableSplitView.height
            })
        }
        set(value) {
            // Before the first layout there is no length to scale, so the fraction is kept for
            // onMeasure to apply.
            if (this@DraggableSplitView.width == 0 || this@DraggableSplitView.height == 0) {
                defaultSplitPercent = value
            } else {
                if (orientation == DraggableSplitViewOrientation.VERTICAL) {
                    currentSplitPosition = (this@DraggableSplitView.width * value).toInt()
                } else {
                    currentSplitPosition = (this@DraggableSplitView.height * value).toInt()
                }
            }
            requestLayout()
        }

    private val dragOnTouchListener = OnTouchListener { view: View?, event: MotionEvent? ->
        if (view == null) {
            return@OnTouchListener false
        }
        if (event == null) {
            return@OnTouchListener false
        }
        // Captured before any change so that a move is reported only when the offset actually
        // changes.
        val oldSplitPosition = splitPosition

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = true
                this@DraggableSplitView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                listener?.onDraggableSplitViewDidStartDragging(this@DraggableSplitView)
                dragStartX = event.rawX
                dragStartY = event.rawY
                sizeListener?.dragStateChanged(this@DraggableSplitView, DRAG_STATE_DRAGGING)

                // Claiming ACTION_DOWN makes the handle receive the moves and the release that
                // follow.
                return@OnTouchListener true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel with no drag in progress falls through and returns false.
                if (isDragging) {
                    isDragging = false
                    listener?.onDraggableSplitViewDidEndDragging(this@DraggableSplitView)
                    sizeListener?.dragFinalStateChanged(this@DraggableSplitView)

                    return@OnTouchListener true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
                        // event.y is relative to the handle, so adding its top puts the offset at
                        // the finger in this view's coordinates: top 378 plus touch y 24 gives
                        // 402.
                        currentSplitPosition = (view.top + event.y).toInt()
                    } else {
                        currentSplitPosition = (view.left + event.x).toInt()
                    }

                    if (oldSplitPosition != splitPosition) {
                        this@DraggableSplitView.requestLayout()

                        listener?.onDraggableSplitViewDidDrag(this@DraggableSplitView)

                        // The second pane's size is what remains after the first pane and the
                        // splitter.
                        val length = if (orientation == DraggableSplitViewOrientation.HORIZONTAL) height else width
                        sizeListener?.dragChanged(this@DraggableSplitView,
                            Vector2D(event.rawX - dragStartX, event.rawY - dragStartY),
                            pxToDp(splitPosition), pxToDp(length - splitPosition - dpToPx(splitterWidthDp)))
                    }

                    return@OnTouchListener true
                }
            }
        }

        return@OnTouchListener false
    }

    /**
     * Lays out nothing until both controller views and the separator exist.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val w = right - left
        val h = bottom - top

        val firstControllerView = firstController?.resizableView ?: return
        val separatorView =  separator ?: return
        val secondControllerView =  secondController?.resizableView ?: return

        val splitterW = dpToPx(splitterWidthDp)

        when (orientation) {
            DraggableSplitViewOrientation.HORIZONTAL -> {
                firstControllerView.layout(0, 0, w, splitPosition)

                separatorView.layout(0, splitPosition, w, splitPosition + splitterW)

                secondControllerView.layout(0, splitPosition + splitterW, w, h)

                val dragWidth = horizontalDragView?.measuredWidth ?: 0
                val dragHeight = horizontalDragView?.measuredHeight ?: 0

                val dragCenterLeft = (w - dragWidth) / 2
                // Centers the handle on the separator: offset 400, splitter 4, handle height 48
                // gives a top of 400 + 2 - 24 = 378.
                val dragCenterTop = splitPosition + (splitterW / 2) - (dragHeight / 2)
                horizontalDragView?.layout(dragCenterLeft,
                        dragCenterTop,
                        dragCenterLeft + dragWidth,
                        dragCenterTop + dragHeight)

                // Keeps the handle drawn above the panes and receiving touches first where they
                // overlap.
                horizontalDragView?.bringToFront()
            }
            DraggableSplitViewOrientation.VERTICAL -> {
                firstControllerView.layout(0, 0, splitPosition, h)

                separatorView.layout(splitPosition, 0, splitPosition + splitterW, h)

                secondControllerView.layout(splitPosition + splitterW, 0, w, h)

                val dragWidth = verticalDragView?.measuredWidth ?: 0
                val dragHeight = verticalDragView?.measuredHeight ?: 0

                val dragCenterLeft = splitPosition + ((splitterW / 2) - (dragWidth / 2))
                val dragCenterTop = (h - dragHeight) / 2
                verticalDragView?.layout(dragCenterLeft,
                    dragCenterTop,
                    dragCenterLeft + dragWidth,
                    dragCenterTop + dragHeight)

                verticalDragView?.bringToFront()
            }
        }
    }

    /**
     * Takes the spec sizes whatever their mode and reports them as this view's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = View.MeasureSpec.getSize(widthMeasureSpec)
        val h = View.MeasureSpec.getSize(heightMeasureSpec)

        if (splitPosition == -1) {
            if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
                currentSplitPosition = (h * defaultSplitPercent).toInt()
            } else {
                currentSplitPosition = (w * defaultSplitPercent).toInt()
            }
        }

        // Clamping here, before the children are measured, keeps both panes at or above their
        // minimums after a drag left them below.
        validateSplitterPosition(w, h)

        // Re-adds a controller view that has no parent, so it is a child when it is measured and
        // laid out.
        if (firstController?.resizableView?.parent == null) {
            firstController?.resizableView?.let { view -> addView(view) }
        }
        if (secondController?.resizableView?.parent == null) {
            secondController?.resizableView?.let { view -> addView(view) }
        }

        if (orientation == DraggableSplitViewOrientation.HORIZONTAL) {
            val fullWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)

            firstController?.resizableView?.measure(fullWidthSpec,
                    MeasureSpec.makeMeasureSpec(splitPosition, MeasureSpec.EXACTLY))
            // The bottom pane gets what is left after the offset and the splitter: 1000 - (696 +
            // 4) = 300 px.
            secondController?.resizableView?.measure(fullWidthSpec,
                    MeasureSpec.makeMeasureSpec(h - (splitPosition + dpToPx(splitterWidthDp)),
                            MeasureSpec.EXACTLY))

            // UNSPECIFIED lets the handle take its own preferred size, which onLayout then
            // centers.
            horizontalDragView?.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED))
        } else {
            val fullHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)

            firstController?.resizableView?.measure(MeasureSpec.makeMeasureSpec(splitPosition, MeasureSpec.EXACTLY),
                    fullHeightSpec)
            secondController?.resizableView?.measure(MeasureSpec.makeMeasureSpec(w - (splitPosition + dpToPx(splitterWidthDp)),
                    MeasureSpec.EXACTLY),
                    fullHeightSpec)

            verticalDragView?.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED))
        }

        setMeasuredDimension(w, h)
    }

}
