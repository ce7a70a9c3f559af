package com.renvinia.android.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.renvinia.android.util.CLZSnackBar

/**
 * Without an intent or extras, only the root view is refreshed.
 */
internal suspend fun MainLayoutActivity.handleActivityResult(data: Intent?, extras: Bundle?) {
	if (data == null) {
		refreshRoot()
		return
	}

	if (extras == null) {
		refreshRoot()
		return
	}

	val lastAddedUniqueId = extras.getInt("ACTIVITY_RESULT_LASTADDEDID")
	val didSelectLastAddedItem = layoutManager.findCollectibleAndSetCurrentFolderItem(lastAddedUniqueId)
	// Focus falls back to 0 when the added item could not be located.
	prefs.focusedCollectibleUniqueID = if (didSelectLastAddedItem) lastAddedUniqueId else 0
	layoutManager.setupNavigationStack()

	val snackBarMessage = extras.getString("ACTIVITY_RESULT_SNACKBARMESSAGE")
	if (!TextUtils.isEmpty(snackBarMessage)) {
		CLZSnackBar.showSnackBar(this, snackBarMessage, 0)
	}
	refreshRoot()
}
