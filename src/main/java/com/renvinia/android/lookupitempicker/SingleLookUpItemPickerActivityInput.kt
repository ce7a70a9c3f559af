package com.renvinia.android.lookupitempicker

import com.renvinia.android.pojo.ManagePickListInfo

/**
 * Carries the pick list and optional preselected value into Contract.createIntent.
 */
class SingleLookUpItemPickerActivityInput (val pickListInfo: ManagePickListInfo, val preselectedValue: String?)
