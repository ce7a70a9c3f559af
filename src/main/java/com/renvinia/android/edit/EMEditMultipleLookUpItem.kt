/*
 * Wraps a lookup-item list editor in a tinted frame, with a hint that has bold parts, for one
 * field applied across several items at once. The constructor builds the frame and the editor and
 * hooks the editor's value-changed callback to updateBackground. The frame is tinted while no
 * values are chosen and turns transparent once any exist. getViewFor puts the prebuilt views into
 * a vertical layout, and hasContent and validateValue both defer to the wrapped editor.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.CLZUtils
import com.renvinia.R

/**
 * fieldName, numCollectibles and collectibleName are used only to build the hint text in
 * getViewFor.
 */
abstract class EMEditMultipleLookUpItem<T : Any>(context: Context, title: String, val fieldName: String, val numCollectibles: Int, val collectibleName: String, lookUpItemFieldListener: EditMultipleLookUpItem.MultipleLookUpItemFieldListener) : EditMultipleField<T>(title) {
    private val linearLayout: LinearLayout
    private val frameLayout: FrameLayout

    private val editMultipleLookUpItem : EditMultipleLookUpItem
    init {
        linearLayout = LinearLayout(context)
        // Both containers must exist before updateBackground runs at the end of init, because it
        // writes to frameLayout.
        frameLayout = FrameLayout(context)

        editMultipleLookUpItem = EditMultipleLookUpItem(context, title, false, lookUpItemFieldListener)
        editMultipleLookUpItem.setOnValueChangedListener(object : OnValueChangedListener<EditMultipleLookUpItem> {
            override fun onValueChanged(field: EditMultipleLookUpItem) {
                updateBackground()
            }
        })

        // Sets the starting tint, because the listener covers only later changes.
        updateBackground()
    }

    private fun updateBackground() {
        if (editMultipleLookUpItem.values.count() == 0) {
            val typedValue = TypedValue()
            // The theme attribute is resolved with reference following on, so typedValue.data
            // holds the final colour value.
            editMultipleLookUpItem.getContext().theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            frameLayout.setBackgroundColor(typedValue.data)
        } else {
            frameLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    val values: List<String?>
        get() = editMultipleLookUpItem.values

    override fun getViewFor(context: Context): View {
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.addView(frameLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val frameLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The 4dp top margin leaves a strip of the frame's tint visible above the editor.
        frameLayoutParams.setMargins(0, CLZUtils.convertDpToPixel(4), 0, 0)

        frameLayout.addView(editMultipleLookUpItem, frameLayoutParams)

        val textView = TextView(context)
        val stringBuilder = SpannableStringBuilder()

        stringBuilder.append("Use the 'Add' button to")

        // index marks where the bold run starts. With fieldName "tags", numCollectibles 3 and
        // collectibleName "comics", the text reads "Use the 'Add' button to add extra tags to 3
        // comics." and then "If you do nothing, all tags will be removed from 3 comics.", with "
        // add extra tags" and "removed" in bold.
        var index = stringBuilder.length
        stringBuilder.append(" add extra " + fieldName)
        // INCLUSIVE_EXCLUSIVE keeps text appended after the span's end out of the bold run.
        stringBuilder.setSpan(StyleSpan(Typeface.BOLD), index, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        stringBuilder.append(" to " + numCollectibles + " " + collectibleName + ".\n")

        stringBuilder.append("If you do nothing, all " + fieldName + " will be ")

        index = stringBuilder.length
        stringBuilder.append("removed")
        stringBuilder.setSpan(StyleSpan(Typeface.BOLD), index, stringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        stringBuilder.append(" from " + numCollectibles + " " + collectibleName + ".")

        textView.text = stringBuilder

        val textViewLinearLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textViewLinearLayoutParams.setMarginsDp(0, 0, 0, 8)
        linearLayout.addView(textView, textViewLinearLayoutParams)

        return linearLayout
    }

    override fun hasContent(): Boolean {
        return editMultipleLookUpItem.values.count() != 0
    }

    override fun validateValue() {
        editMultipleLookUpItem.validateValue()
    }
}
