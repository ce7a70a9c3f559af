package com.renvinia.android.edit

import com.renvinia.android.fragment.MultipleLookUpItemPickerFragment
import com.renvinia.android.fragment.SingleLookUpItemPickerFragment
import com.renvinia.android.pojo.ManagePickListInfo

/**
 * A single-value picker over this pick list's look-up class, titled by the pick list.
 */
fun ManagePickListInfo.newSingleValuePickerFragment(): SingleLookUpItemPickerFragment {
  val fragment = SingleLookUpItemPickerFragment()
  fragment.setLookUpItemClass(lookupItemClass)
  fragment.setManagePickListInfo(this)
  return fragment
}

/**
 * A multiple-value picker over this pick list's look-up class, titled by the pick list.
 */
fun ManagePickListInfo.newMultipleValuePickerFragment(): MultipleLookUpItemPickerFragment {
  val fragment = MultipleLookUpItemPickerFragment()
  fragment.setLookUpItemClass(lookupItemClass)
  fragment.setManagePickListInfo(this)
  return fragment
}
