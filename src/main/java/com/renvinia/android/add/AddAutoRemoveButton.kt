/*
 * Shows a remove-from-queue button whose label gives the number of items it removes, and passes
 * taps to listener.
 */
package com.renvinia.android.add

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import com.renvinia.R
import com.renvinia.android.view.RoundedFrameLayout

class AddAutoRemoveButton : RoundedFrameLayout {
    private var removeButton : Button? = null

    /**
     * The initializer skips this setter, so the layout's own label stays until the count is first
     * assigned.
     */
    var numberOfRemovals : Int = 1
        set(value) {
            field = value
            updateRemoveButtonText()
        }

    var listener : AddAutoRemoveButtonListener? = null

    constructor(context: Context) : super(context) {
        inflateFromXml(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateFromXml(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateFromXml(context)
    }

    private fun inflateFromXml(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.add_auto_remove_button, this, true)

        removeButton = findViewById<Button>(android.R.id.button1)
        removeButton?.setOnClickListener {
            listener?.didPushRemoveButton(this)
        }

        // Keeps the built label's casing instead of any theme transform.
        removeButton?.transformationMethod = null
    }

    private fun updateRemoveButtonText() {
        // Counts of 1 or less give "Remove from queue"; 4 gives "Remove 4 from queue".
        val rngStr = if (numberOfRemovals <= 1) {
            ""
        } else {
            " $numberOfRemovals"
        }
        removeButton?.text = "Remove$rngStr from queue"

    }

    interface AddAutoRemoveButtonListener {
        fun didPushRemoveButton(addAutoRemoveButton: AddAutoRemoveButton)
    }
}
