package com.renvinia.android.main

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvinia.android.activity.BreadCrumbData

open class TopBar : ConstraintLayout {
    protected var leftMargin = 0
    protected var rightMargin = 0

    /**
     * Every constructor calls init(), so setup placed there runs whichever way the view is created
     * or inflated.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    /** Shows where the list stands in the folder path; bars with a bread-crumb view override it. */
    open fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
    }
    open fun setBottomText(text: String) {}
}
