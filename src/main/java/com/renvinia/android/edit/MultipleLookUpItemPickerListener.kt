/*
 * Reacts to choices made in a multi-value look-up picker: the picked names replace the field's
 * values, and each name is stored as a look-up item. The add button opens a detail screen seeded
 * with the picker's search text. The shared impl supplies the database, injector, look-up class
 * and the host that pops up fragments. When the detail screen reports back or closes, the picker
 * scrolls to and selects any new item, and its list is reloaded.
 */
package com.renvinia.android.edit

import com.renvinia.android.fragment.MultipleLookUpItemPickerFragment
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.pojo.ManagePickListInfo
import org.apache.commons.collections4.ListUtils

class MultipleLookUpItemPickerListener(
  private val multipleLookUpItemField: EditMultipleLookUpItem,
  private val impl: NewMultipleLookUpItemFieldListenerImpl,
  private val info: ManagePickListInfo?
) : MultipleLookUpItemPickerFragment.Listener {
  override fun didPickValues(fragment: MultipleLookUpItemPickerFragment, items: List<String>) {
    fragment.dismissKeyboardFromDialog()
    multipleLookUpItemField.values = items
    // emptyIfNull lets a null list skip the loop instead of throwing.
    for (itemName in ListUtils.emptyIfNull(items)) {
      impl.database.getOrInsertLookUpItem(impl.lookupItemClass, itemName)
    }
    fragment.dismiss()
  }

  override fun addButtonPushed(fragment: MultipleLookUpItemPickerFragment) {
    // info must be non-null here, because the !! throws otherwise.
    val detailFragment = impl.injector.getInstance(info!!.detailFragmentClass)
    detailFragment.queryString = fragment.query
    detailFragment.setManagePickListInfo(info)
    detailFragment.setHideWarning(true)
    detailFragment.managePickListDetailFragmentListener = ManagePickListDetailFragment.ManagePickListDetailFragmentListener { dialog ->
      dialog.dismissKeyboardFromDialog()
      dialog.lookUpItem?.let { lookUpItem ->
        fragment.setScrollToItem(lookUpItem.displayName)
        fragment.setSelectItem(lookUpItem.displayName)
      }
      impl.database.getLookupItems(impl.lookupItemClass, fragment)
    }
    detailFragment.setOnDismissListener { dialog ->
      dialog.dismissKeyboardFromDialog()
      detailFragment.lookUpItem?.let { lookUpItem ->
        fragment.setScrollToItem(lookUpItem.displayName)
        fragment.setSelectItem(lookUpItem.displayName)
      }
      impl.database.getLookupItems(impl.lookupItemClass, fragment)
    }
    impl.listener.popUpFragment(detailFragment, "FRAGMENT_TAG_VALUE_DETAIL")
  }
}
