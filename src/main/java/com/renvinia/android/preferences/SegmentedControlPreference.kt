/*
 * Embeds a SegmentedControl widget in a preference row and keeps the row's option labels and
 * selected index in the preference itself. The setters push values to the widget only once it is
 * bound. onBindViewHolder reapplies both values, so anything assigned before the view exists still
 * shows up. Taps on a segment are passed to listener. The listener does not change selectedIndex.
 */
package com.renvinia.android.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.renvinia.R
import com.renvinia.android.view.SegmentedControl

class SegmentedControlPreference(context: Context, attrs: AttributeSet) : Preference(context, attrs) {
    /**
     * Null until onBindViewHolder finds the widget, so calls to the setters before binding only
     * store the value.
     */
    private var segmentedControl: SegmentedControl? = null
    var selectedIndex = 0
        set(selectedIndex) {
            field = selectedIndex
            updateSelectedIndex()
        }
    var optionStrings: List<String> = listOf()
        set(value) {
            field = value
            updateOptionStrings()
        }
    /**
     * Receives this preference and the tapped segment index; the default lambda ignores both.
     */
    var listener = { _: SegmentedControlPreference, _: Int -> }

    init {
        // The widget layout must contain a SegmentedControl with id segmentedControl; otherwise
        // the safe cast below yields null and the row stays unconfigured.
        widgetLayoutResource = R.layout.preference_segmentedcontrol
    }

    private fun updateOptionStrings() {
        segmentedControl?.setOptionStrings(optionStrings)
    }

    private fun updateSelectedIndex() {
        segmentedControl?.selectedIndex = selectedIndex
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        (holder.itemView.findViewById<android.view.View>(R.id.segmentedControl) as? SegmentedControl)?.apply {
            // Keeps the bound view so later changes to selectedIndex or optionStrings reach it.
            segmentedControl = this

            val preferenceContext = this@SegmentedControlPreference.context
            val primary = preferenceContext.resources.getColor(R.color.colorAccent)
            val white = preferenceContext.resources.getColor(R.color.white)
            val transparent = preferenceContext.resources.getColor(R.color.transparent)

            setTintColors(primary, transparent, white, primary, primary)
            strokeWidthDp = 2f

            // Reapplies the stored labels and index on every bind, because the view found here may
            // be new or recycled.
            updateOptionStrings()
            updateSelectedIndex()

            onSegmentSelectedListener = (object : SegmentedControl.OnSegmentSelectedListener {
                override fun onSegmentSelected(index: Int) {
                    listener(this@SegmentedControlPreference, index)
                }
            })
        }
    }
}
