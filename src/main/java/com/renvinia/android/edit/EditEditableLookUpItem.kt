/*
 * A lookup field that shows an edit icon at its start only when it holds a non-empty value, tinted
 * with the theme's secondary text color, and reports taps on that icon to the editable listener.
 * Setting value refreshes the icon.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.renvinia.R

class EditEditableLookUpItem : EditLookUpItem {
	interface EditableLookUpItemFieldListener : EditLookUpItem.LookUpItemFieldListener {
		fun onEditButtonPushed(editableLookUpItem: EditEditableLookUpItem)
	}

	private var editableListener: EditableLookUpItemFieldListener? = null

	constructor(context: Context, fieldName: String, listener: EditableLookUpItemFieldListener?) : super(context, fieldName, listener) {
		editableListener = listener

		init()
	}

	private fun init() {
		updateStartIcon()
	}

	private fun updateStartIcon() {
		val textColorPrimary = TypedValue()

		context.theme.resolveAttribute(android.R.attr.textColorSecondary, textColorPrimary, true)

		val value = this.value
		val iconDrawable = if (value.isNullOrEmpty()) null else ContextCompat.getDrawable(context, R.drawable.ic_edit16)

		if (iconDrawable != null) {
			// If the attribute resolved to a color resource, that color is loaded through
			// getColor; otherwise the attribute's raw color data is used directly.
			DrawableCompat.setTint(iconDrawable, if (textColorPrimary.resourceId != 0) ContextCompat.getColor(context, textColorPrimary.resourceId) else textColorPrimary.data)
		}

		startIconDrawable = iconDrawable
		setStartIconOnClickListener { editableListener?.onEditButtonPushed(this@EditEditableLookUpItem) }
	}

	override var value: String?
		get() = super.value
		set(value) {
			// The icon is recomputed after every value change, so it appears or disappears with
			// the content.
			super.value = value
			updateStartIcon()
		}
}
