/*
 * Fetches the license from the server, updates the drawer menu, calls clearCaches with both flags
 * set, then updates the bottom bars.
 */
package com.renvinia.android.activity

import com.renvinia.android.iap.IapHelper

internal suspend fun MainLayoutActivity.refreshLicense() {
	val result: IapHelper.ServerLicenseResponse = iapHelper.getLicenseFromServer()
	val license = result.license
	refreshDrawerMenu(license)
	clearCaches(true, true)
	updateBottomBars(license)
}
