/*
 * Provides the shared base for edit screens: it picks a phone or tablet layout from the smallest
 * screen width, builds that view tree inside a root frame, and fills it from prefill data, an
 * existing collectible or the view model, depending on mode and saved state. Lookup fields open
 * picker activities through two launchers registered in onCreate. The field being picked for is
 * held in a property until the result callback writes the chosen display names back and clears it.
 * The inner listener classes open a pick-list detail fragment for a value, getting or inserting
 * the matching item in the database, and copy the edited display name back into the field.
 */
package com.renvinia.android.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivityInput
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.util.FilePathHelper

/**
 * Subclasses supply the phone and tablet view builders and removeEditViewsFromParent; the
 * lifecycle overrides here decide when those run.
 */
abstract class EditBaseFragmentMaterial  : EditBaseFragment() {

	// data
	private lateinit var database: Database
	/**
	 * Set from the application instance in onCreate before super.onCreate; reading any of these
	 * lateinit fields earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var pickListInfoProvider: PickListInfoProvider
	private lateinit var appConstants: AppConstants

	// state
	var currentLayout: EditLayout? = null

	// utility
	fun getNewLookUpItemListenerImpl(mLookupItemClass: Class<out LookUpItem>): LookUpItemListenerImpl {
		return LookUpItemListenerImpl(mLookupItemClass)
	}

	// base views
	lateinit var rootFrameLayout: FrameLayout

	// picker launchers
	private lateinit var singleLookUpItemPickerLauncher: ActivityResultLauncher<SingleLookUpItemPickerActivityInput>
	/**
	 * Field waiting for the single-picker result; the result callback clears it whether or not an
	 * item came back.
	 */
	var singleLookUpItemToPickFor: EditLookUpItem? = null
	private lateinit var multipleLookUpItemPickerLauncher: ActivityResultLauncher<MultipleLookUpItemPickerActivityInput>
	/**
	 * Set just before the multiple picker launches and cleared by its result callback, even when
	 * the picker returns null.
	 */
	var multipleLookUpItemToPickFor: EditMultipleLookUpItem? = null
	
	// dependencies
	private lateinit var filePathHelper: FilePathHelper

	abstract fun getViewHierarchyForPhone(context: Context): View

	abstract fun getViewHierarchyForTablet(context: Context): View
	
	/**
	 * Called before a new hierarchy is added, so views still attached to an earlier parent can be
	 * detached; Android refuses to add a view that already has a parent.
	 */
	abstract fun removeEditViewsFromParent()

	/**
	 * The when has no else branch, so it must cover every EditLayout value; a new value needs a
	 * branch here.
	 */
	fun getViewHierarchyFor(currentLayout: EditLayout, context: Context): View {
		return when(currentLayout) {
			EditLayout.PHONE -> { getViewHierarchyForPhone(context) }
			EditLayout.TABLET -> { getViewHierarchyForTablet(context) }
		}
	}

	/**
	 * Full-width row with the standard margins (4dp at the sides, 2dp above and below); a new
	 * instance on every read, since each view takes its own.
	 */
	protected val standardMarginParams: LinearLayout.LayoutParams
		get() = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMarginsDp(4, 2) }

	// Fragment lifecycle
	override fun onCreate(savedInstanceState: Bundle?) {
		// Assigned before super.onCreate, so anything the base class triggers during creation
		// already sees these dependencies.
		pickListInfoProvider = CLZApplication.instance.pickListInfoProvider
		appConstants = CLZApplication.instance.appConstants
		database = CLZApplication.instance.database
		filePathHelper = CLZApplication.instance.filePathHelper


		super.onCreate(savedInstanceState)

		// Activity result launchers must be registered while the fragment is being created, before
		// it is started, which is why both are set up here.
		singleLookUpItemPickerLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { item ->
			if (item != null) {
				// A null item means nothing was chosen, and the field keeps its value.
				singleLookUpItemToPickFor?.value = item.displayName
			}
			singleLookUpItemToPickFor = null
		}
		multipleLookUpItemPickerLauncher = registerForActivityResult(MultipleLookUpItemPickerActivity.Contract()) { items ->
			if (items != null) {
				// Picked items are turned into their display strings, replacing the field's whole
				// list.
				multipleLookUpItemToPickFor?.values = LookUpItem.getDisplayStringList(items)
			}
			multipleLookUpItemToPickFor = null
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val context = inflater.context

		// A fresh root frame with a generated id is made on every view creation.
		rootFrameLayout = FrameLayout(context)
		rootFrameLayout.id = View.generateViewId()

		val smallestScreenWidthDp = resources.configuration.smallestScreenWidthDp
		val newLayout = EditLayout.editLayoutForWidthDp(smallestScreenWidthDp)
		// onDestroyView resets currentLayout to null, so a recreated view normally takes this
		// branch and fills the new frame.
		if (newLayout != currentLayout) {
			currentLayout = newLayout

			// Remove our existing view if we have one
			removeEditViewsFromParent()

			// Always build the full view hierarchy
			rootFrameLayout.addView(getViewHierarchyFor(newLayout, context))

			// Prefill only happens on a first creation in add-manually mode; on a restore, values
			// come back through onViewStateRestored instead.
			if (savedInstanceState == null && inAddManuallyMode) {
				// Not restoring state and in add manually mode

				configureForAddManually()

				// Possibly apply prefill data
				val prefillData = prefillData
				if (prefillData != null) {
					applyPrefill(prefillData)
				}

				// Possibly do prefill from add automatically
				val editPrefillValues = editPrefillValues
				// Add-automatically values are applied after the general prefill data.
				if (editPrefillValues != null) {
					prefillWithAddAutoValues(editPrefillValues)
				}

				// Recorded after prefilling, so the baseline includes the prefilled values.
				recordInitialValues()
			}
		}

		currentLayout = newLayout

		return rootFrameLayout
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()

		currentLayout = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		if (inAddManuallyMode) {
			// Possibly record initial state of values
			if (savedInstanceState == null) {
				// In add-manually mode with no saved state, onCreateView has already recorded
				// once; this call records again after super.onViewCreated.
				recordInitialValues()
			}
		} else {
			// Not in add manually mode

			// Possibly load existing collectible values
			val collectible = collectible
			// In edit mode, the collectible is loaded only on a first creation and then taken as
			// the initial baseline.
			if (savedInstanceState == null && collectible != null) {
				loadFromCollectible(collectible)

				recordInitialValues()
			}
		}
	}

	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)

		// Runs after onViewCreated, so on a restore the view model values are the last to be
		// written into the views.
		if (savedInstanceState != null) {
			loadValuesFromViewModel()
		}
	}


	/**
	 * Open so the editable listener classes can reuse the tap-to-pick behaviour.
	 */
	open inner class LookUpItemListenerImpl(val mLookupItemClass: Class<out LookUpItem>) : EditLookUpItem.LookUpItemFieldListener {

		override fun onLookUpItemFieldClicked(lookUpItemField: EditLookUpItem) {
			val lookUpItemInfo = pickListInfoProvider.getPickListInfoForClass(mLookupItemClass)

			// With no pick-list info for the class, the tap does nothing.
			if (lookUpItemInfo != null) {
				singleLookUpItemPickerLauncher.launch(SingleLookUpItemPickerActivityInput(lookUpItemInfo, lookUpItemField.value))
				// The result arrives only after this method returns, so setting the target after
				// launch still comes before the callback.
				singleLookUpItemToPickFor = lookUpItemField
			}
		}
	}
	
	inner class MultipleLookUpItemFieldListenerImpl(private val mLookupItemClass: Class<out LookUpItem>) : EditMultipleLookUpItem.MultipleLookUpItemFieldListener {

		override fun onAddChipClicked(multipleLookUpItemField: EditMultipleLookUpItem) {
			val lookUpItemInfo = pickListInfoProvider.getPickListInfoForClass(mLookupItemClass)

			if (lookUpItemInfo != null) {
				multipleLookUpItemToPickFor = multipleLookUpItemField

				// The field's current values go to the picker as its input.
				multipleLookUpItemPickerLauncher.launch(MultipleLookUpItemPickerActivityInput(lookUpItemInfo, multipleLookUpItemField.values))

			}
		}

		override fun onEditRowClick(editMultipleLookUpItem: EditMultipleLookUpItem, rowNum: Int) {
			val lookUpItemInfo = pickListInfoProvider.getPickListInfoForClass(mLookupItemClass)

			if (lookUpItemInfo != null) {
				// newInstance needs a no-argument constructor, and the cast throws
				// ClassCastException if the class isn't a ManagePickListDetailFragment.
				val fragment = lookUpItemInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment

				// rowNum indexes the field's values, and a database item is created for that name
				// if none exists.
				val lookUpItem = database.getOrInsertLookUpItem(mLookupItemClass, editMultipleLookUpItem.values[rowNum])
				fragment.lookUpItem = lookUpItem
				fragment.setManagePickListInfo(lookUpItemInfo)
				// Both the close request and the dismiss write the display name back into the same
				// row; a null name leaves the row unchanged.
				fragment.managePickListDetailFragmentListener = object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
					override fun requestClose(fragment: ManagePickListDetailFragment) {
						val displayName = fragment.lookUpItem?.displayName
						if (displayName != null) {
							editMultipleLookUpItem.replaceValueAt(rowNum, displayName)
						}
					}
				}
				fragment.setOnDismissListener {
					val displayName = fragment.lookUpItem?.displayName
					if (displayName != null) {
						editMultipleLookUpItem.replaceValueAt(rowNum, displayName)
					}
				}

				val editFragmentListener = this@EditBaseFragmentMaterial.editFragmentListener
				// With no editFragmentListener, the detail fragment is built but never shown.
				editFragmentListener?.requestPushPickItemDetailFromBottom(fragment, "FRAGMENT_TAG_VALUE_DETAIL")
			}
		}
	}

	inner class EditableLookUpItemListenerImpl(mLookupItemClass: Class<out LookUpItem>) : LookUpItemListenerImpl(mLookupItemClass), EditEditableLookUpItem.EditableLookUpItemFieldListener {

		override fun onEditButtonPushed(editEditableLookUpItem: EditEditableLookUpItem) {
			val pickListInfo = pickListInfoProvider.getPickListInfoForClass(mLookupItemClass)

			if (pickListInfo != null) {
				val fragment = pickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment
				val lookUpItem = database.getOrInsertLookUpItem(mLookupItemClass, editEditableLookUpItem.value)
				// If no item can be got or inserted, no detail screen is opened.
				if (lookUpItem != null) {

					fragment.lookUpItem = lookUpItem
					fragment.setManagePickListInfo(pickListInfo)
					fragment.managePickListDetailFragmentListener = object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
						override fun requestClose(fragment: ManagePickListDetailFragment) {
							// Unlike the multiple-item listener, a null display name is written
							// through and clears the field.
							editEditableLookUpItem.value = fragment.lookUpItem?.displayName
						}
					}
					fragment.setOnDismissListener {
						// Always sync back the changes to the diplay name
						editEditableLookUpItem.value = fragment.lookUpItem?.displayName
					}

					val editFragmentListener = this@EditBaseFragmentMaterial.editFragmentListener
					editFragmentListener?.requestPushPickItemDetailFromBottom(fragment, "FRAGMENT_TAG_VALUE_DETAIL")
				}
			}
		}
	}

	inner abstract class EditableLookUpItemListenerImplWithEditedCallback(mLookupItemClass: Class<out LookUpItem>) : LookUpItemListenerImpl(mLookupItemClass), EditEditableLookUpItem.EditableLookUpItemFieldListener {

		/**
		 * Called only when the detail fragment is dismissed, with its didChange result.
		 */
		abstract fun didEdit(edited: Boolean)

		override fun onEditButtonPushed(editEditableLookUpItem: EditEditableLookUpItem) {
			val pickListInfo = pickListInfoProvider.getPickListInfoForClass(mLookupItemClass)

			if (pickListInfo != null) {
				val fragment = pickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment
				val lookUpItem = database.getOrInsertLookUpItem(mLookupItemClass, editEditableLookUpItem.value)
				if (lookUpItem != null) {

					fragment.lookUpItem = lookUpItem
					fragment.setManagePickListInfo(pickListInfo)
					fragment.managePickListDetailFragmentListener = object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
						override fun requestClose(fragment: ManagePickListDetailFragment) {
							editEditableLookUpItem.value = fragment.lookUpItem?.displayName
						}
					}
					fragment.setOnDismissListener {
						// Always sync back the changes to the diplay name
						editEditableLookUpItem.value = fragment.lookUpItem?.displayName

						// Reported after the display name has been synced, so the callback sees
						// the field's updated value.
						didEdit(fragment.didChange())
					}

					val editFragmentListener = this@EditBaseFragmentMaterial.editFragmentListener
					editFragmentListener?.requestPushPickItemDetailFromBottom(fragment, "FRAGMENT_TAG_VALUE_DETAIL")
				}
			}
		}
	}

}
