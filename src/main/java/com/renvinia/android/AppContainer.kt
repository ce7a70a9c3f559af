package com.renvinia.android

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Objects that live as long as the application process.
 */
object AppContainer {
    /** Background work that must outlive any screen (a failing job does not cancel the others). */
    val applicationIoScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
