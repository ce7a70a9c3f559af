/*
 * Defines the quick-fill fields offered for a music album as static PrefillOption constants. Each
 * constant is built from a display label, a key string, a boolean flag, an integer, and either the
 * standard or the custom view margins from PrefillFragmentKt. The constants are then gathered into
 * two lists: allOptions, which holds every field, and defaultFavorites, which holds a seven-option
 * subset. Both lists hold the same instances as the fields, so an option taken from one list is
 * the identical object found in the other.
 */
package com.renvinia.android.add;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Holds only static state, and every member is package-private, so only code in
 * com.renvinia.android.add can reach these options.
 */
public final class PrefillFragmentMusicKt {
    /**
     * Shows the usual pattern for an unflagged option: false, -2 and the standard margins, which
     * most later options with a false flag repeat.
     */
    static final PrefillOption labelOption = new PrefillOption(
            "Label",
            "label",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    /**
     * Flagged options such as this one usually pair true with the custom margins; both the label
     * and the key are plural here.
     */
    static final PrefillOption genreOption = new PrefillOption(
            "Genres",
            "genres",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption boxSetOption = new PrefillOption(
            "Box Set",
            "boxset",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption formatOption = new PrefillOption(
            "Format",
            "format",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption packagingOption = new PrefillOption(
            "Packaging",
            "packaging",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption locationOption = new PrefillOption(
            "Location",
            "location",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption quantityOption = new PrefillOption(
            "Quantity",
            "quantity",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    /**
     * This is one of four options, with rpm, live and purchase date, that pass 54 instead of -2,
     * and all four of them use the custom margins.
     */
    static final PrefillOption myRatingOption = new PrefillOption(
            "My Rating",
            "myrating",
            true,
            54,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption composerOption = new PrefillOption(
            "Composer",
            "composer",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption conductorOption = new PrefillOption(
            "Conductor",
            "conductor",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption orchestraOption = new PrefillOption(
            "Orchestra",
            "orchestra",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption chorusOption = new PrefillOption(
            "Chorus",
            "chorus",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption vinylColorOption = new PrefillOption(
            "Vinyl Color",
            "vinylcolor",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption vinylWeightOption = new PrefillOption(
            "Vinyl Weight",
            "vinylweight",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption rpmOption = new PrefillOption(
            "RPM",
            "rpm",
            true,
            54,
            PrefillFragmentKt.getCustomViewMargins()
    );

    /**
     * Its flag is false, yet it takes 54 and the custom margins, so the margins here are not
     * chosen by the flag.
     */
    static final PrefillOption liveOption = new PrefillOption(
            "Live",
            "live",
            false,
            54,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption soundOption = new PrefillOption(
            "Sound",
            "sound",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption extrasOption = new PrefillOption(
            "Extras",
            "extras",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption sparsOption = new PrefillOption(
            "Spars",
            "spars",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption countryOption = new PrefillOption(
            "Country",
            "country",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption ownerOption = new PrefillOption(
            "Owner",
            "owner",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    /**
     * This option is flagged, passes 54 and uses custom margins like myRatingOption, and it is
     * also one of the seven default favorites.
     */
    static final PrefillOption purchaseDateOption = new PrefillOption(
            "Purchase Date",
            "purchasedate",
            true,
            54,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption purchasePriceOption = new PrefillOption(
            "Purchase Price",
            "purchaseprice",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption storeOption = new PrefillOption(
            "Store",
            "store",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    /**
     * The slash in the label is dropped from the key, which joins all the words in lower case.
     */
    static final PrefillOption packageSleeveConditionOption = new PrefillOption(
            "Package/Sleeve Condition",
            "packagesleevecondition",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption mediaConditionOption = new PrefillOption(
            "Media Condition",
            "mediacondition",
            false,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    static final PrefillOption tagsOption = new PrefillOption(
            "Tags",
            "tags",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    /**
     * Its flag is true, yet it uses the standard margins, the reverse of liveOption, so each
     * option picks its margins on its own.
     */
    static final PrefillOption notesOption = new PrefillOption(
            "Notes",
            "notes",
            true,
            -2,
            PrefillFragmentKt.getStandardViewMargins()
    );

    /**
     * The field name is plural, but the label and key are singular, so any lookup by key must use
     * "composition".
     */
    static final PrefillOption compositionsOption = new PrefillOption(
            "Composition",
            "composition",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    /**
     * Unlike every other key, this one keeps an upper-case letter, so matching by key must use
     * this exact casing.
     */
    static final PrefillOption signedByOption = new PrefillOption(
            "Signed By",
            "signedBy",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    static final PrefillOption lastCleanedOption = new PrefillOption(
            "Last Cleaned",
            "lastcleaned",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    /**
     * As with compositionsOption, the field name is plural while the label and key are singular
     * ("listendate").
     */
    static final PrefillOption listenDatesOption = new PrefillOption(
            "Listen Date",
            "listendate",
            true,
            -2,
            PrefillFragmentKt.getCustomViewMargins()
    );

    /**
     * Seven starting favorites, all also found in allOptions, with store placed before purchase
     * price, the reverse of their order in allOptions. The list must stay below the option fields,
     * because static fields initialize in source order and a list declared above them would
     * capture nulls.
     */
    static final List<PrefillOption> defaultFavorites = CollectionsKt.listOf(
            locationOption,
            ownerOption,
            purchaseDateOption,
            storeOption,
            purchasePriceOption,
            quantityOption,
            tagsOption
    );

    /**
     * Each of the 32 option fields appears here exactly once, in declaration order. A newly added
     * field is left out of this list until it is listed here too.
     */
    static final List<PrefillOption> allOptions = CollectionsKt.listOf(
            labelOption,
            genreOption,
            boxSetOption,
            formatOption,
            packagingOption,
            locationOption,
            quantityOption,
            myRatingOption,
            composerOption,
            conductorOption,
            orchestraOption,
            chorusOption,
            vinylColorOption,
            vinylWeightOption,
            rpmOption,
            liveOption,
            soundOption,
            extrasOption,
            sparsOption,
            countryOption,
            ownerOption,
            purchaseDateOption,
            purchasePriceOption,
            storeOption,
            packageSleeveConditionOption,
            mediaConditionOption,
            tagsOption,
            notesOption,
            compositionsOption,
            signedByOption,
            lastCleanedOption,
            listenDatesOption
    );
}
