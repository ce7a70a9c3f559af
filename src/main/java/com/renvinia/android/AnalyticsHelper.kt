package com.renvinia.android

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * The app's usage events. No analytics service is linked into this build, so events are only
 * written to the log (in debug builds) and otherwise dropped.
 */
object AnalyticsHelper {
    private const val LOG = "AnalyticsHelper"

    private var debug = false

    @JvmStatic
    fun configure(context: Context, debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun logEvent(event: String, parameters: Bundle?) {
        if (debug) {
            Log.d(LOG, "event $event ${parameters ?: ""}")
        }
    }

    @JvmStatic
    fun logScreenViewEvent(screenName: String, screenClass: Class<*>) {
        if (debug) {
            Log.d(LOG, "screen $screenName (${screenClass.simpleName})")
        }
    }
}
