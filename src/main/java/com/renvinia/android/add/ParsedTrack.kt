/*
 * Reads one track element's title, lengthsecs and artist list into a ParsedTrack, using the
 * navigator held by its bookmark.
 */
package com.renvinia.android.add

import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark

data class ParsedTrack(
  val title: String?,
  val durationSeconds: Int,
  val artists: List<String>
) {
  companion object {
    /**
     * Unlike parseDisc, this does not restore the cursor; ParsedDisc.parseTracks restores it after
     * each call.
     */
    fun parseTrack(trackBookMark: BookMark): ParsedTrack {
      val navigator = trackBookMark.nav
      val title = VTDHelp.textForTag(navigator, "title")
      val durationSeconds = VTDHelp.intForTag(navigator, "lengthsecs")
      val artists = VTDHelp.parseConnectLookUpItemListForTag(navigator, "artists", "artist")

      return ParsedTrack(title, durationSeconds, artists)
    }
  }
}
