/*
 * Decides backdrop downloads from the local database: an entry whose hash matches a stored
 * collectible that already has a backdrop is skipped. Every other entry is downloaded, including
 * one with no hash and one whose hash finds no collectible.
 */
package com.renvinia.android.sync

import android.text.TextUtils

import com.renvinia.android.database.Database
import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark
import com.google.inject.Inject

class RegularCoverDownloadDelegate @Inject constructor(
    val database: Database
) : CoverDownloadDelegate() {
    override fun shouldDownloadBackdropForSyncXML(bookMark: BookMark): Boolean {
        val coreSearchXmlDoc = VTDHelp.getNavigatorAtBookMark(bookMark)

        val connectHash = VTDHelp.textForTag(coreSearchXmlDoc, "hash")

        if (!TextUtils.isEmpty(connectHash)) {
            val collectible = database.getCollectibleForConnectHash(connectHash)

            if (collectible != null && collectible.hasBackdrop()) {
                return false
            }
        }

        return true
    }
}
