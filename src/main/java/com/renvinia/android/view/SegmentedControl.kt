/*
 * Builds a horizontal row of selectable segments from strings, image resources, image-plus-text
 * pairs or caller-built SegmentedItem views, and keeps the clicked or indexed one marked selected
 * while the rest are cleared. Each populate method clears the children, adds the item views, and
 * wires a click listener that calls setSelection and then the listener with the item's position.
 * It then stores the list and repaints. setTintsAndBackgrounds is the shared repaint step: it
 * rebuilds every item's background and tint from the current colours and dp sizes, so changes to
 * those fields show only after the next populate, selection or setTintColors call.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.renvinia.CLZUtils

class SegmentedControl : LinearLayout {

    /**
     * Called after a click has already updated the selection, with the item's index in the
     * collection it was built from; assigning selectedIndex does not call it.
     */
    var onSegmentSelectedListener: OnSegmentSelectedListener? = null

    /**
     * Kept across repopulation, so after a populate call it may refer to a view not in
     * segmentedItems, in which case selectedIndex reads -1 and no new item gets the selected tint.
     */
    private var selectedSegmentedItem: SegmentedItem? = null

    var segmentedItems: List<SegmentedItem> = emptyList()
        private set

    /**
     * Defaults used until a setTintColors overload runs; only defaultColor of the two background
     * lists reaches the drawables, while the tint and border lists are passed whole.
     */
    private var itemTintColor = ColorStateList.valueOf(Color.BLUE)
    private var itemBackgroundColor = ColorStateList.valueOf(Color.TRANSPARENT)
    private var selectedItemTintColor = ColorStateList.valueOf(Color.WHITE)
    private var selectedItemBackgroundColor = ColorStateList.valueOf(Color.BLUE)
    private var borderColor = ColorStateList.valueOf(Color.TRANSPARENT)

    /**
     * Zero or less means no fixed width; a positive value goes through CLZUtils.convertDpToPixel
     * and becomes each item's layout width in the three built-in populate methods, while
     * setSegmentedItems takes its own width argument.
     */
    var fixedWidthDp = 0
    /**
     * Converted with getPxForDp on every repaint, so new corner and stroke values apply at the
     * next setTintsAndBackgrounds call.
     */
    var cornerRadiusDp = 8.0f
    var strokeWidthDp = 1.0f
    /**
     * Read only while setOptionStrings builds its text items, so a change affects later calls
     * only.
     */
    var textPaddingVerticalDp = 8.0f
    var textPaddingHorizontalDp = 8.0f
    /**
     * Read at build time by setOptionStrings and setOptionImageTexts only.
     */
    var textSizeDp = 12.0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    /**
     * Marks the chosen item first and then clears every other one, so it is the only selected item
     * in this list. The background swap comes from each StateListDrawable reacting to the selected
     * state, but the tint does not, which is why a repaint follows.
     */
    private fun setSelection(selectedSegmentedItem: SegmentedItem) {

        selectedSegmentedItem.setIsSelected(true)

        this.selectedSegmentedItem = selectedSegmentedItem

        segmentedItems.filter { it != selectedSegmentedItem }.forEach {
            it.setIsSelected(false)
        }

        setTintsAndBackgrounds()
    }

    /**
     * Gives every item a fresh StateListDrawable whose selected state uses the selected background
     * colour and whose wildcard fallback uses the normal one, both with the same stroke. The order
     * of addState matters: the first matching state wins and WILD_CARD matches everything.
     */
    private fun setTintsAndBackgrounds() {

        val cornerRadiusPx = getPxForDp(cornerRadiusDp)
        val borderWidthPx = getPxForDp(strokeWidthDp)
        // Both gradient stops are the same colour, so each gradient draws as a solid fill.
        val selectedColors = intArrayOf(selectedItemBackgroundColor.defaultColor, selectedItemBackgroundColor.defaultColor)
        val itemColors = intArrayOf(itemBackgroundColor.defaultColor, itemBackgroundColor.defaultColor)

        for (item in segmentedItems) {

            // Radii go in x,y pairs clockwise from top-left, so the first item rounds its left
            // corners and the last item its right ones. A single item takes only this branch and
            // gets left corners only. With 8dp at density 2, top-left and bottom-left get a 16px
            // radius.
            if (item == segmentedItems.first()) {

                val itemSelectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, selectedColors).apply {
                    cornerRadii = floatArrayOf(cornerRadiusPx, cornerRadiusPx, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadiusPx, cornerRadiusPx)
                    // Stroke width is truncated to whole pixels: 1dp at density 1.5 gives 1.5,
                    // which becomes 1px.
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                val itemUnselectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, itemColors).apply {
                    cornerRadii = floatArrayOf(cornerRadiusPx, cornerRadiusPx, 0.0f, 0.0f, 0.0f, 0.0f, cornerRadiusPx, cornerRadiusPx)
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), itemSelectedBackground)
                    addState(StateSet.WILD_CARD, itemUnselectedBackground)
                    item.setBg(this)
                }

            } else if (item == segmentedItems.last()) {

                val itemSelectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, selectedColors).apply {
                    cornerRadii = floatArrayOf(0.0f, 0.0f, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, 0.0f, 0.0f)
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                val itemUnselectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, itemColors).apply {
                    cornerRadii = floatArrayOf(0.0f, 0.0f, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, 0.0f, 0.0f)
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), itemSelectedBackground)
                    addState(StateSet.WILD_CARD, itemUnselectedBackground)
                    item.setBg(this)
                }

            } else {
                // Middle items keep square corners.
                val itemSelectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, selectedColors).apply {
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                val itemUnselectedBackground = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, itemColors).apply {
                    setStroke(borderWidthPx.toInt(), borderColor)
                }
                StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_selected), itemSelectedBackground)
                    addState(StateSet.WILD_CARD, itemUnselectedBackground)
                    item.setBg(this)
                }
            }

            // Tint is set directly rather than by state, so it only follows a selection change
            // once this method runs again.
            if (item == selectedSegmentedItem) {
                item.setTintColor(selectedItemTintColor)
            } else {
                item.setTintColor(itemTintColor)
            }
        }
    }

    /**
     * Example: 12dp on a screen with density 2.0 returns 24.0px.
     */
    fun getPxForDp(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * Returns -1 when nothing has been selected yet or the remembered item is not in the current
     * list. Setting an index outside 0 until size is ignored without error, for example index 3 on
     * three items. A valid index selects and repaints but does not notify
     * onSegmentSelectedListener.
     */
    var selectedIndex: Int
        get() {
            selectedSegmentedItem?.let {
                return segmentedItems.indexOf(it)
            }
            return -1
        }
        set(index) {
            if (index >= 0 && index < segmentedItems.size) {
                val item = segmentedItems[index]
                setSelection(item)
            }
        }

    /**
     * Drawables are loaded through ContextCompat. Without a fixed width the buttons keep the
     * default layout params that addView assigns.
     */
    fun setImageResourceIds(imageResourceIds: List<Int>) {
        removeAllViews()

        val imageViews = ArrayList<SegmentedItem>()

        for ((index, imageResourceId) in imageResourceIds.withIndex()) {

            val drawable = ContextCompat.getDrawable(context, imageResourceId)

            val segmentedItemImage = SegmentedControlImageButton(context).apply {
                setImageDrawable(drawable)
            }

            imageViews.add(segmentedItemImage)

            if (fixedWidthDp > 0) {
                val fixedWidthPixels = CLZUtils.convertDpToPixel(fixedWidthDp)
                segmentedItemImage.layoutParams = LinearLayout.LayoutParams(fixedWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            addView(segmentedItemImage)

            // The lambda captures this loop's index, so the listener receives the position in
            // imageResourceIds.
            segmentedItemImage.setOnClickListener {
                setSelection(segmentedItemImage)
                onSegmentSelectedListener?.onSegmentSelected(index)
            }
        }

        // Stored only after every view is added, then repainted once so all items get their
        // backgrounds in one pass.
        segmentedItems = imageViews
        setTintsAndBackgrounds()
    }

    /**
     * Unlike setImageResourceIds and setOptionStrings, items without a fixed width get explicit
     * WRAP_CONTENT width and MATCH_PARENT height.
     */
    fun setOptionImageTexts(imageTexts: Collection<ImageText>) {
        removeAllViews()

        val itemViews = ArrayList<SegmentedItem>()

        for ((index, tis) in imageTexts.withIndex()) {

            val segmentedItemImageAndText = SegmentedItemImageAndText(context).apply {
                setImageResourceId(tis.imageResourceId)
                setText(tis.text)
                // Qualified so the size comes from this control and not from the item being
                // configured inside apply.
                setTextSizeDp(this@SegmentedControl.textSizeDp)
            }

            itemViews.add(segmentedItemImageAndText)

            if (fixedWidthDp > 0) {
                val fixedWidthPixels = CLZUtils.convertDpToPixel(fixedWidthDp)
                segmentedItemImageAndText.layoutParams = LinearLayout.LayoutParams(fixedWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                segmentedItemImageAndText.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            addView(segmentedItemImageAndText)

            segmentedItemImageAndText.setOnClickListener {
                setSelection(segmentedItemImageAndText)
                onSegmentSelectedListener?.onSegmentSelected(index)
            }
        }

        segmentedItems = itemViews
        setTintsAndBackgrounds()
    }

    fun setOptionStrings(strings: Collection<String>) {
        removeAllViews()

        // Padding is converted once and shared by every text item.
        val paddingHorizontalPx = getPxForDp(textPaddingHorizontalDp).toInt()
        val paddingVerticalPx = getPxForDp(textPaddingVerticalDp).toInt()

        val itemViews = ArrayList<SegmentedItem>()

        for ((index, string) in strings.withIndex()) {

            val segmentedItemText = SegmentedItemText(context).apply {
                // The DIP unit scales with density but not with the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp)
                setPadding(paddingHorizontalPx, paddingVerticalPx, paddingHorizontalPx, paddingVerticalPx)
                gravity = Gravity.CENTER
                text = string
            }

            itemViews.add(segmentedItemText)

            if (fixedWidthDp > 0) {
                val fixedWidthPixels = CLZUtils.convertDpToPixel(fixedWidthDp)
                segmentedItemText.layoutParams = LinearLayout.LayoutParams(fixedWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            addView(segmentedItemText)

            segmentedItemText.setOnClickListener {
                setSelection(segmentedItemText)
                onSegmentSelectedListener?.onSegmentSelected(index)
            }
        }

        segmentedItems = itemViews
        setTintsAndBackgrounds()
    }

    /**
     * Adds caller-built items as they are, sizing them with itemWidthDp instead of fixedWidthDp.
     * Each click listener set here replaces any listener the caller had put on item.view.
     */
    fun setSegmentedItems(items: List<SegmentedItem>, itemWidthDp: Int) {
        removeAllViews()

        items.forEachIndexed { index, item ->
            addView(item.view)

            if (itemWidthDp > 0) {
                item.view.layoutParams = LinearLayout.LayoutParams(CLZUtils.convertDpToPixel(itemWidthDp), ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                item.view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            item.view.setOnClickListener {
                setSelection(item)
                onSegmentSelectedListener?.onSegmentSelected(index)
            }
        }

        // The caller's list reference is stored directly.
        segmentedItems = items
        setTintsAndBackgrounds()
    }

    class ImageText(val imageResourceId: Int, val text: String)

    /**
     * Argument order differs from the five-argument overload: the selected tint comes first here.
     */
    fun setTintColors(selectedItemTintColor: Int, selectedBackgroundTintColor: Int, itemTintColor: Int) {
        setTintColors(
                ColorStateList.valueOf(selectedItemTintColor),
                ColorStateList.valueOf(selectedBackgroundTintColor),
                ColorStateList.valueOf(itemTintColor)
        )
    }

    fun setTintColors(itemTintColor: Int, itemBackgroundColor: Int, selectedTintColor: Int, selectedBackgroundColor: Int, borderColor: Int) {
        setTintColors(
                ColorStateList.valueOf(itemTintColor),
                ColorStateList.valueOf(itemBackgroundColor),
                ColorStateList.valueOf(selectedTintColor),
                ColorStateList.valueOf(selectedBackgroundColor),
                ColorStateList.valueOf(borderColor)
        )
    }

    /**
     * The selected background colour also becomes the border colour, while itemBackgroundColor
     * keeps its current value.
     */
    fun setTintColors(selectedItemTintColor: ColorStateList, selectedBackgroundTintColor: ColorStateList, itemTintColor: ColorStateList) {
        this.selectedItemTintColor = selectedItemTintColor
        this.itemTintColor = itemTintColor
        selectedItemBackgroundColor = selectedBackgroundTintColor
        borderColor = selectedBackgroundTintColor
        setTintsAndBackgrounds()
    }

    /**
     * Replaces all five colours and repaints at once.
     */
    fun setTintColors(itemTintColor: ColorStateList, itemBackgroundColor: ColorStateList, selectedTintColor: ColorStateList, selectedBackgroundColor: ColorStateList, borderColor: ColorStateList) {
        this.itemTintColor = itemTintColor
        this.itemBackgroundColor = itemBackgroundColor
        this.selectedItemTintColor = selectedTintColor
        this.selectedItemBackgroundColor = selectedBackgroundColor
        this.borderColor = borderColor
        setTintsAndBackgrounds()
    }

    /**
     * position is the zero-based index in the collection the items were built from.
     */
    interface OnSegmentSelectedListener {
        fun onSegmentSelected(position: Int)
    }
}
