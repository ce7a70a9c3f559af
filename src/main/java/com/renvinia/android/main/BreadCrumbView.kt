/*
 * A vertical LinearLayout that shows up to three breadcrumb levels taken from a BreadCrumbData.
 * setBreadCrumbData builds each level's text from the matching navigation step, with the matching
 * folder and showSortNames entry at the same index, and hides the levels that have no step. It
 * then calls updateLook, which draws the deepest shown level in the theme's primary colour and
 * bold, and the earlier levels in the secondary colour. Steps past the third are ignored.
 */
package com.renvinia.android.main

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renvinia.R
import com.renvinia.android.activity.BreadCrumbData

class BreadCrumbView : LinearLayout {

    /**
     * The first level is shown or hidden through its TextView. The second and third levels are
     * toggled through their containers, so anything else inside a container hides with it.
     */
    private val firstLevelTextView: TextView
    private val secondLevelTextView: TextView
    private val thirdLevelTextView: TextView
    private val secondLevelContainer: ViewGroup
    private val thirdLevelContainer: ViewGroup

    constructor(context: Context ) : this(context, null)

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this layout.
     * The findViewById lookups only work after that. The one-argument constructor delegates here,
     * so both paths inflate and assign the non-null fields.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.breadcrumb_view, this, true)

        firstLevelTextView = findViewById<View>(R.id.firstLevelTextView) as TextView
        secondLevelTextView = findViewById<View>(R.id.secondLevelTextView) as TextView
        thirdLevelTextView = findViewById<View>(R.id.thirdLevelTextView) as TextView
        secondLevelContainer = findViewById(R.id.secondLevelContainer)
        thirdLevelContainer = findViewById(R.id.thirdLevelContainer)

        orientation = VERTICAL
    }

    /**
     * Sets colour and weight from the step count alone: with 2 steps, level one gets the secondary
     * colour and normal weight, and level two gets the primary colour and bold. With 0 or more
     * than 3 steps no branch matches, and the views keep whatever styling they had before.
     */
    private fun updateLook(data: BreadCrumbData) {
        val value = TypedValue()

        // With resolveRefs true, a colour that is a resource reference leaves a non-zero
        // resourceId, which is loaded through ContextCompat. Otherwise value.data already holds
        // the colour int. The TypedValue is reused, so primaryTextColor must be read before the
        // second resolveAttribute call.
        context.theme.resolveAttribute(android.R.attr.textColorPrimary, value, true)
        val primaryTextColor = if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data

        context.theme.resolveAttribute(android.R.attr.textColorSecondary, value, true)
        val secondaryTextColor = if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data

        when (data.navigationSteps.size) {
            1 -> {
                firstLevelTextView.setTextColor(primaryTextColor)
                firstLevelTextView.setTypeface(null, Typeface.BOLD)
            }
            2 -> {
                firstLevelTextView.setTextColor(secondaryTextColor)
                firstLevelTextView.setTypeface(null, Typeface.NORMAL)

                secondLevelTextView.setTextColor(primaryTextColor)
                secondLevelTextView.setTypeface(null, Typeface.BOLD)
            }
            3 -> {
                firstLevelTextView.setTextColor(secondaryTextColor)
                firstLevelTextView.setTypeface(null, Typeface.NORMAL)

                secondLevelTextView.setTextColor(secondaryTextColor)
                secondLevelTextView.setTypeface(null, Typeface.NORMAL)

                thirdLevelTextView.setTextColor(primaryTextColor)
                thirdLevelTextView.setTypeface(null, Typeface.BOLD)
            }
        }
    }

    /**
     * Each level n uses the same rule. If step n is allSelected and folder n exists, the text is
     * "All " plus the plural name. If the stub's identifyingName is "[None]" and folder n exists,
     * it is "No " plus the singular name. Otherwise it is the stub's display name for
     * showSortNames[n], or an empty string for a null stub. The folder checks guard only the
     * folders list. showSortNames is indexed without a check, so it needs an entry for every level
     * that falls through to a display name.
     */
    fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        if (breadCrumbData.navigationSteps.size > 0) {
            firstLevelTextView.visibility = View.VISIBLE
            val firstLevelText: String
            val selected = breadCrumbData.navigationSteps[0].allSelected
            if (selected && breadCrumbData.folders.size > 0) {
                val folder = breadCrumbData.folders[0]
                firstLevelText = "All " + folder.folderItemNamePlural
            } else {
                val identifyingName = breadCrumbData.navigationSteps[0].folderItemStub?.identifyingName
                // If folders has no entry at this index, "[None]" is not replaced and falls
                // through to the stub's own display name.
                if (identifyingName == "[None]" && breadCrumbData.folders.size > 0) {
                    val folder = breadCrumbData.folders[0]
                    firstLevelText = "No " + folder.folderItemName
                } else {
                    val folderItemStub = breadCrumbData.navigationSteps[0].folderItemStub
                    firstLevelText = folderItemStub?.getDisplayName(breadCrumbData.showSortNames[0]) ?: ""
                }
            }
            firstLevelTextView.text = firstLevelText

            // Example: with two steps, an allSelected first step and two folders whose first
            // plural name is "Albums", level one reads "All Albums". Level two is built from its
            // stub, and the third container is hidden.
            if (breadCrumbData.navigationSteps.size > 1) {
                secondLevelContainer.visibility = View.VISIBLE
                val secondLevelText: String
                if (breadCrumbData.navigationSteps[1].allSelected && breadCrumbData.folders.size > 1) {
                    val folder = breadCrumbData.folders[1]
                    secondLevelText = "All " + folder.folderItemNamePlural
                } else {
                    val identifyingName = breadCrumbData.navigationSteps[1].folderItemStub?.identifyingName
                    if (identifyingName == "[None]" && breadCrumbData.folders.size > 1) {
                        val folder = breadCrumbData.folders[1]
                        secondLevelText = "No " + folder.folderItemName
                    } else {
                        val folderItemStub = breadCrumbData.navigationSteps[1].folderItemStub
                        secondLevelText = folderItemStub?.getDisplayName(breadCrumbData.showSortNames[1]) ?: ""
                    }
                }
                secondLevelTextView.text = secondLevelText

                if (breadCrumbData.navigationSteps.size > 2) {
                    thirdLevelContainer.visibility = View.VISIBLE

                    val thirdLevelText: String
                    if (breadCrumbData.navigationSteps[2].allSelected && breadCrumbData.folders.size > 2) {
                        val folder = breadCrumbData.folders[2]
                        thirdLevelText = "All " + folder.folderItemNamePlural
                    } else {
                        val identifyingName = breadCrumbData.navigationSteps[2].folderItemStub?.identifyingName
                        if (identifyingName == "[None]" && breadCrumbData.folders.size > 2) {
                            val folder = breadCrumbData.folders[2]
                            thirdLevelText = "No " + folder.folderItemName
                        } else {
                            val folderItemStub = breadCrumbData.navigationSteps[2].folderItemStub
                            thirdLevelText = folderItemStub?.getDisplayName(breadCrumbData.showSortNames[2]) ?: ""
                        }
                    }
                    thirdLevelTextView.text = thirdLevelText
                } else {
                    // Views persist across calls, so a level shown by an earlier, deeper
                    // breadcrumb must be hidden again here.
                    thirdLevelContainer.visibility = View.GONE
                }
            } else {
                secondLevelContainer.visibility = View.GONE
                thirdLevelContainer.visibility = View.GONE
            }
        } else {
            // With no steps every level is hidden, and updateLook below then changes no styling.
            firstLevelTextView.visibility = View.GONE
            secondLevelContainer.visibility = View.GONE
            thirdLevelContainer.visibility = View.GONE
        }

        // Styling runs after visibility and text are set, for every input including an empty one.
        updateLook(breadCrumbData)
    }

}
