/*
 * Parses one disc element: its title and lengthsecs, then its tracks from the nested
 * details/detail children, each handed to ParsedTrack. The disc bookmark is restored before and
 * after the track walk, so the shared navigator returns to the disc element.
 */
package com.renvinia.android.add

import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark

data class ParsedDisc(
  var title: String?,
  val lengthSecs: Int,
  val tracks: List<ParsedTrack>
) {
  companion object {
    fun parseDisc(discBookMark: BookMark): ParsedDisc {
      val navigator = discBookMark.nav
      val discTitle = VTDHelp.textForTag(navigator, "title")
      val lengthSecs = VTDHelp.intForTag(navigator, "lengthsecs")
      val tracks = parseTracks(discBookMark)

      discBookMark.setCursorPosition()

      return ParsedDisc(discTitle, lengthSecs, tracks)
    }

    fun parseTracks(discBookMark: BookMark): List<ParsedTrack> {
      val tracks = mutableListOf<ParsedTrack>()

      discBookMark.setCursorPosition()
      val navigator = discBookMark.nav

      if (VTDHelp.toFC(navigator, "details")) {
        if (VTDHelp.toFC(navigator, "detail")) {
          // Walks every detail sibling in turn; when there are no details or detail children, the
          // list stays empty.
          do {
            val trackBookMark = BookMark(navigator)
            tracks.add(ParsedTrack.parseTrack(trackBookMark))
            // Returns to this track's element before stepping to its next sibling.
            trackBookMark.setCursorPosition()
          } while (VTDHelp.toNextSibling(navigator))
        }
      }

      discBookMark.setCursorPosition()

      return tracks
    }
  }
}
