/*
 * Reads the cover, poster, backdrop and preview-art URLs of one core search XML element into a
 * CoreSearchImageUrls, using empty strings for absent URLs. Plain tags are read by name, while
 * backdrop and preview art come from url children chosen by their size attribute. After each of
 * the two child walks, the bookmark puts the cursor back on the element, so every walk starts from
 * the same place. Subclasses add only the backdrop-download decision.
 */
package com.renvinia.android.sync

import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark
import com.ximpleware.VTDNav

import jarjar.org.apache.commons.lang3.StringUtils

abstract class CoverDownloadDelegate {
    /**
     * Returns true when the entry at the bookmark should have its backdrop downloaded.
     */
    abstract fun shouldDownloadBackdropForSyncXML(bookMark: BookMark): Boolean

    open fun parseCoverUrls(coreDataBookMark: BookMark): CoreSearchImageUrls {
        val coreSearchXmlDoc = VTDHelp.getNavigatorAtBookMark(coreDataBookMark)

        val frontCoverUrl = VTDHelp.textForTag(coreSearchXmlDoc, "coverfront") ?: ""
        val timeStamp = VTDHelp.attributeLongForNameAtChild(coreSearchXmlDoc, "coverfront", "modified")

        // An empty or missing coverback falls back to coverback2, and if both are absent the
        // result is an empty string.
        var backCoverUrl = VTDHelp.textForTag(coreSearchXmlDoc, "coverback") ?: ""
        if (backCoverUrl.isEmpty()) {
            backCoverUrl = VTDHelp.textForTag(coreSearchXmlDoc, "coverback2") ?: ""
        }

        val posterUrl = VTDHelp.textForTag(coreSearchXmlDoc, "poster") ?: ""
        val backDropUrl = VTDHelp.textForTag(coreSearchXmlDoc, "backdropurl") ?: ""
        var backDropLargeUrl = ""
        var backDropMediumUrl = ""

        // Descends from the entry to backdropimage and then to its first url child; if either step
        // fails, no url is scanned and both backdrop sizes stay empty.
        var founditem = coreSearchXmlDoc.toElement(VTDNav.FC, "backdropimage")
        if(founditem)
        {
            founditem = coreSearchXmlDoc.toElement(VTDNav.FC, "url")
        }
        if (founditem) {
            // Walks the url siblings: a later url with the same size overwrites an earlier one,
            // and a url without a size attribute or text is skipped.
            do {
                val attr_size_index = coreSearchXmlDoc.getAttrVal("size")
                if (attr_size_index != -1) {

                    val attrString = coreSearchXmlDoc.toString(attr_size_index)
                    if (StringUtils.equals(attrString, "large")) {
                        val text_index = coreSearchXmlDoc.text

                        if (text_index != -1) {
                            backDropLargeUrl = coreSearchXmlDoc.toString(text_index)
                        }
                    } else if (StringUtils.equals(attrString, "medium")) {
                        val text_index = coreSearchXmlDoc.text
                        if (text_index != -1) {
                            backDropMediumUrl = coreSearchXmlDoc.toString(text_index)
                        }
                    }
                }
            } while (coreSearchXmlDoc.toElement(VTDNav.NS))
        }

        // The walk left the cursor on a url or backdropimage node, and without this reset the
        // previewartimage search would start there.
        coreDataBookMark.setCursorPosition()

        var previewArtUrl = ""

        founditem = coreSearchXmlDoc.toElement(VTDNav.FC, "previewartimage")
        if(founditem)
        {
            founditem = coreSearchXmlDoc.toElement(VTDNav.FC, "url")
        }

        // Only the large url counts for preview art; medium and other sizes are ignored.
        if (founditem) {
            do {
                val attr_size_index = coreSearchXmlDoc.getAttrVal("size")
                if (attr_size_index != -1) {
                    val attrString = coreSearchXmlDoc.toString(attr_size_index)
                    if (StringUtils.equals(attrString, "large")) {
                        val text_index = coreSearchXmlDoc.text
                        if (text_index != -1) {
                            previewArtUrl = coreSearchXmlDoc.toString(text_index)
                        }
                    }
                }
            } while (coreSearchXmlDoc.toElement(VTDNav.NS))
        }

        coreDataBookMark.setCursorPosition()

        return CoreSearchImageUrls(
            frontCoverUrl = frontCoverUrl,
            posterUrl = posterUrl,
            backDropUrl = backDropUrl,
            backDropLargeUrl = backDropLargeUrl,
            backDropMediumUrl = backDropMediumUrl,
            previewArtUrl = previewArtUrl,
            backCoverUrl = backCoverUrl,
            frontCoverTimestamp = timeStamp,
        )
    }
}
