/*
 * One tappable drawer row that inflates an icon, a title and a detail text into a horizontal
 * layout, sized to full width and 40 dp tall. The detail view is hidden whenever its text is
 * empty. The setters let callers change the icon, title or detail after construction, and
 * setDetailText re-checks the detail's visibility each time.
 */
package com.renvinia.android.main

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.util.ThemeUtil

class DrawerMenuView(context: Context, @DrawableRes iconResId: Int, title: String, htmlText: CharSequence?, detailTextPrimaryColor: Boolean = false, listener: View.OnClickListener?) : LinearLayout(context, null) {

	private val iconImageView: ImageView
	private val titleTextView: TextView
	private val detailTextView: TextView

	init {
		val inflater = LayoutInflater.from(context)
		inflater.inflate(R.layout.drawer_menu_view, this, true)

		setOrientation(HORIZONTAL)

		iconImageView = findViewById<View>(R.id.iconImageView) as ImageView
		titleTextView = findViewById<View>(R.id.titleTextView) as TextView
		detailTextView = findViewById<View>(R.id.detailTextView) as TextView

		iconImageView.setImageResource(iconResId)

		titleTextView.setText(title)

		detailTextView.setText(htmlText)
		updateDetailTextVisibility()

		setOnClickListener(listener)

		// Resolves the theme's selectableItemBackground attribute to a drawable resource id, so
		// the row shows the standard press feedback drawn over its children.
		val outValue = TypedValue()
		context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
		setForeground(ContextCompat.getDrawable(context, outValue.resourceId))

		val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(40))
		layoutParams = lp

		// Done after inflation, so this colour replaces the one the layout gave the detail view.
		if (detailTextPrimaryColor) {
			detailTextView.setTextColor(ThemeUtil.getTextColorPrimary(context))
		}
	}

	/**
	 * Null or empty text gives GONE, so the row keeps no space for a blank detail; for example,
	 * setDetailText("") hides the view and any non-empty string shows it again.
	 */
	private fun updateDetailTextVisibility() {
		val detailText = detailTextView.getText()
		if (detailText == null || detailText.length == 0) {
			detailTextView.setVisibility(View.GONE)
		} else {
			detailTextView.setVisibility(View.VISIBLE)
		}
	}

	fun setDetailText(detailText: String) {
		detailTextView.setText(detailText)
		updateDetailTextVisibility()
	}

	fun setImageResource(@DrawableRes iconResId: Int) {
		iconImageView.setImageResource(iconResId)
	}

	fun setTitleText(titleText: String) {
		titleTextView.setText(titleText)
	}

}
