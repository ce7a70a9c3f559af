/*
 * Drawer section header with an icon beside the title: the parent init first inflates the title
 * layout into this frame, then this init inflates a second layout into the same frame and shows
 * the given icon.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.renvinia.CLZUtils
import com.renvinia.R

class DrawerMenuTitleRightIconView(context: Context, title: String, @DrawableRes iconResId: Int) : DrawerMenuTitleView(context, title) {

	private val iconImageView: ImageView

	init {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.drawer_menu_title_view_with_icon, this, true)

		iconImageView = findViewById<View>(R.id.iconImageView) as ImageView
		iconImageView.setImageResource(iconResId)

		// Replaces the 32 dp height the parent already set, because the superclass init runs
		// before this one.
		val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(48))
		layoutParams = lp
	}

}
