/*
 * Suspending extension on MainLayoutActivity that just calls tryAutoSync, so callers need a
 * coroutine.
 */
package com.renvinia.android.activity

internal suspend fun MainLayoutActivity.runAutoSync() {
	tryAutoSync()
}
