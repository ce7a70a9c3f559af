/*
 * Holds the update type and whether personal fields may be overwritten, both fixed at
 * construction.
 */
package com.renvinia.android.search

import com.renvinia.android.entity.Collectible

abstract class CoreUpdateSettings(
    val updateFromCoreType: Collectible.UpdateFromCoreType,
    val overwritePersonalFields: Boolean
)
