/*
 * Holds one sync entry's bookmark together with values read from its child tags: the hash as guid,
 * the deletion flag, the usn, the large cover file sizes and the custom cover URLs. parseSyncItem
 * is the factory that reads them all from the bookmarked element.
 */
package com.renvinia.android.sync

import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark

data class SyncItem(
    val bookMark: BookMark,
    val guid: String?,
    val isDeleted: Boolean,
    val usn: Int,
    val frontCoverSize: Int,
    val backCoverSize: Int,
    val customFrontCoverUrl: String?,
    val customBackCoverUrl: String?,
) {
    /**
     * Built once at construction; a null guid prints as "guid: null usn: 5".
     */
    val description: String = "guid: $guid usn: $usn"

    /**
     * Null and empty URLs both count as having no custom cover.
     */
    val hasCustomFrontCover: Boolean = !customFrontCoverUrl.isNullOrEmpty()

    val hasCustomBackCover: Boolean = !customBackCoverUrl.isNullOrEmpty()

    companion object {
        fun parseSyncItem(bookMark: BookMark): SyncItem {
            val navigator = VTDHelp.getNavigatorAtBookMark(bookMark)
            return SyncItem(
                bookMark = bookMark,
                guid = VTDHelp.textForTag(navigator, "hash"),
                isDeleted = VTDHelp.boolForTag(navigator, "deleted"),
                usn = VTDHelp.intForTag(navigator, "usn"),
                frontCoverSize = VTDHelp.intForTag(navigator, "coverfrontfilesizelarge"),
                backCoverSize = VTDHelp.intForTag(navigator, "coverbackfilesizelarge"),
                customFrontCoverUrl = VTDHelp.textForTag(navigator, "coverfrontlarge"),
                customBackCoverUrl = VTDHelp.textForTag(navigator, "coverbacklarge"),
            )
        }
    }
}
