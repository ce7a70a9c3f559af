/*
 * Defines the fixed set of browse folders for the music collection and hands them to the
 * FolderProvider base through four overridden properties. Every folder object is built once in the
 * companion object, so all provider instances share the same folder objects. The init block lists
 * all 55 of them in allFolders and picks artist and composer for sortNameFolders.
 * mostPopularFolders is a five-entry list set in its own initializer, and sortTitleFolders stays
 * empty. Most folders are LookupItemFolder or date folders. Each one is given an id, singular and
 * plural labels, and the column names or entity classes it reads.
 */
package com.renvinia.android

import com.renvinia.android.database.DateFolderMode
import com.renvinia.android.entity.Artist
import com.renvinia.android.entity.BoxSet
import com.renvinia.android.entity.Chorus
import com.renvinia.android.entity.Composer
import com.renvinia.android.entity.Composition
import com.renvinia.android.entity.Condition
import com.renvinia.android.entity.Conductor
import com.renvinia.android.entity.Country
import com.renvinia.android.entity.Engineer
import com.renvinia.android.entity.Extra
import com.renvinia.android.entity.Format
import com.renvinia.android.entity.Genre
import com.renvinia.android.entity.Instrument
import com.renvinia.android.entity.Label
import com.renvinia.android.entity.LoanV2
import com.renvinia.android.entity.LoanerV2
import com.renvinia.android.entity.Location
import com.renvinia.android.entity.MediaCondition
import com.renvinia.android.entity.Musician
import com.renvinia.android.entity.Orchestra
import com.renvinia.android.entity.Owner
import com.renvinia.android.entity.Packaging
import com.renvinia.android.entity.Producer
import com.renvinia.android.entity.SignedBy
import com.renvinia.android.entity.Songwriter
import com.renvinia.android.entity.SoundType
import com.renvinia.android.entity.Spars
import com.renvinia.android.entity.Store
import com.renvinia.android.entity.Studio
import com.renvinia.android.entity.Tag
import com.renvinia.android.entity.VinylColor
import com.renvinia.android.entity.manytomany.AlbumArtist
import com.renvinia.android.entity.manytomany.AlbumChorus
import com.renvinia.android.entity.manytomany.AlbumComposer
import com.renvinia.android.entity.manytomany.AlbumComposition
import com.renvinia.android.entity.manytomany.AlbumConductor
import com.renvinia.android.entity.manytomany.AlbumEngineer
import com.renvinia.android.entity.manytomany.AlbumExtra
import com.renvinia.android.entity.manytomany.AlbumGenre
import com.renvinia.android.entity.manytomany.AlbumMusician
import com.renvinia.android.entity.manytomany.AlbumOrchestra
import com.renvinia.android.entity.manytomany.AlbumProducer
import com.renvinia.android.entity.manytomany.AlbumSignedBy
import com.renvinia.android.entity.manytomany.AlbumSongwriter
import com.renvinia.android.entity.manytomany.AlbumSoundType
import com.renvinia.android.entity.manytomany.AlbumStudio
import com.renvinia.android.entity.manytomany.AlbumTag
import com.renvinia.android.folder.CollectionStatusFolder
import com.renvinia.android.folder.DBFieldBooleanFolder
import com.renvinia.android.folder.DBFieldDateFolder
import com.renvinia.android.folder.DBFieldIntegerFolder
import com.renvinia.android.folder.DBFieldTimestampDateFolder
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.ListenDateFolder
import com.renvinia.android.folder.ListenedFolder
import com.renvinia.android.folder.LoanerFolder
import com.renvinia.android.folder.LookupItemFolder
import com.renvinia.android.folder.ManyToManyExistsFolder
import com.renvinia.android.folder.StorageDeviceFolder
import com.renvinia.android.folder.VinylRpmFolder
import com.renvinia.android.roboguice.FolderProvider

class FolderProviderMusic : FolderProvider() {
    /**
     * Left unassigned here and set once in the init block below; Kotlin requires a val without an
     * initializer to be assigned before construction ends.
     */
    override val allFolders: List<Folder>
    override val sortNameFolders: Set<LookupItemFolder>
    /**
     * An empty set for every caller, so none of this provider's folders is listed for title
     * sorting.
     */
    override val sortTitleFolders: Set<Folder> = setOf()

    /**
     * Built in its property initializer, which runs before the init block, from companion vals
     * that already exist once the class is loaded. Its order (artist, composer, format, genre,
     * location) differs from allFolders and is kept as written. All five are LookupItemFolder, as
     * the element type requires, and each of them also appears in allFolders.
     */
    override val mostPopularFolders: List<LookupItemFolder> = listOf(
        artistFolder,
        composerFolder,
        formatFolder,
        genreFolder,
        locationFolder
    )

    /**
     * Runs after the property initializers above and fills the two vals left unassigned at their
     * declarations.
     */
    init {
        // Lists each folder declared in the companion exactly once, 55 in total, and this order is
        // the order allFolders exposes. Most date groups run year, month, full date, but the
        // listened and last cleaned groups put the full-date folder first. A folder added to the
        // companion is not reachable through allFolders unless it is also added here.
        val folders = listOf(
            artistFolder,
            formatFolder,
            genreFolder,
            composerFolder,
            collectionStatusFolder,
            labelFolder,
            releaseYearFolder,
            releaseMonthFolder,
            releaseDateFolder,
            tagFolder,
            myRatingFolder,
            locationFolder,
            loanerFolder,
            ownerFolder,
            conditionFolder,
            countryFolder,
            storeFolder,
            packagingFolder,
            vinylColorFolder,
            mediaConditionFolder,
            vinylRpmFolder,
            studiosFolder,
            extrasFolder,
            isLiveFolder,
            conductorFolder,
            orchestraFolder,
            soundTypeFolder,
            purchaseDateYearFolder,
            purchaseDateMonthFolder,
            purchaseDateFolder,
            originalReleaseYearFolder,
            originalReleaseMonthFolder,
            originalReleaseDateFolder,
            sparsFolder,
            compositionFolder,
            chorusFolder,
            songwriterFolder,
            producerFolder,
            engineerFolder,
            musicianFolder,
            instrumentFolder,
            boxSetFolder,
            storageDeviceFolder,
            addedYearFolder,
            addedMonthFolder,
            addedDateFolder,
            signedByFolder,
            listenedDateFolder,
            listenedDateYearFolder,
            listenedDateMonthFolder,
            lastCleanedDateFolder,
            lastCleanedDateYearFolder,
            lastCleanedDateMonthFolder,
            signedFolder,
            listenedFolder
        )
        // Stores the same List object built above; nothing is copied.
        allFolders = folders
        // Artist and composer are two of the three folders built with folderItemsHaveSortnames = true.
        // signedByFolder is the third and is not in this set.
        sortNameFolders = setOf(
            artistFolder,
            composerFolder
        )
    }

    /**
     * Companion vals are created once per class load and shared by every FolderProviderMusic
     * instance, so no folder here belongs to one provider. They initialize top to bottom, so any
     * value a folder uses must be declared above it.
     */
    companion object {
        /**
         * The three mode vals are declared before every date folder that takes them, matching the
         * top-to-bottom initialization of companion properties.
         */
        private val yearMode = DateFolderMode.YEAR
        private val yearMonthMode = DateFolderMode.YEAR_MONTH
        private val yearMonthDayMode = DateFolderMode.YEAR_MONTH_DAY
        /**
         * The positional arguments are an id, singular and plural labels, a fourth string that
         * mostly repeats the id, the entity class and, for some folders, a many-to-many link class
         * (here AlbumArtist). Artist also sets folderItemsHaveSortnames = true.
         */
        val artistFolder =
            LookupItemFolder(
                "artist",
                "Artist",
                "Artists",
                "artist",
                Artist::class.java,
                AlbumArtist::class.java,
                folderItemsHaveSortnames = true
            )
        /**
         * Passes no link class, unlike genreFolder below. Label, location, owner, condition,
         * country, store, packaging, vinyl color, media condition, SPARS and box set use the same
         * short form.
         */
        val formatFolder =
            LookupItemFolder(
                "format",
                "Format",
                "Formats",
                "format",
                Format::class.java
            )
        val genreFolder =
            LookupItemFolder(
                "genre",
                "Genre",
                "Genres",
                "genre",
                Genre::class.java,
                AlbumGenre::class.java
            )
        /**
         * Mirrors artistFolder: it has a link class and sort names, and it sits beside artist in
         * both mostPopularFolders and sortNameFolders.
         */
        val composerFolder =
            LookupItemFolder(
                "composer",
                "Composer",
                "Composers",
                "composer",
                Composer::class.java,
                AlbumComposer::class.java,
                folderItemsHaveSortnames = true
            )
        /**
         * Takes only an id and two labels. The id is mixed case, while every other folder id in
         * this file is lowercase.
         */
        val collectionStatusFolder =
            CollectionStatusFolder(
                "CollectionStatus",
                "Collection Status",
                "Collection Statuses"
            )
        val labelFolder =
            LookupItemFolder(
                "label",
                "Label",
                "Labels",
                "label",
                Label::class.java
            )
        /**
         * The three release folders read the same three columns and differ only in the mode. The
         * year column is spelled releaseyear while month and day use the releaseDate prefix. The
         * names are plain strings, so a renamed column is not caught at compile time.
         */
        val releaseYearFolder =
            DBFieldDateFolder(
                "releaseyear",
                "Release Year",
                "Release Years",
                "releaseyear", "releaseDateMonth", "releaseDateDay",
                yearMode
            )
        val releaseMonthFolder =
            DBFieldDateFolder(
                "releasemonth",
                "Release Month",
                "Release Months",
                "releaseyear", "releaseDateMonth", "releaseDateDay",
                yearMonthMode
            )
        val releaseDateFolder =
            DBFieldDateFolder(
                "releasedate",
                "Release Date",
                "Release Dates",
                "releaseyear", "releaseDateMonth", "releaseDateDay",
                yearMonthDayMode
            )
        val tagFolder =
            LookupItemFolder(
                "tag",
                "Tag",
                "Tags",
                "tag",
                Tag::class.java,
                AlbumTag::class.java
            )
        /**
         * Reads the integer column myrating. The fifth argument is false, and the last argument
         * supplies the label Unrated.
         */
        val myRatingFolder =
            DBFieldIntegerFolder(
                "myrating",
                "My Rating",
                "My Ratings",
                "myrating",
                false,
                "Unrated"
            )
        val locationFolder =
            LookupItemFolder(
                "location",
                "Location",
                "Locations",
                "location",
                Location::class.java
            )
        /**
         * Built from two entity classes, LoanV2 and LoanerV2, instead of a column name.
         */
        val loanerFolder =
            LoanerFolder(
                "loaner",
                "Loaner",
                "Loaners",
                LoanV2::class.java,
                LoanerV2::class.java
            )
        val ownerFolder =
            LookupItemFolder(
                "owner",
                "Owner",
                "Owners",
                "owner",
                Owner::class.java
            )
        /**
         * The id stays condition while the labels say Package/Sleeve Condition. Media condition is
         * a separate folder with its own entity class below.
         */
        val conditionFolder =
            LookupItemFolder(
                "condition",
                "Package/Sleeve Condition",
                "Package/Sleeve Conditions",
                "condition",
                Condition::class.java
            )
        val countryFolder =
            LookupItemFolder(
                "country",
                "Country",
                "Countries",
                "country",
                Country::class.java
            )
        val storeFolder =
            LookupItemFolder(
                "store",
                "Store",
                "Stores",
                "store",
                Store::class.java
            )
        val packagingFolder =
            LookupItemFolder(
                "packaging",
                "Packaging",
                "Packaging",
                "packaging",
                Packaging::class.java
            )
        val vinylColorFolder =
            LookupItemFolder(
                "vinylcolor",
                "Vinyl Color",
                "Vinyl Colors",
                "vinylcolor",
                VinylColor::class.java
            )
        val mediaConditionFolder =
            LookupItemFolder(
                "mediacondition",
                "Media Condition",
                "Media Conditions",
                "mediacondition",
                MediaCondition::class.java
            )

        /**
         * Takes only an id and two labels, with the plural label equal to the singular.
         */
        val vinylRpmFolder =
            VinylRpmFolder(
                "vinylrpm",
                "Vinyl RPM",
                "Vinyl RPM"
            );
        /**
         * The id is plural (studios) while the fourth string is singular (studio); extrasFolder
         * follows the same pattern.
         */
        val studiosFolder =
            LookupItemFolder("studios","Studio","Studios","studio",Studio::class.java,AlbumStudio::class.java)
        val extrasFolder =
            LookupItemFolder("extras","Extra","Extras","extra",Extra::class.java,AlbumExtra::class.java)
        /**
         * A boolean folder over the live column. After the id and two labels come the column name
         * and then two label-and-string pairs: Live with a, and Not Live with b.
         */
        val isLiveFolder =
            DBFieldBooleanFolder("islive","Live","Live","live","Live","a","Not Live","b")
        val conductorFolder =
            LookupItemFolder("conductor","Conductor","Conductors","conductor",Conductor::class.java,
                AlbumConductor::class.java)
        val orchestraFolder =
            LookupItemFolder("orchestra","Orchestra","Orchestras","orchestra",
                Orchestra::class.java,AlbumOrchestra::class.java)
        val soundTypeFolder =
            LookupItemFolder("soundtype","Sound","Sound","soundtype",SoundType::class.java,
                AlbumSoundType::class.java)
        /**
         * The purchase folders read purchaseDateYear, purchaseDateMonth and purchaseDateDay. Their
         * ids do not follow the suffix pattern of the other date groups: the year folder is
         * purchasedate and the full-date folder is purchasedatedate. All three ids still differ
         * from one another.
         */
        val purchaseDateYearFolder =
            DBFieldDateFolder(
                "purchasedate",
                "Purchase Year",
                "Purchase Years",
                "purchaseDateYear", "purchaseDateMonth", "purchaseDateDay",
                yearMode
            )
        val purchaseDateMonthFolder =
            DBFieldDateFolder(
                "purchasedatemonth",
                "Purchase Month",
                "Purchase Months",
                "purchaseDateYear", "purchaseDateMonth", "purchaseDateDay",
                yearMonthMode
            )
        val purchaseDateFolder =
            DBFieldDateFolder(
                "purchasedatedate",
                "Purchase Date",
                "Purchase Dates",
                "purchaseDateYear", "purchaseDateMonth", "purchaseDateDay",
                yearMonthDayMode
            )
        /**
         * The original release folders use their own three columns, separate from the release
         * folders above, with the same three modes.
         */
        val originalReleaseYearFolder =
            DBFieldDateFolder(
                "originalreleaseyear",
                "Original Release Year",
                "Original Release Years",
                "originalReleaseDateYear", "originalReleaseDateMonth", "originalReleaseDateDay",
                yearMode
            )
        val originalReleaseMonthFolder =
            DBFieldDateFolder(
                "originalreleasemonth",
                "Original Release Month",
                "Original Release Months",
                "originalReleaseDateYear", "originalReleaseDateMonth", "originalReleaseDateDay",
                yearMonthMode
            )
        val originalReleaseDateFolder =
            DBFieldDateFolder(
                "originalreleasedate",
                "Original Release Date",
                "Original Release Dates",
                "originalReleaseDateYear", "originalReleaseDateMonth", "originalReleaseDateDay",
                yearMonthDayMode
            )
        /**
         * SPARS uses the same text for both labels and passes no link class.
         */
        val sparsFolder =
            LookupItemFolder("spars","SPARS","SPARS","spars", Spars::class.java)
        /**
         * Composition links through AlbumComposition, like the other people and work folders that
         * follow it.
         */
        val compositionFolder =
            LookupItemFolder("compostition","Composition","Compositions","composition",Composition::class.java,
                AlbumComposition::class.java)
        val chorusFolder =
            LookupItemFolder("chorus","Chorus","Choruses","chorus",Chorus::class.java,
                AlbumChorus::class.java)
        val songwriterFolder =
            LookupItemFolder("songwriter","Songwriter","Songwriters","songwriter",Songwriter::class.java,
                AlbumSongwriter::class.java)
        val producerFolder =
            LookupItemFolder("producer","Producer","Producers","producer",Producer::class.java,
                AlbumProducer::class.java)
        val engineerFolder =
            LookupItemFolder("engineer","Engineer","Engineers","engineer",Engineer::class.java,
                AlbumEngineer::class.java)
        val musicianFolder =
            LookupItemFolder("musician","Musician","Musicians","musician",Musician::class.java,
                AlbumMusician::class.java)
        /**
         * Reuses AlbumMusician as its link class, the same one musicianFolder passes, rather than
         * a link class of its own.
         */
        val instrumentFolder =
            LookupItemFolder("instrument","Instrument","Instruments","instrument",Instrument::class.java,
                AlbumMusician::class.java)
        val boxSetFolder =
            LookupItemFolder("boxset","Box Set","Box Sets","boxset",BoxSet::class.java)
        /**
         * Takes only an id and two labels, with no column name or entity class.
         */
        val storageDeviceFolder =
            StorageDeviceFolder("storagedevice","Storage Device","Storage Devices")
        /**
         * The added folders use DBFieldTimestampDateFolder with the single dateAdded column,
         * unlike the other DBField date folders, which take three separate year, month and day
         * columns.
         */
        val addedYearFolder =
            DBFieldTimestampDateFolder(
                "addedyear",
                "Added Year",
                "Added Years",
                "dateAdded",
                yearMode
            )
        val addedMonthFolder =
            DBFieldTimestampDateFolder(
                "addedmonth",
                "Added Month",
                "Added Months",
                "dateAdded",
                yearMonthMode
            )
        val addedDateFolder =
            DBFieldTimestampDateFolder(
                "addeddate",
                "Added Date",
                "Added Dates",
                "dateAdded",
                yearMonthDayMode
            )
        /**
         * The third folder with folderItemsHaveSortnames = true. Its link class AlbumSignedBy is
         * shared with signedFolder below, and both labels read Signed By.
         */
        val signedByFolder =
            LookupItemFolder("signedby","Signed By","Signed By","signedby",SignedBy::class.java,AlbumSignedBy::class.java,folderItemsHaveSortnames = true)
        /**
         * The listen date folders take only an id, labels and a mode, with no column names. Their
         * full-date folder comes first in the file and in allFolders.
         */
        val listenedDateFolder =
            ListenDateFolder("listeneddate","Listened Date","Listened Dates",yearMonthDayMode)
        val listenedDateYearFolder =
            ListenDateFolder("listeneddateyear","Listened Year","Listened Years",yearMode)
        val listenedDateMonthFolder =
            ListenDateFolder("listeneddatemonth","Listened Month","Listened Months",yearMonthMode)
        /**
         * Reads lastCleanedYear, lastCleanedMonth and lastCleanedDay, with the full-date folder
         * declared before the year and month folders.
         */
        val lastCleanedDateFolder =
            DBFieldDateFolder(
                "lastcleaneddate",
                "Last Cleaned Date",
                "Last Clened Dates",
                "lastCleanedYear","lastCleanedMonth","lastCleanedDay",yearMonthDayMode
            )
        val lastCleanedDateYearFolder =
            DBFieldDateFolder(
                "lastcleaneddateyear",
                "Last Cleaned Year",
                "Last Cleaned Years",
                "lastCleanedYear","lastCleanedMonth","lastCleanedDay",yearMode
            )
        val lastCleanedDateMonthFolder =
            DBFieldDateFolder(
                "lastcleaneddatemonth",
                "Last Cleaned Month",
                "Last Cleaned Months",
                "lastCleanedYear","lastCleanedMonth","lastCleanedDay",yearMonthMode
            )
        /**
         * Takes the AlbumSignedBy link class with the column name albumsignedby.id, followed by
         * the two labels Signed and Not Signed.
         */
        val signedFolder =
            ManyToManyExistsFolder(
                "signed", "Signed", "Signed", AlbumSignedBy::class.java, "albumsignedby.id",
                "Signed", "Not Signed"
            )
        /**
         * Takes only an id and two labels, both Listened, and is the last entry in allFolders.
         */
        val listenedFolder =
            ListenedFolder(
                "listened", "Listened", "Listened"
            )
    }
}
