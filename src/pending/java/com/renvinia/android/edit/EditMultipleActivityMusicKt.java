package com.renvinia.android.edit;

/**
 * Fixed set of edit-multiple options for music. Each is created once, when the class is first
 * loaded, and every getter returns that same shared instance.
 */
public final class EditMultipleActivityMusicKt {
    /**
     * These options are private and reachable only through the public getters below. Adding one
     * needs a field here, an assignment in the static block, and a getter.
     */
    private static final EditMultipleOption editOptionArtist;
    private static final EditMultipleOption editOptionTitle;
    private static final EditMultipleOption editOptionSortTitle;
    private static final EditMultipleOption editOptionBarcode;
    private static final EditMultipleOption editOptionFormat;
    private static final EditMultipleOption editOptionLabel;
    private static final EditMultipleOption editOptionCatalogNumber;
    private static final EditMultipleOption editOptionReleaseDate;
    private static final EditMultipleOption editOptionOriginalReleaseDate;
    private static final EditMultipleOption editOptionGenre;
    private static final EditMultipleOption editOptionComposer;
    private static final EditMultipleOption editOptionConductor;
    private static final EditMultipleOption editOptionOrchestra;
    private static final EditMultipleOption editOptionPackaging;
    private static final EditMultipleOption editOptionPackagingCondition;
    private static final EditMultipleOption editOptionMediaCondition;
    private static final EditMultipleOption editOptionVinylColor;
    private static final EditMultipleOption editOptionVinylWeight;
    private static final EditMultipleOption editOptionVinylRpm;
    private static final EditMultipleOption editOptionRecordingDate;
    private static final EditMultipleOption editOptionStudio;
    private static final EditMultipleOption editOptionCountry;
    private static final EditMultipleOption editOptionLive;
    private static final EditMultipleOption editOptionSound;
    private static final EditMultipleOption editOptionExtra;
    private static final EditMultipleOption editOptionIndex;
    private static final EditMultipleOption editOptionCollectionStatus;
    private static final EditMultipleOption editOptionLocation;
    private static final EditMultipleOption editOptionOwner;
    private static final EditMultipleOption editOptionMyRating;
    private static final EditMultipleOption editOptionStore;
    private static final EditMultipleOption editOptionPurchaseDate;
    private static final EditMultipleOption editOptionPurchasePrice;
    private static final EditMultipleOption editOptionCurrentValue;
    private static final EditMultipleOption editOptionQuantity;
    private static final EditMultipleOption editOptionTag;
    private static final EditMultipleOption editOptionNotes;
    private static final EditMultipleOption editOptionSubtitle;
    private static final EditMultipleOption editOptionSpars;
    private static final EditMultipleOption editOptionComposition;
    private static final EditMultipleOption editOptionChorus;
    private static final EditMultipleOption editOptionSongwriter;
    private static final EditMultipleOption editOptionProducer;
    private static final EditMultipleOption editOptionEngineer;
    private static final EditMultipleOption editOptionBoxSet;
    private static final EditMultipleOption editOptionMusician;
    /**
     * These five have no getter. They are package-private, so only code in
     * com.renvinia.android.edit can reach them.
     */
    static final EditMultipleOption editOptionFrontCover;
    static final EditMultipleOption editOptionBackCover;
    static final EditMultipleOption editOptionSignedBy;
    static final EditMultipleOption editOptionLastCleaned;
    static final EditMultipleOption editOptionListenDate;

    /**
     * No getter builds anything. Repeated calls return the identical object, so identity
     * comparison between results of the same getter holds.
     */
    public static final EditMultipleOption getEditOptionArtist() {
        return editOptionArtist;
    }

    public static final EditMultipleOption getEditOptionTitle() {
        return editOptionTitle;
    }

    public static final EditMultipleOption getEditOptionSortTitle() {
        return editOptionSortTitle;
    }

    public static final EditMultipleOption getEditOptionBarcode() {
        return editOptionBarcode;
    }

    public static final EditMultipleOption getEditOptionFormat() {
        return editOptionFormat;
    }

    public static final EditMultipleOption getEditOptionLabel() {
        return editOptionLabel;
    }

    public static final EditMultipleOption getEditOptionCatalogNumber() {
        return editOptionCatalogNumber;
    }

    public static final EditMultipleOption getEditOptionReleaseDate() {
        return editOptionReleaseDate;
    }

    public static final EditMultipleOption getEditOptionOriginalReleaseDate() {
        return editOptionOriginalReleaseDate;
    }

    public static final EditMultipleOption getEditOptionGenre() {
        return editOptionGenre;
    }

    public static final EditMultipleOption getEditOptionComposer() {
        return editOptionComposer;
    }

    public static final EditMultipleOption getEditOptionConductor() {
        return editOptionConductor;
    }

    public static final EditMultipleOption getEditOptionOrchestra() {
        return editOptionOrchestra;
    }

    public static final EditMultipleOption getEditOptionPackaging() {
        return editOptionPackaging;
    }

    public static final EditMultipleOption getEditOptionPackagingCondition() {
        return editOptionPackagingCondition;
    }

    public static final EditMultipleOption getEditOptionMediaCondition() {
        return editOptionMediaCondition;
    }

    public static final EditMultipleOption getEditOptionVinylColor() {
        return editOptionVinylColor;
    }

    public static final EditMultipleOption getEditOptionVinylWeight() {
        return editOptionVinylWeight;
    }

    public static final EditMultipleOption getEditOptionVinylRpm() {
        return editOptionVinylRpm;
    }

    public static final EditMultipleOption getEditOptionRecordingDate() {
        return editOptionRecordingDate;
    }

    public static final EditMultipleOption getEditOptionStudio() {
        return editOptionStudio;
    }

    public static final EditMultipleOption getEditOptionCountry() {
        return editOptionCountry;
    }

    public static final EditMultipleOption getEditOptionLive() {
        return editOptionLive;
    }

    public static final EditMultipleOption getEditOptionSound() {
        return editOptionSound;
    }

    public static final EditMultipleOption getEditOptionExtra() {
        return editOptionExtra;
    }

    public static final EditMultipleOption getEditOptionIndex() {
        return editOptionIndex;
    }

    public static final EditMultipleOption getEditOptionCollectionStatus() {
        return editOptionCollectionStatus;
    }

    public static final EditMultipleOption getEditOptionLocation() {
        return editOptionLocation;
    }

    public static final EditMultipleOption getEditOptionOwner() {
        return editOptionOwner;
    }

    public static final EditMultipleOption getEditOptionMyRating() {
        return editOptionMyRating;
    }

    public static final EditMultipleOption getEditOptionStore() {
        return editOptionStore;
    }

    public static final EditMultipleOption getEditOptionPurchaseDate() {
        return editOptionPurchaseDate;
    }

    public static final EditMultipleOption getEditOptionPurchasePrice() {
        return editOptionPurchasePrice;
    }

    public static final EditMultipleOption getEditOptionCurrentValue() {
        return editOptionCurrentValue;
    }

    public static final EditMultipleOption getEditOptionQuantity() {
        return editOptionQuantity;
    }

    public static final EditMultipleOption getEditOptionTag() {
        return editOptionTag;
    }

    public static final EditMultipleOption getEditOptionNotes() {
        return editOptionNotes;
    }

    public static final EditMultipleOption getEditOptionSubtitle() {
        return editOptionSubtitle;
    }

    public static final EditMultipleOption getEditOptionSpars() {
        return editOptionSpars;
    }

    public static final EditMultipleOption getEditOptionComposition() {
        return editOptionComposition;
    }

    public static final EditMultipleOption getEditOptionChorus() {
        return editOptionChorus;
    }

    public static final EditMultipleOption getEditOptionSongwriter() {
        return editOptionSongwriter;
    }

    public static final EditMultipleOption getEditOptionProducer() {
        return editOptionProducer;
    }

    public static final EditMultipleOption getEditOptionEngineer() {
        return editOptionEngineer;
    }

    public static final EditMultipleOption getEditOptionBoxSet() {
        return editOptionBoxSet;
    }

    public static final EditMultipleOption getEditOptionMusician() {
        return editOptionMusician;
    }

    static {
        // Every field is final and assigned exactly once in this block. No option depends on
        // another, so the assignment order is free. Each option takes two strings, and the second
        // strings are all distinct across the whole block. Keep them unique when adding an option,
        // so no two options share one.
        editOptionArtist = new EditMultipleOption("Artist", "artist");
        editOptionTitle = new EditMultipleOption("Title", "title");
        editOptionSortTitle = new EditMultipleOption("Sort Title", "sortTitle");
        editOptionBarcode = new EditMultipleOption("Barcode", "barcode");
        editOptionFormat = new EditMultipleOption("Format", "format");
        editOptionLabel = new EditMultipleOption("Label", "label");
        editOptionCatalogNumber = new EditMultipleOption("Catalog Number", "catalogNumber");
        editOptionReleaseDate = new EditMultipleOption("Release Date", "releaseDate");
        editOptionOriginalReleaseDate = new EditMultipleOption("Original Release Date", "originalReleaseDate");
        editOptionGenre = new EditMultipleOption("Genre", "genre");
        editOptionComposer = new EditMultipleOption("Composer", "composer");
        editOptionConductor = new EditMultipleOption("Conductor", "conductor");
        editOptionOrchestra = new EditMultipleOption("Orchestra", "orchestra");
        editOptionPackaging = new EditMultipleOption("Packaging", "packaging");
        // The two strings need not match word for word: "Packaging/Sleeve Condition" pairs with
        // "packagingCondition".
        editOptionPackagingCondition = new EditMultipleOption("Packaging/Sleeve Condition", "packagingCondition");
        editOptionMediaCondition = new EditMultipleOption("Media Condition", "mediaCondition");
        editOptionVinylColor = new EditMultipleOption("Vinyl Color", "vinylColor");
        editOptionVinylWeight = new EditMultipleOption("Vinyl Weight", "vinylWeight");
        // The first string keeps the capitalised "RPM", while the second is "vinylRpm".
        editOptionVinylRpm = new EditMultipleOption("Vinyl RPM", "vinylRpm");
        editOptionRecordingDate = new EditMultipleOption("Recording Date", "recordingDate");
        editOptionStudio = new EditMultipleOption("Studio", "studio");
        editOptionCountry = new EditMultipleOption("Country", "country");
        editOptionLive = new EditMultipleOption("Live", "live");
        editOptionSound = new EditMultipleOption("Sound", "sound");
        editOptionExtra = new EditMultipleOption("Extra", "extra");
        editOptionIndex = new EditMultipleOption("Index", "index");
        editOptionCollectionStatus = new EditMultipleOption("Collection Status", "collectionStatus");
        editOptionLocation = new EditMultipleOption("Location", "location");
        editOptionOwner = new EditMultipleOption("Owner", "owner");
        editOptionMyRating = new EditMultipleOption("My Rating", "myRating");
        editOptionStore = new EditMultipleOption("Store", "store");
        editOptionPurchaseDate = new EditMultipleOption("Purchase Date", "purchaseDate");
        editOptionPurchasePrice = new EditMultipleOption("Purchase Price", "purchasePrice");
        editOptionCurrentValue = new EditMultipleOption("Current Value", "currentValue");
        editOptionQuantity = new EditMultipleOption("Quantity", "quantity");
        editOptionTag = new EditMultipleOption("Tag", "tag");
        editOptionNotes = new EditMultipleOption("Notes", "notes");
        editOptionSubtitle = new EditMultipleOption("Subtitle", "subtitle");
        // An all-caps first string still pairs with a lowercase second string.
        editOptionSpars = new EditMultipleOption("SPARS", "spars");
        editOptionComposition = new EditMultipleOption("Composition", "composition");
        editOptionChorus = new EditMultipleOption("Chorus", "chorus");
        editOptionSongwriter = new EditMultipleOption("Songwriter", "songwriter");
        editOptionProducer = new EditMultipleOption("Producer", "producer");
        editOptionEngineer = new EditMultipleOption("Engineer", "engineer");
        // "boxset" is all lowercase, not camelCase like "sortTitle". Code matching on these
        // strings must use the exact spelling given here.
        editOptionBoxSet = new EditMultipleOption("Box Set", "boxset");
        editOptionMusician = new EditMultipleOption("Musician", "musician");
        // "frontcover" and "backcover" are also all lowercase. Both options are package-private
        // and have no public getter.
        editOptionFrontCover = new EditMultipleOption("Front Cover", "frontcover");
        editOptionBackCover = new EditMultipleOption("Back Cover", "backcover");
        // "signedBy", "lastCleaned" and "listenDate" use camelCase, unlike the cover and box set
        // keys above.
        editOptionSignedBy = new EditMultipleOption("Signed By", "signedBy");
        editOptionLastCleaned = new EditMultipleOption("Last Cleaned", "lastCleaned");
        editOptionListenDate = new EditMultipleOption("Listen Date", "listenDate");
    }
}
