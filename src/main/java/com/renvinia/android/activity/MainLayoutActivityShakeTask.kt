/*
 * Timer task that clears the activity's shake time-out time when it runs.
 */
package com.renvinia.android.activity

import java.util.TimerTask

class MainLayoutActivityShakeTask(private val activity: MainLayoutActivity) : TimerTask() {
	override fun run() {
		activity.mShakeTimeOutTime = null
	}
}
