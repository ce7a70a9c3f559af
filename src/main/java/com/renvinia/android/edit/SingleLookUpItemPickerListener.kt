/*
 * Single-value counterpart of the multi-value picker listener: a picked name becomes the field's
 * value and is stored as a look-up item before the picker closes. The add button opens a detail
 * screen seeded with the picker's query. When that screen reports back or is dismissed, the picker
 * scrolls to and selects any resulting item and reloads its list.
 */
package com.renvinia.android.edit

import com.renvinia.android.fragment.SingleLookUpItemPickerFragment
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.pojo.ManagePickListInfo

class SingleLookUpItemPickerListener(
  private val lookUpItemField: EditLookUpItem,
  private val impl: NewLookUpItemListenerImpl,
  private val info: ManagePickListInfo?
) : SingleLookUpItemPickerFragment.Listener {

  override fun didPickValue(fragment: SingleLookUpItemPickerFragment, item: String) {
    fragment.dismissKeyboardFromDialog()
    lookUpItemField.value = item
    impl.database.getOrInsertLookUpItem(impl.lookupItemClass, item)
    fragment.dismiss()
  }

  override fun addButtonPushed(fragment: SingleLookUpItemPickerFragment) {
    // info must be non-null here, because the !! throws otherwise.
    val detailFragment = impl.injector.getInstance(info!!.detailFragmentClass)
    detailFragment.queryString = fragment.query
    detailFragment.setManagePickListInfo(info)
    detailFragment.setHideWarning(true)
    detailFragment.managePickListDetailFragmentListener = ManagePickListDetailFragment.ManagePickListDetailFragmentListener { dialog ->
      dialog.dismiss()
      dialog.lookUpItem?.let { lookUpItem ->
        fragment.setScrollToItem(lookUpItem.displayName)
        fragment.setSelectItem(lookUpItem.displayName)
      }
      impl.database.getLookupItems(impl.lookupItemClass, fragment)
    }
    detailFragment.setOnDismissListener {
      detailFragment.lookUpItem?.let { lookUpItem ->
        fragment.setScrollToItem(lookUpItem.displayName)
        fragment.setSelectItem(lookUpItem.displayName)
      }
      impl.database.getLookupItems(impl.lookupItemClass, fragment)
    }
    impl.listener.popUpFragment(detailFragment, "DETAIL_FRAGMENT")
  }
}
