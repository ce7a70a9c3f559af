package com.renvinia.android

import android.app.Activity

/**
 * The activity classes of the app variant, for shared code that has to start them.
 */
abstract class AppClasses {
    abstract val mainLayoutActivityClass: Class<out Activity>

    abstract val preMaintenanceActivity: Class<out Activity>
}
