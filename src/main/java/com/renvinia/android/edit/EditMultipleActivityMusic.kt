/*
 * Binds the generic edit-multiple activity to music. It creates a fresh Album edit fragment and a
 * music field picker on each call, and hands the picker the collectible ids. It also declares
 * top-level EditMultipleOption values, one per editable album field. Each value pairs a display
 * label with a camel-case key.
 */
package com.renvinia.android.edit

import com.renvinia.android.entity.Album
import gnu.trove.list.TIntList

class EditMultipleActivityMusic : EditMultipleActivity() {
    /**
     * The declared return type is narrowed to EditMultipleFragment<Album>, which still satisfies
     * the abstract member typed with a star projection.
     */
    override fun getNewEditMultipleFragment(): EditMultipleFragment<Album> = EditMultipleFragmentMusic()

    /**
     * The ids are assigned inside apply, before the picker is returned, so they are already set
     * when the activity adds the fragment.
     */
    override fun getNewPickEditFieldFragment(collectibles: TIntList): PickEditFieldFragment = PickEditFieldFragmentMusic().apply { collectibleIds = collectibles }
}

/**
 * Fixed set of edit-multiple options for music. Each is created once and every use gets that same
 * shared instance.
 */
// No option depends on another, so the order is free. Each option takes two strings, and the
// second strings are all distinct. Keep them unique when adding an option, so no two options
// share one.
val editOptionArtist = EditMultipleOption("Artist", "artist")
val editOptionTitle = EditMultipleOption("Title", "title")
/**
 * Sort Title has its own key apart from Title, so the two are edited independently.
 */
val editOptionSortTitle = EditMultipleOption("Sort Title", "sortTitle")
val editOptionBarcode = EditMultipleOption("Barcode", "barcode")
val editOptionFormat = EditMultipleOption("Format", "format")
val editOptionLabel = EditMultipleOption("Label", "label")
val editOptionCatalogNumber = EditMultipleOption("Catalog Number", "catalogNumber")
val editOptionReleaseDate = EditMultipleOption("Release Date", "releaseDate")
/**
 * This is a separate key from editOptionReleaseDate; choosing one does not touch the other date.
 */
val editOptionOriginalReleaseDate = EditMultipleOption("Original Release Date", "originalReleaseDate")
val editOptionGenre = EditMultipleOption("Genre", "genre")
val editOptionComposer = EditMultipleOption("Composer", "composer")
val editOptionConductor = EditMultipleOption("Conductor", "conductor")
val editOptionOrchestra = EditMultipleOption("Orchestra", "orchestra")
val editOptionPackaging = EditMultipleOption("Packaging", "packaging")
/**
 * The label and the key need not match: this label names two things while the key stays
 * "packagingCondition".
 */
val editOptionPackagingCondition = EditMultipleOption("Packaging/Sleeve Condition", "packagingCondition")
val editOptionMediaCondition = EditMultipleOption("Media Condition", "mediaCondition")
val editOptionVinylColor = EditMultipleOption("Vinyl Color", "vinylColor")
val editOptionVinylWeight = EditMultipleOption("Vinyl Weight", "vinylWeight")
val editOptionVinylRpm = EditMultipleOption("Vinyl RPM", "vinylRpm")
val editOptionRecordingDate = EditMultipleOption("Recording Date", "recordingDate")
val editOptionStudio = EditMultipleOption("Studio", "studio")
val editOptionCountry = EditMultipleOption("Country", "country")
val editOptionLive = EditMultipleOption("Live", "live")
val editOptionSound = EditMultipleOption("Sound", "sound")
val editOptionExtra = EditMultipleOption("Extra", "extra")
val editOptionIndex = EditMultipleOption("Index", "index")
val editOptionCollectionStatus = EditMultipleOption("Collection Status", "collectionStatus")
val editOptionLocation = EditMultipleOption("Location", "location")
val editOptionOwner = EditMultipleOption("Owner", "owner")
val editOptionMyRating = EditMultipleOption("My Rating", "myRating")
val editOptionStore = EditMultipleOption("Store", "store")
val editOptionPurchaseDate = EditMultipleOption("Purchase Date", "purchaseDate")
val editOptionPurchasePrice = EditMultipleOption("Purchase Price", "purchasePrice")
val editOptionCurrentValue = EditMultipleOption("Current Value", "currentValue")
val editOptionQuantity = EditMultipleOption("Quantity", "quantity")
val editOptionTag = EditMultipleOption("Tag", "tag")
val editOptionNotes = EditMultipleOption("Notes", "notes")
val editOptionSubtitle = EditMultipleOption("Subtitle", "subtitle")
/**
 * The label is upper case while the key is lower case, following the same label-versus-key split
 * as the rest.
 */
val editOptionSpars = EditMultipleOption("SPARS", "spars")
val editOptionComposition = EditMultipleOption("Composition", "composition")
val editOptionChorus = EditMultipleOption("Chorus", "chorus")
val editOptionSongwriter = EditMultipleOption("Songwriter", "songwriter")
val editOptionProducer = EditMultipleOption("Producer", "producer")
val editOptionEngineer = EditMultipleOption("Engineer", "engineer")
/**
 * Like the two cover keys below, "boxset" is fully lowercase rather than camel case.
 */
val editOptionBoxSet = EditMultipleOption("Box Set", "boxset")
val editOptionMusician = EditMultipleOption("Musician", "musician")
// "frontcover" and "backcover" are also all lowercase.
val editOptionFrontCover = EditMultipleOption("Front Cover", "frontcover")
val editOptionBackCover = EditMultipleOption("Back Cover", "backcover")
val editOptionSignedBy = EditMultipleOption("Signed By", "signedBy")
val editOptionLastCleaned = EditMultipleOption("Last Cleaned", "lastCleaned")
/**
 * Adding a new option here does not by itself make it selectable, since this file only declares
 * the values.
 */
val editOptionListenDate = EditMultipleOption("Listen Date", "listenDate")
