/*
 * Full-width separator 1dp high for the drawer menu. Its background is the drawable that the theme
 * attribute themedListSeparatorDrawable resolves to, and its layout params assume a LinearLayout
 * parent.
 */
package com.renvinia.android.main

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renvinia.CLZUtils
import com.renvinia.R

class DrawerMenuSeparatorView : View {

    constructor(context: Context) : super(context, null) {
        val outValue = TypedValue()
        context.theme.resolveAttribute(R.attr.themedListSeparatorDrawable, outValue, true)
        setBackgroundResource(outValue.resourceId)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(1))
    }

}
