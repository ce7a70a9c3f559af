/*
 * Decides whether a field or cover may be overwritten with core data by combining the kind of
 * update with the chosen setting. The typed overloads reduce a current value to an empty flag and
 * delegate to the Boolean version.
 */
package com.renvinia.android.database

import com.renvinia.android.entity.Collectible.UpdateFromCoreType
import java.io.File
import java.math.BigDecimal

enum class CoreUpdateSetting(val id: Int, val title: String) {
    UPDATE_IF_EMPTY(2, "Update if empty"),
    REPLACE(3, "Replace");

    companion object {
        val ordered = listOf(UPDATE_IF_EMPTY, REPLACE)
        val default = UPDATE_IF_EMPTY

        /**
         * Unknown ids fall back to UPDATE_IF_EMPTY instead of failing.
         */
        fun settingForId(id: Int): CoreUpdateSetting = ordered.firstOrNull{ it.id == id} ?: default

        @JvmStatic
        fun shouldUpdate(updateType: UpdateFromCoreType, setting: CoreUpdateSetting, i: Int): Boolean {
            return shouldUpdate(updateType, setting, i == 0)
        }

        @JvmStatic
        fun shouldUpdate(updateType: UpdateFromCoreType, setting: CoreUpdateSetting, s: String?): Boolean {
            return shouldUpdate(updateType, setting, s == null || s.isBlank())
        }

        @JvmStatic
        fun shouldUpdate(updateType: UpdateFromCoreType, setting: CoreUpdateSetting, bd: BigDecimal?): Boolean {
            // BigDecimal.equals also compares scale, so 0.00 does not count as empty here. Only
            // null or a zero with scale 0 does.
            return shouldUpdate(updateType, setting, bd == null || BigDecimal.ZERO.equals(bd))
        }

        @JvmStatic
        fun shouldUpdate(updateType: UpdateFromCoreType, setting: CoreUpdateSetting, empty: Boolean): Boolean {
            // Adds ignore the setting and fill only empty fields. UPDATE_FROM_CORE with REPLACE
            // always overwrites, while UPDATE_IF_EMPTY overwrites only empty fields.
            return when (updateType) {
                UpdateFromCoreType.ADD_FROM_CORE,
                UpdateFromCoreType.ADD_FROM_SYNC -> empty
                UpdateFromCoreType.UPDATE_FROM_CORE -> setting == REPLACE || (setting == UPDATE_IF_EMPTY && empty)
            }
        }

        @JvmStatic
        fun shouldUpdateCover(setting: CoreUpdateSetting, filePath: String?): Boolean {
            var hasCover = false

            // A cover counts only when the path is non-blank and the file exists on disk. The
            // update type plays no part here.
            if (filePath != null && !filePath.isBlank()) {
                val file = File(filePath)
                if (file.exists()) {
                    hasCover = true
                }
            }

            return setting == REPLACE || (setting == UPDATE_IF_EMPTY && !hasCover)
        }
    }
}
