package com.renvinia.android.main

import android.os.Bundle
import com.renvinia.R
import com.renvinia.android.fragment.CollectibleListFragment

/**
 * The three options are built from the fragment's context when it is created, so the framework can
 * re-create a shown menu after rotation; its host then sets the listener again.
 */
class PickViewModeMenuDialogFragment : MenuDialogFragment() {
	interface Listener {
		fun onOptionPicked(fragment: MenuDialogFragment, viewMode: CollectibleListFragment.ViewMode)
	}

	var listener: Listener? = null

	private val listOption by lazy { MenuOption(requireContext(),"List", R.drawable.ic_view_list) }
	private val cardOption by lazy { MenuOption(requireContext(), "Cards", R.drawable.ic_view_cards) }
	private val thumbOption by lazy { MenuOption(requireContext(), "Images", R.drawable.ic_view_thumbs) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The listener is read on each click, so one assigned after construction still gets picks;
		// while it is null a click does nothing.
		listOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.LIST) }
		cardOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.CARDVIEW) }
		thumbOption.setOnClickListener { listener?.onOptionPicked(this, CollectibleListFragment.ViewMode.COVERWALL) }
	}

	override val menuOptions: List<MenuOption>
		get() = listOf(listOption, cardOption, thumbOption)

	override val menuTitle: String = ""
}
