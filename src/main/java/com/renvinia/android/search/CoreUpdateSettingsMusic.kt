/*
 * Music form of the update settings, which passes both values straight to the parent and adds
 * nothing.
 */
package com.renvinia.android.search

import com.renvinia.android.entity.Collectible

class CoreUpdateSettingsMusic(
    updateFromCoreType: Collectible.UpdateFromCoreType,
    overwritePersonalFields: Boolean
) : CoreUpdateSettings(updateFromCoreType, overwritePersonalFields)
