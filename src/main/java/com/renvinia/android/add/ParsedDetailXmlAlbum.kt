/*
 * Turns a detail XML string into an album record: getParsedAlbumForDetailXml finds the first music
 * element under musiclist, and parseAlbum reads its fields, barcode and discs through one shared
 * VTD-XML navigator. Helpers that move the cursor restore the album bookmark, so each later lookup
 * starts from the album element.
 */
package com.renvinia.android.add

import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark

data class ParsedDetailXmlAlbum(
  val coreId: String,
  val frontCoverUrl: String?,
  val title: String?,
  val artists: List<String>,
  val label: String?,
  val releaseDate: VTDHelp.ParsedDate?,
  var barcode: String?,
  val catalogNumber: String?,
  val format: String?,
  val discs: List<ParsedDisc>,
  val ebayUrl: String?,
  val backCoverUrl: String?
) {
  /**
   * Artist names joined with a comma and a space, e.g. ["A", "B"] gives "A, B".
   */
  val artistsString: String = artists.joinToString(separator = ", ")

  companion object {
    private fun parseAlbum(albumBookMark: BookMark): ParsedDetailXmlAlbum {
      val navigator = albumBookMark.nav

      // Kotlin evaluates these arguments left to right, so parseBarcode and parseDiscs must leave
      // the cursor on the album element for the lookups after them; a missing bpalbumid becomes
      // "0".
      return ParsedDetailXmlAlbum(
        VTDHelp.textForTag(navigator, "bpalbumid") ?: "0",
        VTDHelp.textForTag(navigator, "coverfront"), VTDHelp.textForTag(navigator, "title"),
        VTDHelp.parseConnectLookUpItemListForTag(navigator, "artists", "artist"),
        VTDHelp.parseConnectLookUpItemForTag(navigator, "label"), VTDHelp.parseDateForTag(
          navigator,
          "releasedate"
        ), parseBarcode(albumBookMark), VTDHelp.textForTag(navigator, "labelnumber"),
        VTDHelp.parseConnectLookUpItemForTag(navigator, "format"), parseDiscs(albumBookMark),
        VTDHelp.textForTag(navigator, "ebayurl"), VTDHelp.textForTag(navigator, "coverback")
      )
    }

    private fun parseBarcode(bookMark: BookMark): String? {
      val navigator = bookMark.nav

      // Fall back to the upc inside the "match" element when the album has none
      var barcode = VTDHelp.textForTag(navigator, "upc")
      if (barcode == null && VTDHelp.toFC(navigator, "match")) {
        barcode = VTDHelp.textForTag(navigator, "upc")
      }

      // Undoes any cursor move made by the match lookup.
      bookMark.setCursorPosition()

      return barcode
    }

    private fun parseDiscs(bookMark: BookMark): List<ParsedDisc> {
      val discs = mutableListOf<ParsedDisc>()

      // Starts from the album element whatever state the cursor was left in.
      bookMark.setCursorPosition()
      val navigator = bookMark.nav

      if (VTDHelp.toFC(navigator, "details")) {
        if (VTDHelp.toFC(navigator, "detail")) {
          do {
            // Each disc gets its own bookmark, restored after parsing so that toNextSibling steps
            // from this detail element.
            val discBookMark = BookMark(navigator)
            discs.add(ParsedDisc.parseDisc(discBookMark))
            discBookMark.setCursorPosition()
          } while (VTDHelp.toNextSibling(navigator))
        }
      }

      bookMark.setCursorPosition()

      return discs
    }

    fun getParsedAlbumForDetailXml(detailXml: String?): ParsedDetailXmlAlbum? {
      val rootBookmark = VTDHelp.rootBookmarkForXMLString(detailXml)

      if (rootBookmark != null) {
        val navigator = rootBookmark.nav

        if (VTDHelp.toFC(navigator, "musiclist")) {
          if (VTDHelp.toFC(navigator, "music")) {
            return parseAlbum(BookMark(navigator))
          }
        }
      }
      // Null when the XML yields no root bookmark or lacks the musiclist or music element.
      return null
    }
  }

}
