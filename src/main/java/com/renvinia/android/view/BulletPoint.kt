/*
 * Builds one horizontal row holding a fixed-width bullet glyph and a text view that takes the
 * remaining width. The sizing fields are read only inside init(), so changing them after
 * construction does not affect the row.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.CLZUtils
import com.renvinia.android.edit.setMarginsDp

internal class BulletPoint : LinearLayout {
    var bulletWidthDp = 16
    var textSizeDp = 14f
    var typeFace = 0

    lateinit var bulletView: TextView
    lateinit var textView: TextView

    constructor(context: Context, typeFace: Int) : super(context) {
        // Assigned before init() because init() applies typeFace to the text; the other
        // constructors leave it at 0.
        this.typeFace = typeFace

        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    fun init() {
        orientation = HORIZONTAL

        bulletView = TextView(context)
        bulletView.text = "•"
        bulletView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp)

        textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp)
        // typeFace is passed as a style value on top of the bullet's default typeface.
        textView.setTypeface(bulletView.getTypeface(), typeFace)

        bulletView.layoutParams = LayoutParams(
            CLZUtils.convertDpToPixel(bulletWidthDp),
            LayoutParams.WRAP_CONTENT,
            0f
        ).apply {
            setMarginsDp(0, 0)
        }
        addView(bulletView)

        // Width 0 with weight 1 lets the text fill whatever space the bullet column leaves.
        textView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            setMarginsDp(0, 0)
        }
        addView(textView)
    }

    fun setText(text: String) {
        textView.text = text
    }
}
