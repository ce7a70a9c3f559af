/*
 * Stacks a vertical list of bullet rows built from an array of strings, with fixed-height empty
 * spacers between rows. typeFace and verticalBulletSpacingDp are read when setBullets runs, so set
 * them first.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renvinia.CLZUtils
import com.renvinia.android.edit.setMarginsDp

class BulletPointLayout : LinearLayout {
    var typeFace = 0
    var verticalBulletSpacingDp = 6

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context?, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
    }

    fun hasBullets(): Boolean {
        return childCount > 0
    }

    fun setBullets(bullets: Array<String>) {
        // Each call replaces all existing rows rather than appending.
        removeAllViews()
        for (i in bullets.indices) {
            val bulletPoint = BulletPoint(context, typeFace)
            bulletPoint.setText(bullets[i])
            bulletPoint.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f
            ).apply {
                setMarginsDp(0, 0)
            }
            addView(bulletPoint)

            // Spacers go only between rows: three bullets give five children, one bullet gives
            // one, and an empty array gives none, so hasBullets then returns false.
            if (i < bullets.size - 1) {
                val spacer = View(context)
                spacer.layoutParams = LayoutParams(
                    0, CLZUtils.convertDpToPixel(verticalBulletSpacingDp), 0f
                )
                addView(spacer)
            }
        }
    }
}
