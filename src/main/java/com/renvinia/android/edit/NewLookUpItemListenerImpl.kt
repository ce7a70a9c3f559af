package com.renvinia.android.edit

import com.google.inject.Injector
import com.renvinia.android.AppConstants
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.SingleLookUpItemPickerFragment

/**
 * Tapping a single look-up field opens the single-value picker for the field's look-up class; the
 * pick (or a new item made from the picker) is written back by SingleLookUpItemPickerListener.
 */
class NewLookUpItemListenerImpl(
  @JvmField val lookupItemClass: Class<out LookUpItem>,
  val appConstants: AppConstants,
  val database: Database,
  val injector: Injector,
  val listener: LookUpItemPickerListener
) : EditLookUpItem.LookUpItemFieldListener {

  /**
   * The current value is passed as the picker's existing value, and the pick list is loaded
   * before the picker is shown.
   */
  override fun onLookUpItemFieldClicked(editLookUpItem: EditLookUpItem) {
    val info = appConstants.managePickListInfoFor(lookupItemClass)
    val pickerFragment = info?.newSingleValuePickerFragment() ?: SingleLookUpItemPickerFragment().also {
      it.setLookUpItemClass(lookupItemClass)
    }
    val value = editLookUpItem.value
    pickerFragment.setExistingValues(if (value.isNullOrEmpty()) listOf() else listOf(value))
    pickerFragment.setValueTitle(editLookUpItem.fieldName)
    pickerFragment.listener = SingleLookUpItemPickerListener(editLookUpItem, this, info)
    database.getLookupItems(lookupItemClass, pickerFragment)
    listener.popUpFragment(pickerFragment, "FRAGMENT_TAG_VALUEPICKER")
  }
}
