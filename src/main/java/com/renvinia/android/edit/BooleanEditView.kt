/*
 * A checkbox-style view that inflates edit_boolean into itself and flips `checked` on each tap of
 * its image button. The setter swaps between the checked and unchecked drawables, and clear()
 * resets the view to unchecked through that same setter.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import com.renvinia.R

class BooleanEditView : FrameLayout {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * The initializer stores false without running the setter, so at first the button shows
     * whatever image the inflated layout gives it.
     */
    var checked = false
        set(value) {
            field = value

            if (value) {
                button.setImageResource(R.drawable.ic_checkbox_checked24)
            } else {
                button.setImageResource(R.drawable.ic_checkbox_unchecked24)
            }
        }

    /**
     * Lazy, so the lookup runs on first use, after init() has inflated the layout that holds
     * button1.
     */
    private val button by lazy { findViewById<ImageButton>(android.R.id.button1) }

    private fun init() {
        View.inflate(context, R.layout.edit_boolean, this)

        button.setOnClickListener {
            checked = !checked
        }
    }

    fun clear() {
        checked = false
    }
}
