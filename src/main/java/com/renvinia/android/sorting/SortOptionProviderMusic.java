/*
 * Defines every album sort option as a shared constant and arranges them into the list the base
 * provider searches. Each constant carries a display title, the identifier used by
 * getSortOptionWithIdentifier, whether sections and section letters are used, and a SortClass.
 * getSortOptions builds the list once, in menu order, and the first entry serves as the default.
 */
package com.renvinia.android.sorting;

import java.util.ArrayList;
import java.util.List;

public class SortOptionProviderMusic extends SortOptionProvider {

    /**
     * The TEXT options here are constructed with sections and section letters on. Every DATE and
     * NUMBER option below passes false for both.
     */
    public static final SortOptionArtistReleaseDateDesc  SORT_OPTION_ARTIST_RELEASE_DATE_DESC = new SortOptionArtistReleaseDateDesc("Artist, then Year (desc)", "artistYearDesc", true, true, SortClass.TEXT);
    public static final SortOptionArtistReleaseDateAsc   SORT_OPTION_ARTIST_RELEASE_DATE_ASC  = new SortOptionArtistReleaseDateAsc("Artist, then Year (asc)", "artistYearAsc", true, true, SortClass.TEXT);
    public static final SortOptionArtistTitle             SORT_OPTION_ARTIST_TITLE              = new SortOptionArtistTitle("Artist, then Title", "artistTitle", true, true, SortClass.TEXT);
    public static final SortOptionTitle                   SORT_OPTION_TITLE                     = new SortOptionTitle("Album Title", "title", true, true, SortClass.TEXT);
    public static final SortOptionReleaseDate             SORT_OPTION_RELEASE_DATE              = new SortOptionReleaseDate("Release Date", "releasedate", false, false, SortClass.DATE);
    public static final SortOptionNumberOfTracks          SORT_OPTION_NUMBER_OF_TRACKS          = new SortOptionNumberOfTracks("Nr. of Tracks", "nrtracks", false, false, SortClass.NUMBER);
    public static final SortOptionLength                  SORT_OPTION_LENGTH                    = new SortOptionLength("Length", "length", false, false, SortClass.NUMBER);
    public static final SortOptionDateAdded               SORT_OPTION_DATE_ADDED                = new SortOptionDateAdded("Date Added", "dateadded", false, false, SortClass.DATE);
    public static final SortOptionDateModified            SORT_OPTION_DATE_MODIFIED             = new SortOptionDateModified("Date Modified", "datemodified", false, false, SortClass.DATE);
    public static final SortOptionMyRating                SORT_OPTION_MY_RATING                 = new SortOptionMyRating("My Rating", "myrating", false, false, SortClass.NUMBER);
    public static final SortOptionPurchaseDate            SORT_OPTION_PURCHASE_DATE             = new SortOptionPurchaseDate("Purchase Date", "purchasedate", false, false, SortClass.DATE);
    public static final SortOptionPurchasePrice           SORT_OPTION_PURCHASE_PRICE            = new SortOptionPurchasePrice("Purchase Price", "purchaseprice", false, false, SortClass.NUMBER);
    public static final SortOptionCurrentValue            SORT_OPTION_CURRENT_VALUE             = new SortOptionCurrentValue("Current Value", "currentvalue", false, false, SortClass.NUMBER);
    public static final SortOptionQuantity                SORT_OPTION_QUANTITY                  = new SortOptionQuantity("Quantity", "quantity", false, false, SortClass.NUMBER);
    public static final SortOptionIndex                   SORT_OPTION_INDEX                     = new SortOptionIndex("Index", "index", false, false, SortClass.NUMBER);
    public static final SortOptionOriginalReleaseDate     SORT_OPTION_ORIGINAL_RELEASE_DATE     = new SortOptionOriginalReleaseDate("Original Release Date", "originalreleasedate", false, false, SortClass.DATE);
    public static final SortOptionArtistOriginalReleaseDateDesc SORT_OPTION_ARTIST_ORIGINAL_RELEASE_DATE_DESC= new SortOptionArtistOriginalReleaseDateDesc("Artist, then orig. Year (desc)", "artistOrigYearDesc", true, true, SortClass.TEXT);
    public static final SortOptionArtistOriginalReleaseDateAsc SORT_OPTION_ARTIST_ORIGINAL_RELEASE_DATE_ASC = new SortOptionArtistOriginalReleaseDateAsc("Artist, then orig. Year (asc)", "artistOrigYearAsc", true, true, SortClass.TEXT);
    public static final SortOptionRecordingDate           SORT_OPTION_RECORDING_DATE            = new SortOptionRecordingDate("Recording Date", "recordingdate", false, false, SortClass.DATE);
    public static final SortOptionLastCleaned             SORT_OPTION_LAST_CLEANED              = new SortOptionLastCleaned("Last Cleaned Date", "lastcleaned", false, false, SortClass.DATE);
    public static final SortOptionLastListened            SORT_OPTION_LAST_LISTENED             = new SortOptionLastListened("Last Listened Date", "lastlistened", false, false, SortClass.DATE);

    /**
     * Returns the constant directly, so it does not depend on whether the shared list has been
     * built yet.
     */
    public SortOption getDateAddedSortOption() {
        return SORT_OPTION_DATE_ADDED;
    }

    @Override
    public SortOption getDefaultSortOption() {
        // The default is list index 0, which is SORT_OPTION_ARTIST_RELEASE_DATE_DESC given the
        // order in getSortOptions. Reordering the adds below changes the default.
        return getSortOptions().get(0);
    }

    @Override
    public List<SortOption> getSortOptions() {
        // The list is built only while the shared field is still null, so later calls return the
        // same list. Each of the 21 constants above is added exactly once. Add order, not
        // declaration order, decides list position.
        if (mSortOptionList == null) {
            mSortOptionList = new ArrayList<>();
            mSortOptionList.add(SORT_OPTION_ARTIST_RELEASE_DATE_DESC);
            mSortOptionList.add(SORT_OPTION_ARTIST_RELEASE_DATE_ASC);
            mSortOptionList.add(SORT_OPTION_ARTIST_TITLE);
            mSortOptionList.add(SORT_OPTION_TITLE);
            mSortOptionList.add(SORT_OPTION_RELEASE_DATE);

            // The original-release-date group is placed right after the plain release-date
            // options, even though these constants are declared further down.
            mSortOptionList.add(SORT_OPTION_ARTIST_ORIGINAL_RELEASE_DATE_DESC);
            mSortOptionList.add(SORT_OPTION_ARTIST_ORIGINAL_RELEASE_DATE_ASC);
            mSortOptionList.add(SORT_OPTION_ORIGINAL_RELEASE_DATE);
            mSortOptionList.add(SORT_OPTION_RECORDING_DATE);
            mSortOptionList.add(SORT_OPTION_NUMBER_OF_TRACKS);
            mSortOptionList.add(SORT_OPTION_LENGTH);
            mSortOptionList.add(SORT_OPTION_DATE_ADDED);
            mSortOptionList.add(SORT_OPTION_DATE_MODIFIED);
            mSortOptionList.add(SORT_OPTION_MY_RATING);
            mSortOptionList.add(SORT_OPTION_PURCHASE_DATE);
            mSortOptionList.add(SORT_OPTION_PURCHASE_PRICE);
            mSortOptionList.add(SORT_OPTION_CURRENT_VALUE);
            mSortOptionList.add(SORT_OPTION_QUANTITY);
            mSortOptionList.add(SORT_OPTION_INDEX);
            mSortOptionList.add(SORT_OPTION_LAST_CLEANED);
            mSortOptionList.add(SORT_OPTION_LAST_LISTENED);
        }

        return mSortOptionList;
    }
}
