/*
 * Music variant of the maintenance screen: it adds five preference categories in a fixed order
 * (cloud, clear database, old import, pick lists, diagnostics) and names the music desktop import
 * activity.
 */
package com.renvinia.android.maintenance

import androidx.preference.PreferenceScreen
import com.renvinia.android.activity.DesktopImportActivity
import com.renvinia.android.activity.DesktopImportActivityMusic

class MaintenancePreferenceFragmentMusic : MaintenancePreferenceFragment() {

    override fun addPreferences(screen: PreferenceScreen) {
        addClzCloudCategory(screen)
        addClearDatabaseCategory(screen)
        addOldImportCategory(screen)
        addManagePickListsCategeory(screen)
        addDiagnosticsCategory(screen)
    }

    override val desktopImportActivityClass: Class<out DesktopImportActivity> = DesktopImportActivityMusic::class.java
}
