/*
 * Registers the music catalog's pick lists with the lookups defined in PickListInfoProvider. A
 * companion object builds one ManagePickListInfo for each entity class. Each one pairs the class
 * with a list fragment class and a detail fragment class, and the sort-name kinds also get a
 * SortNameLookUpItemCellProvider. The instance then exposes those objects three ways: an ordered
 * list for class and identifier searches, a map keyed by FolderProviderMusic folders for folder
 * searches, and a short exceptions list. All three collections hold the companion's objects, so an
 * entry found through one of them is the same instance found through the others.
 */
package com.renvinia.android.picklists

import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.edit.ManagePickListBoxSetFragment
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
import com.renvinia.android.entity.StorageDevice
import com.renvinia.android.entity.Store
import com.renvinia.android.entity.Studio
import com.renvinia.android.entity.Tag
import com.renvinia.android.entity.VinylColor
import com.renvinia.android.folder.Folder
import com.renvinia.android.fragment.ManagePickListDetailDisplayNameFragment
import com.renvinia.android.fragment.ManagePickListDetailDisplaySortNamePersonFragment
import com.renvinia.android.fragment.ManagePickListFragment
import com.renvinia.android.fragment.ManagePickListFragmentSortName
import com.renvinia.android.fragment.ManagePickListMusicianFragment
import com.renvinia.android.lookupitempicker.SortNameLookUpItemCellProvider
import com.renvinia.android.pojo.ManagePickListInfo

/**
 * Holds no state beyond three collections built at construction; every instance refers to the same
 * companion objects, so several providers do not duplicate the entries or their cell providers.
 */
class PickListInfoProviderMusic : PickListInfoProvider() {
    /**
     * Companion vals are initialized once, when the class is first loaded, which is before any
     * instance initializer below reads them; that order lets the list and map refer to these
     * entries directly.
     */
    companion object {
        /**
         * Arguments are positional: the entity class that getPickListInfoForClass compares, two
         * display strings, a lowercase string, the list fragment class, the detail fragment class
         * and, for person-style kinds such as this one, a SortNameLookUpItemCellProvider created
         * once here and shared by every provider instance.
         */
        val artistPickListInfo = ManagePickListInfo(
            Artist::class.java,
            "Artist",
            "Artists",
            "artist",
            ManagePickListFragmentSortName::class.java,
            ManagePickListDetailDisplaySortNamePersonFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        /**
         * The only entry whose detail screen is ManagePickListBoxSetFragment; it passes six
         * arguments, so it relies on ManagePickListInfo accepting a call without the cell
         * provider.
         */
        val boxSetPickListInfo =
            ManagePickListInfo(
                BoxSet::class.java,
                "Box Set",
                "Box Sets",
                "boxset",
                ManagePickListFragment::class.java,
                ManagePickListBoxSetFragment::class.java
            )
        /**
         * Uses the same three sort-name pieces as artistPickListInfo; the person-style entries
         * differ only in entity class and strings.
         */
        val composerPickListInfo = ManagePickListInfo(
            Composer::class.java,
            "Composer",
            "Composers",
            "composer",
            ManagePickListFragmentSortName::class.java,
            ManagePickListDetailDisplaySortNamePersonFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        /**
         * Condition uses the lowercase string packagecondition, while MediaCondition below is a
         * separate entity with its own string; keeping those strings distinct matters because
         * identifier lookup returns only the first match.
         */
        val conditionPickListInfo =
            ManagePickListInfo(
                Condition::class.java,
                "Package/Sleeve Condition",
                "Package/Sleeve Conditions",
                "packagecondition",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        /**
         * Plain kinds like this one pair ManagePickListFragment with
         * ManagePickListDetailDisplayNameFragment and pass no cell provider.
         */
        val formatPickListInfo =
            ManagePickListInfo(
                Format::class.java,
                "Format",
                "Formats",
                "format",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val labelPickListInfo = ManagePickListInfo(
            Label::class.java,
            "Label",
            "Labels",
            "label",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val countryPickListInfo =
            ManagePickListInfo(
                Country::class.java,
                "Country",
                "Countries",
                "country",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val genrePickListInfo = ManagePickListInfo(
            Genre::class.java,
            "Genre",
            "Genres",
            "genre",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val ownerPickListInfo = ManagePickListInfo(
            Owner::class.java,
            "Owner",
            "Owners",
            "owner",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val locationPickListInfo =
            ManagePickListInfo(
                Location::class.java,
                "Location",
                "Locations",
                "location",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val packagingPickListInfo =
            ManagePickListInfo(
                Packaging::class.java,
                "Packaging",
                "Packagings",
                "packaging",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val mediaConditionPickListInfo =
            ManagePickListInfo(
                MediaCondition::class.java,
                "Media Condition",
                "Media Conditions",
                "mediacondition",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val storePickListInfo = ManagePickListInfo(
            Store::class.java,
            "Store",
            "Stores",
            "store",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val tagPickListInfo = ManagePickListInfo(
            Tag::class.java,
            "Tag",
            "Tags",
            "tag",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val vinylColorPickListInfo =
            ManagePickListInfo(
                VinylColor::class.java,
                "Vinyl Color",
                "Vinyl Colors",
                "vinylcolor",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        /**
         * A sort-name kind placed among the plain kinds; its position in picklistInfoList changes
         * no lookup result unless two entries come to share a class or lowercase string.
         */
        val conductorPickListInfo: ManagePickListInfo =
            ManagePickListInfo(
                Conductor::class.java,
                "Conductor",
                "Conductors",
                "conductor",
                ManagePickListFragmentSortName::class.java,
                ManagePickListDetailDisplaySortNamePersonFragment::class.java,
                SortNameLookUpItemCellProvider()
            )
        val extraPickListInfo =
            ManagePickListInfo(
                Extra::class.java,
                "Extra",
                "Extras",
                "extra",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val orchestraPickListInfo =
            ManagePickListInfo(
                Orchestra::class.java,
                "Orchestra",
                "Orchestras",
                "orchestra",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        /**
         * The two display strings are identical here, as they are for sparsPickListInfo and
         * signedByPickListInfo; nothing in this class derives one from the other, so each must be
         * written out.
         */
        val soundTypePickListInfo =
            ManagePickListInfo(
                SoundType::class.java,
                "Sound",
                "Sound",
                "sound",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val studioPickListInfo = ManagePickListInfo(
            Studio::class.java,
            "Studio",
            "Studios",
            "studio",
            ManagePickListFragment::class.java,
            ManagePickListDetailDisplayNameFragment::class.java
        )
        val compositionPickListInfo =
            ManagePickListInfo(
                Composition::class.java,
                "Composition",
                "Compositions",
                "composition",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val chorusPickListInfo =
            ManagePickListInfo(
                Chorus::class.java,
                "Chorus",
                "Choruses",
                "chorus",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val songwriterPickListInfo = ManagePickListInfo(
            Songwriter::class.java,
            "Songwriter",
            "Songwriters",
            "songwriter",
            ManagePickListFragmentSortName::class.java,
            ManagePickListDetailDisplaySortNamePersonFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        val producerPickListInfo = ManagePickListInfo(
            Producer::class.java,
            "Producer",
            "Producers",
            "producer",
            ManagePickListFragmentSortName::class.java,
            ManagePickListDetailDisplaySortNamePersonFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        val engineerPickListInfo = ManagePickListInfo(
            Engineer::class.java,
            "Engineer",
            "Engineers",
            "engineer",
            ManagePickListFragmentSortName::class.java,
            ManagePickListDetailDisplaySortNamePersonFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        /**
         * Keeps the sort-name list fragment and cell provider but swaps the detail screen for
         * ManagePickListMusicianFragment, the only sort-name kind here that does.
         */
        val musicianPickListInfo = ManagePickListInfo(
            Musician::class.java,
            "Musician",
            "Musicians",
            "musician",
            ManagePickListFragmentSortName::class.java,
            ManagePickListMusicianFragment::class.java,
            SortNameLookUpItemCellProvider()
        )
        val instrumentPickListInfo =
            ManagePickListInfo(
                Instrument::class.java,
                "Instrument",
                "Instruments",
                "instrument",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val storageDevicePickListInfo =
            ManagePickListInfo(
                StorageDevice::class.java,
                "Storage Device",
                "Storage Devices",
                "storagedevice",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        /**
         * One of the two entries that is also placed in removeUnusedExceptions at the end of this
         * class.
         */
        val sparsPickListInfo =
            ManagePickListInfo(
                Spars::class.java,
                "SPARS",
                "SPARS",
                "spars",
                ManagePickListFragment::class.java,
                ManagePickListDetailDisplayNameFragment::class.java
            )
        val signedByPickListInfo =
            ManagePickListInfo(
                SignedBy::class.java,
                "Signed By",
                "Signed By",
                "signedby",
                ManagePickListFragmentSortName::class.java,
                ManagePickListDetailDisplaySortNamePersonFragment::class.java
            )
    }

    /**
     * Sets the search order for getPickListInfoForClass and getPickListInfoForIndentifier, which
     * both return the first match; for example, getPickListInfoForClass(Musician::class.java)
     * passes 25 entries before returning musicianPickListInfo. Each entity class and each
     * lowercase string appears once, so order decides a result only if a duplicate is added. A new
     * companion entry must be added here and to the map by hand, since nothing links them.
     */
    override val picklistInfoList: List<ManagePickListInfo> = listOf(
        artistPickListInfo,
        boxSetPickListInfo,
        composerPickListInfo,
        conditionPickListInfo,
        formatPickListInfo,
        labelPickListInfo,
        countryPickListInfo,
        genrePickListInfo,
        ownerPickListInfo,
        locationPickListInfo,
        packagingPickListInfo,
        mediaConditionPickListInfo,
        storePickListInfo,
        tagPickListInfo,
        vinylColorPickListInfo,
        conductorPickListInfo,
        extraPickListInfo,
        orchestraPickListInfo,
        soundTypePickListInfo,
        studioPickListInfo,
        compositionPickListInfo,
        chorusPickListInfo,
        songwriterPickListInfo,
        producerPickListInfo,
        engineerPickListInfo,
        musicianPickListInfo,
        instrumentPickListInfo,
        storageDevicePickListInfo,
        sparsPickListInfo,
        signedByPickListInfo
    )

    /**
     * Lookup depends on Folder's equals and hashCode, and mapOf keeps only the last value for a
     * repeated key. managePickListInfoForFolder returns null for a folder missing here, so a
     * folder added to FolderProviderMusic without a line here gets no pick-list info. Entries line
     * up one to one with picklistInfoList, in the same order.
     */
    override val managePickListFolders: Map<Folder, ManagePickListInfo> = mapOf(
        FolderProviderMusic.artistFolder to artistPickListInfo,
        FolderProviderMusic.boxSetFolder to boxSetPickListInfo,
        FolderProviderMusic.composerFolder to composerPickListInfo,
        FolderProviderMusic.conditionFolder to conditionPickListInfo,
        FolderProviderMusic.formatFolder to formatPickListInfo,
        FolderProviderMusic.labelFolder to labelPickListInfo,
        FolderProviderMusic.countryFolder to countryPickListInfo,
        FolderProviderMusic.genreFolder to genrePickListInfo,
        FolderProviderMusic.ownerFolder to ownerPickListInfo,
        FolderProviderMusic.locationFolder to locationPickListInfo,
        FolderProviderMusic.packagingFolder to packagingPickListInfo,
        FolderProviderMusic.mediaConditionFolder to mediaConditionPickListInfo,
        FolderProviderMusic.storeFolder to storePickListInfo,
        FolderProviderMusic.tagFolder to tagPickListInfo,
        FolderProviderMusic.vinylColorFolder to vinylColorPickListInfo,
        FolderProviderMusic.conductorFolder to conductorPickListInfo,
        FolderProviderMusic.extrasFolder to extraPickListInfo,
        FolderProviderMusic.orchestraFolder to orchestraPickListInfo,
        FolderProviderMusic.soundTypeFolder to soundTypePickListInfo,
        FolderProviderMusic.studiosFolder to studioPickListInfo,
        FolderProviderMusic.compositionFolder to compositionPickListInfo,
        FolderProviderMusic.chorusFolder to chorusPickListInfo,
        FolderProviderMusic.songwriterFolder to songwriterPickListInfo,
        FolderProviderMusic.producerFolder to producerPickListInfo,
        FolderProviderMusic.engineerFolder to engineerPickListInfo,
        FolderProviderMusic.musicianFolder to musicianPickListInfo,
        FolderProviderMusic.instrumentFolder to instrumentPickListInfo,
        FolderProviderMusic.storageDeviceFolder to storageDevicePickListInfo,
        FolderProviderMusic.sparsFolder to sparsPickListInfo,
        FolderProviderMusic.signedByFolder to signedByPickListInfo
    )

    /**
     * Holds the same instances as picklistInfoList, so a membership test succeeds for
     * sparsPickListInfo and soundTypePickListInfo and fails for every other entry, whether it
     * compares by equality or by identity.
     */
    override val removeUnusedExceptions: List<ManagePickListInfo> = listOf(
        sparsPickListInfo, soundTypePickListInfo
    )
}
