/*
 * Adds a lock toggle to the price edit view. Setting locked swaps the lock button's icon, a click
 * on the button flips the flag, and clear() unlocks it again. The button is looked up lazily in
 * the layout named by layoutResourceId.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import com.renvinia.R

class LockablePriceEditView : PriceEditView {
    /**
     * The setter re-applies the icon even when the value is unchanged; without a lockButton in the
     * layout only the flag changes.
     */
    var locked = false
        set(value) {
            field = value
            if (value) {
                lockButton?.setImageResource(R.drawable.ic_lock24)
            } else {
                lockButton?.setImageResource(R.drawable.ic_lock_open24)
            }
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {
        // Goes through the setter, unlike the field initializer, so the open-lock icon is shown
        // from the start.
        locked = false

        lockButton?.setOnClickListener {
            locked = !locked
        }
    }

    override fun clear() {
        super.clear()

        locked = false
    }

    private val lockButton: ImageButton? by lazy {
        findViewById<ImageButton>(R.id.lockButton)
    }

    override val layoutResourceId: Int
        get() = R.layout.lockable_price_edit_view
}
