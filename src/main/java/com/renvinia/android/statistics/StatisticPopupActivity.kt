package com.renvinia.android.statistics

import com.renvinia.android.activity.RoboORMSherlockActivity

/**
 * Drill-down screen of the statistics: shown as a dialog on large screens, full screen otherwise.
 * Subclasses set their own content and toolbar.
 */
open class StatisticPopupActivity : RoboORMSherlockActivity() {

    override fun isDialogActivity(): Boolean = true
}
