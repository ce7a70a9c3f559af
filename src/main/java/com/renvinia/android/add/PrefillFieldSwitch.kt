/*
 * Wraps a switch view as a prefill field. The border is highlighted while the switch is on, and
 * the thumb and track get fixed prefill tint lists once at construction. The value property passes
 * straight to the view.
 */
package com.renvinia.android.add

import android.view.View
import android.widget.CompoundButton
import android.widget.CompoundButton.OnCheckedChangeListener
import androidx.core.content.ContextCompat
import com.renvinia.R
import com.renvinia.android.edit.EditSwitchView

class PrefillFieldSwitch(val editSwitchView: EditSwitchView) : PrefillField() {

    init {
        // The listener ignores its arguments and rereads editSwitchView.value, so the on or off
        // state alone decides the border.
        editSwitchView.onCheckedChangeListener = OnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> updateHighlight() }
        updateHighlight()

        // These tint lists are set regardless of value; the on and off colours come from the
        // colour-state resources, not from updateHighlight.
        editSwitchView.switch.setThumbTintList(
            ContextCompat.getColorStateList(
                editSwitchView.switch.getContext(),
                R.color.switch_prefill_thumb_color
            )
        )
        editSwitchView.switch
            .setTrackTintList(ContextCompat.getColorStateList(editSwitchView.switch.getContext(), R.color.switch_prefill_track_color))
    }

    var value: Boolean
        get() = editSwitchView.value
        set(value) {
            editSwitchView.value = value
        }

    private fun updateHighlight() {
        if (editSwitchView.value) {
            editSwitchView.setBackgroundResource(R.drawable.edit_border_prefill_highlight)
        } else {
            editSwitchView.setBackgroundResource(R.drawable.edit_border)
        }
    }

    override fun getView(): View {
        return editSwitchView
    }

}
