/*
 * Supplies the music variant's activity classes, overriding the main-layout and pre-maintenance
 * activity types declared by AppClasses.
 */
package com.renvinia.android

import com.renvinia.android.activity.MainMusic
import com.renvinia.android.activity.PreMaintenanceActivityMusic

class AppClassesMusic : AppClasses() {
    override val mainLayoutActivityClass: Class<MainMusic> = MainMusic::class.java

    override val preMaintenanceActivity: Class<PreMaintenanceActivityMusic> = PreMaintenanceActivityMusic::class.java
}
