/*
 * Handles the two actions of a multi-value look-up field for one look-up class. Adding a chip
 * opens a picker that is preloaded with the field's current values and wired to a
 * MultipleLookUpItemPickerListener. That listener shares this object's database, injector and
 * pop-up host. Editing a row opens the detail screen for that row's value and writes the edited
 * name back into the same row.
 */
package com.renvinia.android.edit

import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.google.inject.Injector

class NewMultipleLookUpItemFieldListenerImpl(
  @JvmField val lookupItemClass: Class<out LookUpItem>,
  val appConstants: AppConstants,
  val database: Database,
  val injector: Injector,
  val listener: LookUpItemPickerListener
) : EditMultipleLookUpItem.MultipleLookUpItemFieldListener {

  override fun onAddChipClicked(multipleLookUpItemField: EditMultipleLookUpItem) {
    val info = appConstants.managePickListInfoFor(lookupItemClass)
    val values = multipleLookUpItemField.values
    val pickerFragment = info.newMultipleValuePickerFragment()
    pickerFragment.setExistingValues(values)
    pickerFragment.setValueTitle(multipleLookUpItemField.fieldName)
    // Passing this lets the picker listener reach lookupItemClass, database, injector and the
    // pop-up host.
    pickerFragment.listener = MultipleLookUpItemPickerListener(multipleLookUpItemField, this, info)
    // The picker's look-up items are requested before it is shown.
    database.getLookupItems(lookupItemClass, pickerFragment)
    listener.popUpFragment(pickerFragment, "FRAGMENT_TAG_VALUEPICKER")
  }

  /**
   * rowNum must be a valid index into values, because it is used both to read that row and later
   * to replace it.
   */
  override fun onEditRowClick(editMultipleLookUpItem: EditMultipleLookUpItem, rowNum: Int) {
    val info = appConstants.managePickListInfoFor(lookupItemClass)
    if (info != null) {
      val managePickListDetailFragment: ManagePickListDetailFragment = injector.getInstance(info.detailFragmentClass)
      // The row's value is stored as a look-up item so the detail screen can edit it
      managePickListDetailFragment.lookUpItem = database.getOrInsertLookUpItem(lookupItemClass, editMultipleLookUpItem.values[rowNum])
      managePickListDetailFragment.setManagePickListInfo(info)
      managePickListDetailFragment.existingLookupItems = database.getLookupItems(editMultipleLookUpItem.values, lookupItemClass)
      // Both the listener and the dismiss handler overwrite row rowNum with the item's
      // displayName. For example, values [A, B] edited at row 1 to C become [A, C]. lookUpItem
      // must still be non-null at that point, or the !! throws.
      managePickListDetailFragment.managePickListDetailFragmentListener = ManagePickListDetailFragment.ManagePickListDetailFragmentListener { fragment ->
        editMultipleLookUpItem.replaceValueAt(rowNum, fragment.lookUpItem!!.displayName)
      }
      managePickListDetailFragment.setOnDismissListener {
        editMultipleLookUpItem.replaceValueAt(rowNum, managePickListDetailFragment.lookUpItem!!.displayName)
      }
      listener.popUpFragment(managePickListDetailFragment, "FRAGMENT_TAG_VALUE_DETAIL")
    }
  }
}
