/*
 * Applies an activity result to the main screen: it refocuses the last added collectible, follows
 * an edit made from a detail page, shows any snackbar message and always ends by refreshing the
 * root.
 */
package com.renvinia.android.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.util.CLZSnackBar

internal suspend fun MainLayoutActivity.handleActivityResult(data: Intent?, extras: Bundle?) {
	// Without result data or extras there is nothing to restore, so only the root is refreshed.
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
	// A missing id (getInt returns 0) or an id not found in the folders leaves focus at 0.
	prefs.focusedCollectibleUniqueID = if (didSelectLastAddedItem) lastAddedUniqueId else 0
	// An edit from a page ends on the album shown last (after Next or Previous), or on none once removed.
	val edited = EditActivity.Contract().parseResult(0, data)
	if (edited.collectibleId > 0 && prefs.selectedCollectibleIDForDetail > 0) {
		prefs.focusedCollectibleUniqueID = if (edited.didDelete) 0 else edited.collectibleId
		prefs.selectedCollectibleIDForDetail = if (edited.didDelete) -1 else edited.collectibleId
	}
	layoutManager.setupNavigationStack()

	val snackBarMessage = extras.getString("ACTIVITY_RESULT_SNACKBARMESSAGE")
	if (!TextUtils.isEmpty(snackBarMessage)) {
		CLZSnackBar.showSnackBar(this, snackBarMessage, 0)
	}
	refreshRoot()
}
