/*
 * A popup dialog that lists actions for the currently selected collectibles, with subclasses
 * choosing which options appear through getAvailableOptions. The option views are built once from
 * the constructor context, and onCreate wires each one to the matching Listener callback.
 * onCreateView fills the title and stacks the chosen options, each preceded by a separator as wide
 * as the widest option. setDialogPosition places the window just above the source view. It runs
 * when source is set, after the view is built and on every resume, and it returns early until the
 * source, the window and the content all exist.
 */
package com.renvinia.android.main

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import gnu.trove.list.TIntList
import java.util.Locale

abstract class SelectionMenuDialogFragment(myContext: Context, val database: Database, val appConstants: AppConstants, val selectedCollectibles: TIntList, val showEbayLinks: Boolean, val ebayOptionText: String, val listener: SelectionMenuDialogFragment.Listener?) : DialogFragment() {
	abstract fun getAvailableOptions(): List<SelectionMenuOption>

	/**
	 * Setting this at any time is allowed, because positioning waits until the dialog and content
	 * exist and is repeated in onResume.
	 */
	var source: View? = null
		set(value: View?) {
			field = value
			setDialogPosition()
		}


	protected val editOption = SelectionMenuOption(myContext, "Edit", R.drawable.ic_edit)
	protected val updateFromCoreOption = SelectionMenuOption(myContext, "Update from Core", R.drawable.ic_download)
	protected val moveToCollectionOption = SelectionMenuOption(myContext, "Move to other collection", R.drawable.ic_database)
	protected val duplicateOption = SelectionMenuOption(myContext, "Duplicate", R.drawable.ic_outline_content_copy_24)

	protected val removeOption = SelectionMenuOption(myContext, "Remove", R.drawable.ic_delete)
	protected val submitToCoreOption = SelectionMenuOption(myContext, "Submit to Core", R.drawable.ic_upload_24dp)
	protected val ebayOption = SelectionMenuOption(myContext, "Search on eBay", R.drawable.ic_ebay24, "CLZ may be compensated for purchases made")

	private var menuContent: ViewGroup? = null
	var hideFirstRow = false
	var hideEdit = false
	private var titleTextView: TextView? = null

	private fun setDialogPosition() {
		// Returns early while any piece needed for positioning is missing.
		if (source == null || dialog == null || dialog!!.window == null || menuContent == null) return

		val dialogWindow = dialog!!.window ?: return

		val sourceLoc = IntArray(2)
		source!!.getLocationInWindow(sourceLoc)

		dialogWindow.setGravity(Gravity.TOP or Gravity.LEFT)
		val lp = dialogWindow.getAttributes()

		// Measured unconstrained so the natural height is known before the window is placed above
		// the source.
		menuContent!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
		val sourceWidth = source!!.measuredWidth
		val sourceHeight = 0
		val dialogHeight = menuContent!!.measuredHeight
		val dialogWidth = menuContent!!.measuredWidth

		lp.x = sourceLoc[0]-0
		// With top-left gravity, x and y are absolute offsets; e.g. source top 900, dialog height
		// 300 and 28dp at density 2 (56px) gives y = 544. Because sourceHeight is 0, the dialog is
		// anchored to the source's top edge.
		lp.y = sourceLoc[1]-sourceHeight-dialogHeight-CLZUtils.convertDpToPixel(28)

		dialogWindow.setAttributes(lp)
	}

	protected open fun getTopTitleText(): String {
		val count = selectedCollectibles.size()
		val collectibleName = appConstants.collectibleNameForCount(count)
		// For example, a count of 3 gives "3 <name> selected." and then the prompt on a second
		// line; the lowercasing uses Locale.ROOT so it does not depend on the device language.
		return count.toString() + " " + collectibleName.lowercase(Locale.ROOT) + " selected.\nSelect your action:"
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The listener is nullable, so clicks do nothing when none was supplied.
		editOption.setOnClickListener { listener?.editMultipleOptionClicked(this) }
		updateFromCoreOption.setOnClickListener { listener?.updateFromCoreOptionClicked(this) }
		moveToCollectionOption.setOnClickListener { listener?.moveToCollectionOptionClicked(this) }
		duplicateOption.setOnClickListener { listener?.duplicateOptionClicked(this) }
		removeOption.setOnClickListener { listener?.removeOptionClicked(this) }
		submitToCoreOption.setOnClickListener { listener?.submitToCoreOptionClicked(this) }
		ebayOption.setOnClickListener { listener?.ebayOptionClicked(this) }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// This shadows the parameter and uses the fragment's own context.
		val inflater = LayoutInflater.from(context)

		menuContent = inflater.inflate(R.layout.selection_menu_popup, container, false) as ViewGroup
		if (menuContent == null) return null

		val contentLinearLayout = menuContent!!.findViewById<LinearLayout>(R.id.contentLinearLayout)

		titleTextView = menuContent!!.findViewById<TextView>(android.R.id.text1)
		// hideFirstRow replaces the count line with the bare prompt.
		if (hideFirstRow) {
			titleTextView?.text = "Select your action:"
		}
		else {
			titleTextView?.text = getTopTitleText()
		}

		var contentViewWidth = 0

		// Calculate widest option
		for (option in getAvailableOptions()) {
			// The widest option sets the separator width, e.g. options 180, 240 and 210 pixels
			// wide give 240.
			option.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
			val currentOptionWidth = option.measuredWidth
			if (currentOptionWidth > contentViewWidth) {
				contentViewWidth = currentOptionWidth
			}
		}

		// A separator goes before every option, including the first, so the column opens with a
		// separator under the title.
		for (option in getAvailableOptions()) {
			val spearator = inflater.inflate(R.layout.selection_menu_separator, container, false)
			spearator.layoutParams = LinearLayout.LayoutParams(contentViewWidth, CLZUtils.convertDpToPixel(1))
			contentLinearLayout.addView(spearator)
			contentLinearLayout.addView(option)
		}

		// This may return early if the window is not ready; onResume repeats the positioning.
		setDialogPosition()
		return menuContent
	}

	override fun onResume() {
		super.onResume()
		setDialogPosition()
	}

	override fun onStart() {
		super.onStart()
		val dimAmount = 0.2f
		// The dialog and its window are assumed to exist once onStart runs.
		val window = dialog!!.window!!
		val lp = window.getAttributes()

		lp.dimAmount = dimAmount
		window.setAttributes(lp)
		// The transparent window background leaves only the popup layout's own background visible.
		window.setBackgroundDrawableResource(R.color.transparent)
	}

	/**
	 * Each callback receives the dialog whose option was clicked.
	 */
	interface Listener {
		fun editMultipleOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun updateFromCoreOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun moveToCollectionOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun duplicateOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun removeOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun submitToCoreOptionClicked(dialog: SelectionMenuDialogFragment?)
		fun ebayOptionClicked(dialog: SelectionMenuDialogFragment?)
	}
}
