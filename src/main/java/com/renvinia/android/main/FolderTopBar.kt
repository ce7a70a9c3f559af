/*
 * Builds a folder-browsing header bar by inflating its layout into itself and wiring each child
 * button to one optional listener. Every constructor runs init, which looks up the children,
 * themes the two-segment sort control and hides the filter button until the owner shows it. Taps
 * flow outward as listener callbacks, while the owner pushes state back in through the setters.
 * The sort setter and the segment callback share one index mapping, 0 for DEFAULT and 1 for
 * QUANTITY, so both directions agree on which segment means which order.
 */
package com.renvinia.android.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageButton
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.folder.FolderItemSortOption
import com.renvinia.android.util.ThemeUtil
import com.renvinia.android.util.getThemedColorForAttr
import com.renvinia.android.view.SegmentedControl

class FolderTopBar : TopBar {
    private lateinit var folderButton: FolderButton
    private lateinit var backButton: AppCompatImageButton
    private lateinit var breadCrumbView: BreadCrumbView
    private lateinit var filterButton: ImageButton
    private lateinit var folderSortSegmentedControl: SegmentedControl

    /**
     * Receives every tap and sort change; while it is null, each handler's safe call makes the tap
     * do nothing.
     */
    var folderTopBarListener: FolderTopBarListener? = null

    /**
     * Each constructor delegates to the matching TopBar constructor and then calls init, so the
     * lateinit child references are set before any public setter can be reached.
     */
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    /**
     * Inflating with attachToRoot true adds the layout's views under this bar, which is why the
     * findViewById calls below search this view; they must come after the inflate or they would
     * find nothing.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.folder_top_bar, this, true)

        // Minimum height is 40 dp expressed in pixels, so the bar keeps at least that height even
        // when the optional buttons are GONE.
        minHeight = CLZUtils.convertDpToPixel(40)

        // The three secondary-button colors are resolved from the current theme once here and
        // reused for the sort control's tint slots below.
        val secondaryButtonAccentColor = getThemedColorForAttr(context, R.attr.themedSecondaryButtonColor)
        val secondaryButtonBorderColor = getThemedColorForAttr(context, R.attr.themedSecondaryButtonBorderColor)
        val secondaryButtonContentColor = getThemedColorForAttr(context, R.attr.themedSecondaryButtonContentColor)

        // Back button
        backButton = findViewById(R.id.backButton)
        backButton.setOnClickListener {
            folderTopBarListener?.onFolderTopBarBackButtonPushed()
        }

        // Filter button
        filterButton = findViewById(R.id.filterButton)
        filterButton.setOnClickListener {
            // The listener is handed the tapped filter button itself along with the event.
            folderTopBarListener?.onFolderTopBarFolderFilterButtonPushed(filterButton)
        }
        // Starts hidden; only setFilterButtonVisible brings it back.
        filterButton.visibility = View.GONE

        // FolderButton
        folderButton = findViewById(R.id.folderButton)
        folderSortSegmentedControl = findViewById(R.id.folderSortSegmentedControl)

        // Icon order fixes segment order: the alphabetical icon is segment 0 and the amount icon
        // is segment 1, matching the mapping in the selection callback and in
        // setFolderItemSortOption.
        folderSortSegmentedControl.setImageResourceIds(listOf(R.drawable.ic_sort_alpha_down, R.drawable.ic_sort_amount_down))
        // Five tint slots are filled from three theme colors, with the content color and the
        // border color each used twice.
        folderSortSegmentedControl.setTintColors(
            secondaryButtonContentColor,
            secondaryButtonBorderColor,
            secondaryButtonContentColor,
            secondaryButtonAccentColor,
            secondaryButtonBorderColor)
        folderSortSegmentedControl.strokeWidthDp = 2f

        folderButton.setOnClickListener {
            folderTopBarListener?.onFolderTopBarFolderButtonPushed()
        }

        folderSortSegmentedControl.onSegmentSelectedListener = (object : SegmentedControl.OnSegmentSelectedListener {
            override fun onSegmentSelected(segmentIndex: Int) {
                // Any index other than 0 or 1 falls through the when without notifying the
                // listener.
                when (segmentIndex) {
                    0 -> folderTopBarListener?.onFolderTopBarFolderSortDidChange(FolderItemSortOption.DEFAULT)
                    1 -> folderTopBarListener?.onFolderTopBarFolderSortDidChange(FolderItemSortOption.QUANTITY)
                }
            }
        })

        breadCrumbView = findViewById(R.id.breadCrumbView)
    }

    override fun setBottomText(text: String) {
    }

    override fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        breadCrumbView.setBreadCrumbData(breadCrumbData)
    }

    fun setBackButtonVisible(visible: Boolean) {
        backButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the whole background drawable, resolved from a theme attribute, so the active and
     * inactive looks are whatever the theme assigns to those two attributes.
     */
    fun setFilterActive(active: Boolean) {
        if (active) {
            filterButton.setBackgroundResource(ThemeUtil.getResourceIdFromAttr(context, R.attr.themedSecondaryButtonBackgroundFilterActive))
        } else {
            filterButton.setBackgroundResource(ThemeUtil.getResourceIdFromAttr(context, R.attr.themedSecondaryButtonBackground))
        }
    }

    fun setFilterButtonVisible(visible: Boolean) {
        filterButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFolderButtonVisible(visible: Boolean) {
        folderButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFolderCountText(countText: String?) {
        folderButton.setFolderCountText(countText)
    }

    /**
     * Maps a sort option to its segment index; an option other than DEFAULT or QUANTITY leaves the
     * current selection untouched.
     */
    fun setFolderItemSortOption(folderItemSortOption: FolderItemSortOption) {
        if (folderItemSortOption == FolderItemSortOption.DEFAULT) {
            folderSortSegmentedControl.selectedIndex = 0
        } else if (folderItemSortOption == FolderItemSortOption.QUANTITY) {
            folderSortSegmentedControl.selectedIndex = 1
        }
    }

    fun setFolderItemSortSegmentedControlVisible(visible: Boolean) {
        folderSortSegmentedControl.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setFolderText(text: String?) {
        folderButton.setFolderText(text)
    }
}
