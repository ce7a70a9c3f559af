/*
 * Shows a clear button at the field's end while the field has text and empties the field when the
 * button is tapped. A text watcher keeps the button in step with the text, and the touch handler
 * checks whether a finger lifted over the button.
 */
package com.renvinia.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.renvinia.R

/** A text field with a clear button at its end, shown while there is text; tapping it empties the field. */
class ClearableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : CLZEditText(context, attrs, defStyleAttr) {

    /**
     * The bounds must be set here because setCompoundDrawablesRelative draws a drawable at its own
     * bounds. At a density of 2.0 the button is 40 by 40 px.
     */
    private val clearDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_clear)?.also {
        val size = (20 * resources.displayMetrics.density).toInt()
        it.setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearButton()
            }
        })
        // Runs once at construction so that text set from the layout attributes shows the button
        // at once.
        updateClearButton()
    }

    /**
     * Replaces only the end slot and keeps the start, top and bottom drawables the field already
     * has.
     */
    private fun updateClearButton() {
        val showClear = !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        setCompoundDrawablesRelative(drawables[0], drawables[1], if (showClear) clearDrawable else null, drawables[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Slot 2 is the end drawable, so it is non-null only while the button is shown.
        val drawable = compoundDrawablesRelative[2]
        if (drawable != null && event.action == MotionEvent.ACTION_UP) {
            // In right-to-left layouts the end drawable sits at the left edge, so the hit zone is
            // measured from the left padding instead.
            val isRtl = layoutDirection == LAYOUT_DIRECTION_RTL
            val touchedClear = if (isRtl) {
                event.x <= paddingLeft + drawable.bounds.width()
            } else {
                // For example, with a width of 500, a right padding of 16 and a 40 px button, a
                // lift at x 444 or more clears the field.
                event.x >= width - paddingRight - drawable.bounds.width()
            }
            if (touchedClear) {
                // Emptying the text runs afterTextChanged, which hides the button again; returning
                // true keeps the tap from moving the cursor.
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
