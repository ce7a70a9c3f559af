package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet

/**
 * The rating slider under the name the older field-defaults screen uses; the slider itself is
 * [NewRatingSliderView].
 */
class RatingSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NewRatingSliderView(context, attrs) {
    fun setListener(listener: OnRatingChangedListener?) {
        onRatingChangedListener = listener
    }
}
