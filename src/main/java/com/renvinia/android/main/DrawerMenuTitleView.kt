/*
 * Drawer section header that inflates its title layout into this frame, shows the given title and
 * fixes the row at full width and 32 dp tall; it is open so a subclass init, which runs
 * afterwards, can add views and replace the size.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.renvinia.CLZUtils
import com.renvinia.R

open class DrawerMenuTitleView(context: Context, title: String) : FrameLayout(context, null) {

	private val titleTextView: TextView

	init {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.drawer_menu_title_view, this, true)

		titleTextView = findViewById<View>(R.id.titleTextView) as TextView

		titleTextView.setText(title)

		val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(32))
		layoutParams = lp
	}

}
