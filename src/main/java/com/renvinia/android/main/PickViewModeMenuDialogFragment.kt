package com.renvinia.android.main

import android.content.Context
import com.renvinia.R
import com.renvinia.android.fragment.CollectibleListFragment

/**
 * The three options are built in the constructor from the given context, so it must be usable when
 * the fragment is created.
 */
class PickViewModeMenuDialogFragment(context: Context) : MenuDialogFragment() {
	interface Listener {
		fun onOptionPicked(fragment: MenuDialogFragment, viewMode: CollectibleListFragment.ViewMode)
	}

	var listener: Listener? = null

	private val listOption = MenuOption(context,"List", R.drawable.ic_view_list)
	private val cardOption = MenuOption(context, "Cards", R.drawable.ic_view_cards)
	private val thumbOption = MenuOption(context, "Images", R.drawable.ic_view_thumbs)

	init {
		// The listener is read on each click, so one assigned after construction still gets picks;
		// while it is null a click does nothing.
		listOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.LIST) }
		cardOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.CARDVIEW) }
		thumbOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.COVERWALL) }
	}

	override val menuOptions: List<MenuOption> =
			listOf(listOption, cardOption, thumbOption)

	override val menuTitle: String = ""
}
