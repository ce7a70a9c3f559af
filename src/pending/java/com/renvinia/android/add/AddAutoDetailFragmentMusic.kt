/*
 * Extends the add-detail fragment: once the base handler declines a link, URLs containing
 * ://front.html or ://back.html open the result's front or back cover full screen.
 */
package com.renvinia.android.add

import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.fragment.AddAutoDetailFragment

class AddAutoDetailFragmentMusic : AddAutoDetailFragment<CoreSearchResultMusic>() {

    override fun handleLinkUrl(url: String): Boolean {
        if (super.handleLinkUrl(url)) {
            return true
        }

        if (url.contains("://front.html")) {
            showImageFullScreen(coreSearchResult.getFrontCoverUrl())
            return true
        } else if (url.contains("://back.html")) {
            showImageFullScreen(coreSearchResult.getBackCoverUrl())
            return true
        }

        return false
    }
}
