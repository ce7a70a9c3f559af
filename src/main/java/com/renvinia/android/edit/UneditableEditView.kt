/*
 * Every constructor creates the EditText in code and adds it as a child that fills the frame, so
 * no layout resource is needed.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

/**
 * shows an EditText that cannot take focus and reports clicks to the listener
 */
open class UneditableEditView : FrameLayout {

    protected var editText: EditText? = null
    var listener: UneditableEditViewListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        // Focus is blocked for all children, so the field cannot be typed into, while clicks still
        // reach its click listener.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        editText = EditText(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // EditText has no addView, so this call goes to the frame and makes the new field its
            // child.
            addView(this)

            setOnClickListener {
                // listener is read at click time, so it can be set after construction; while it is
                // null, clicks do nothing.
                listener?.onClick(this@UneditableEditView)
            }
        }
    }
}
