/*
 * Base for a pop-up dialog whose texts come from subclasses and whose two buttons report to a
 * listener along with a don't-show-again checkbox state. onCreateView inflates the layout, and
 * onViewCreated then binds the views, fills the texts once from numCollectibles and wires the
 * clicks. numCollectibles must therefore be set before the view is created, while listener is read
 * on every click and may change later. Nothing here dismisses the dialog or stores the checkbox
 * state.
 */
package com.renvinia.android.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment

abstract class AfterAddingPopUpDialogFragment : RoboORMSherlockDialogFragment() {
	
	/**
	 * Null makes both buttons do nothing; it is read at click time, not when the views are bound.
	 */
	var listener: Listener? = null
	/**
	 * Used once in onViewCreated for the title and top texts; later changes leave the shown texts
	 * as they were.
	 */
	var numCollectibles: Int = 1
	
	private lateinit var titleTextView: TextView
	private lateinit var topTextView: TextView
	private lateinit var viewMyCollectiblesButton: View
	private lateinit var viewMyTextView: TextView
	private lateinit var addMoreCollectiblesButton: View
	private lateinit var addMoreCollectiblesTextView: TextView
	private lateinit var dontShowThisAgainContainer: View
	private lateinit var dontShowThisAgainCheckBox: CheckBox
	private lateinit var dontShowThisAgainTextView: TextView
	
	abstract fun getTitleTextForNumCollectibles(collectiblesCount: Int): String
	abstract fun getTopTextForNumCollectibles(collectiblesCount: Int): String
	
	abstract fun getViewMyText(): String
	abstract fun getAddMoreCollectiblesText(): String
	
	/**
	 * Reads the checkbox, so access before onViewCreated throws because the lateinit field is
	 * still unset.
	 */
	@get:JvmName("getIsDontShowToggled")
	val isDontShowToggled: Boolean
		get() = dontShowThisAgainCheckBox.isChecked
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.addauto_afteradding_popup, container, false)
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		titleTextView = view.findViewById(R.id.titleTextView)
		topTextView = view.findViewById(R.id.topTextView)
		viewMyCollectiblesButton = view.findViewById(R.id.viewMyCollectiblesButton)
		viewMyTextView = view.findViewById(R.id.viewMyTextView)
		addMoreCollectiblesButton = view.findViewById(R.id.addMoreCollectiblesButton)
		addMoreCollectiblesTextView = view.findViewById(R.id.addMoreCollectiblesTextView)
		dontShowThisAgainContainer = view.findViewById(R.id.dontShowThisAgainContainer)
		dontShowThisAgainCheckBox = view.findViewById(R.id.dontShowThisAgainCheckBox)
		dontShowThisAgainTextView = view.findViewById(R.id.dontShowThisAgainTextView)
		
		titleTextView.text = getTitleTextForNumCollectibles(numCollectibles)
		topTextView.text = getTopTextForNumCollectibles(numCollectibles)
		viewMyTextView.text = getViewMyText()
		addMoreCollectiblesTextView.text = getAddMoreCollectiblesText()
		
		// A tap anywhere in the container, its label included, flips the checkbox.
		dontShowThisAgainContainer.setOnClickListener { dontShowThisAgainCheckBox.toggle() }
		
		// The checkbox state is read at press time, so the listener gets the latest choice.
		addMoreCollectiblesButton.setOnClickListener { listener?.didPushAddMoreCollectiblesButton(this@AfterAddingPopUpDialogFragment, dontShowThisAgainCheckBox.isChecked) }
		viewMyCollectiblesButton.setOnClickListener { listener?.didPushViewMyCollectiblesButton(this@AfterAddingPopUpDialogFragment, dontShowThisAgainCheckBox.isChecked) }
	}
	
	interface Listener {
		
		fun didPushAddMoreCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, checked: Boolean)
		fun didPushViewMyCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, checked: Boolean)
	}
}
