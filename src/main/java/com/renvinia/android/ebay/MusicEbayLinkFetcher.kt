/*
 * Supplies the music-album details for the eBay link query: a fixed category and version, the
 * music app name, and the album's fields written as XML inside the collectible element. AlbumInput
 * gathers those fields together with the collection status that the base class uses for the
 * sold-only decision. Its companion builds one either from a stored Album or from parsed detail
 * XML. The base class calls getCategory and appendXml while assembling the request, so callers
 * only build an input and call getEbayLink.
 */
package com.renvinia.android.ebay

import com.renvinia.CLZStringUtils
import com.renvinia.XMLStringBuilder
import com.renvinia.android.AppConstantsMusic
import com.renvinia.android.add.ParsedDetailXmlAlbum
import com.renvinia.android.entity.Album
import com.renvinia.android.enums.CollectionStatus

class MusicEbayLinkFetcher : EbayLinkFetcher<MusicEbayLinkFetcher.AlbumInput>() {
    /**
     * Sent in the meta block's version tag of every music query.
     */
    override val xmlVersion = 1
    override val connectUtilAppName = AppConstantsMusic.CONNECT_UTIL_APP_NAME

    override fun getCategory(input: AlbumInput): String {
        return "music"
    }

    class AlbumInput(
        collectionStatus: CollectionStatus,
        val clzID: String?,
        val barcode: String?,
        val artistStrings: List<String>,
        val composerStrings: List<String>,
        val title: String?,
        val formatString: String?,
        val releaseYear: Int,
        val releaseDateMonth: Int,
        val releaseDateDay: Int) : Input(collectionStatus) {

        companion object {
            /**
             * Copies each field straight from the stored album, keeping its real collection
             * status.
             */
            fun getInputWithAlbum(album: Album): AlbumInput {
                return AlbumInput(
                        album.collectionStatus,
                        album.clzID,
                        album.barcode,
                        album.artistStrings,
                        album.composerStrings,
                        album.title,
                        album.formatString,
                        album.releaseYear,
                        album.releaseDateMonth,
                        album.releaseDateDay
                )
            }

            /**
             * Parsed details carry no collection status or composers, so this assumes
             * IN_COLLECTION and an empty composer list; a null release date gives 0 for year,
             * month and day.
             */
            fun getInputWithParsedDetail(album: ParsedDetailXmlAlbum): AlbumInput {
                return AlbumInput(
                        collectionStatus = CollectionStatus.IN_COLLECTION,
                        clzID = album.coreId,
                        barcode = album.barcode,
                        artistStrings = album.artists,
                        composerStrings = emptyList(),
                        title = album.title,
                        formatString = album.format,
                        releaseYear = album.releaseDate?.yearInt ?: 0,
                        releaseDateMonth = album.releaseDate?.monthInt ?: 0,
                        releaseDateDay = album.releaseDate?.dayInt ?: 0
                )
            }
        }

    }

    override fun appendXml(sb: XMLStringBuilder, input: AlbumInput) {
        // The core id is sent under the bpalbumid tag and the barcode under upc.
        sb.appendWithTagName(input.clzID, "bpalbumid")
        sb.appendWithTagName(input.barcode, "upc")
        sb.appendWithTagName(input.artistStrings, "artists", "artist")
        sb.appendWithTagName(input.composerStrings, "composers", "composer")
        sb.appendWithTagName(input.title, "title")
        sb.appendLookUpWithTagName(input.formatString, "format")
        // Builds the releasedate element from the three integers, which are 0 when the date was
        // unknown.
        sb.append(CLZStringUtils.dateToXML(input.releaseYear, input.releaseDateMonth, input.releaseDateDay, "releasedate"))
    }

}
