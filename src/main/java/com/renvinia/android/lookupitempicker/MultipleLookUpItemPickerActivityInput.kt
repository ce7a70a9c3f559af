/*
 * Launch input for the multi-select picker: a pick list and optional preselected values.
 */
package com.renvinia.android.lookupitempicker

import com.renvinia.android.pojo.ManagePickListInfo

class MultipleLookUpItemPickerActivityInput(
   val pickListInfo: ManagePickListInfo,
   val preselectedValues: List<String>?
)
