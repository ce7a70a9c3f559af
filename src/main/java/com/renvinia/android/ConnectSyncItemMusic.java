/*
 * Parses one album entry of sync XML from a VTD-XML cursor into plain fields, which are then
 * exposed through getters and the base-class hooks for sorting, display and cover download. init
 * reads simple tags directly and walks the artist, composer and disc lists child by child. After
 * each nested walk it restores the item bookmark, so later lookups start again from the same
 * element. A missing title falls back to [None], giving a parsed item non-empty text to sort and
 * show. ArtistItem and DiscItem hold the values of each nested list entry.
 */
package com.renvinia.android;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.util.VTDHelp;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ConnectSyncItemMusic extends ConnectSyncItem {

    private static final String LOG = ConnectSyncItemMusic.class.getSimpleName();

    private String mTitle;
    private String mSortTitle;
    /**
     * Holds only artists with a non-empty display name.
     */
    private List<ArtistItem> mArtistItems = new ArrayList<ArtistItem>();
    private List<ArtistItem> mComposers = new ArrayList<ArtistItem>();
    private String mReleaseDate;
    private int mReleaseDateYear = 0;
    private int mReleaseDateMonth = 0;
    private int mReleaseDateDay = 0;
    private String mBarcode;
    private String mFormat;
    private String mLabel;
    private String mCatalogNumber;
    private String mCountry;
    private List<String> mGenres = new ArrayList<String>();
    private int mIndex = 0;
    private String mCollectionStatus;
    private String mOwner;
    private String mLocation;
    private int mQuantity = 0;
    private String mMyRating;
    private String mNotes;
    private String mPurchaseDate;
    private int mPurchaseDateYear = 0;
    private int mPurchaseDateMonth = 0;
    private int mPurchaseDateDay = 0;
    private String mCondition;
    private String mCurrentValue;
    private String mStore;
    private String mPurchasePrice;
    private List<String> mTags = new ArrayList<String>();
    /**
     * Unlike artists, keeps every disc element, even one with an empty hash.
     */
    private List<DiscItem> mDiscItems = new ArrayList<DiscItem>();

    /**
     * Filled from the coverfront tag; a non-empty value sets the base class's download flag.
     */
    private String mOriginalCustomFrontCoverURL;
    private int mOriginalCustomFrontCoverSize;
    private int mLargeCustomFrontCoverSize;
    private String mBPAlbumID;

    @Override
    public void init(BookMark bookMark) {

        // vn is the navigator the bookmark is bound to, so bookMark.setCursorPosition() below
        // moves vn back to the position recorded in bookMark.
        VTDNav vn = bookMark.getNav();

        try {
            mConnectHash = VTDHelp.textForTag(vn, "hash");

            mBPAlbumID = VTDHelp.textForTag(vn, "bpalbumid");

            // toElement(FC, name) moves into the first child with that name, or returns false and
            // leaves the cursor in place. NS then steps through the following siblings until it
            // returns false.
            if (vn.toElement(VTDNav.FC, "artists")) {
                if (vn.toElement(VTDNav.FC, "artist")) {
                    do {
                        // Marks the current artist element so the cursor can return to it after
                        // the field lookups, letting NS continue from the right sibling.
                        BookMark offsetMark = new BookMark(vn);
                        ArtistItem artistItem = new ArtistItem(VTDHelp.textForTag(vn, "displayname"),
                                                               VTDHelp.textForTag(vn, "sortname"),
                                                               VTDHelp.intForTag(vn, "id"));
                        // Drops an entry with an empty display name, but the walk carries on to
                        // the next sibling.
                        if (StringUtils.isNotEmpty(artistItem.getDisplayName())) {
                            mArtistItems.add(artistItem);
                        }
                        offsetMark.setCursorPosition();
                    } while (vn.toElement(VTDNav.NS));
                }
            }
            // The cursor may end inside artists after the loop. Restoring it here is required, or
            // the composers lookup would search the children of the wrong element.
            bookMark.setCursorPosition();

            // Same sibling walk as for artists, filling mComposers.
            if (vn.toElement(VTDNav.FC, "composers")) {
                if (vn.toElement(VTDNav.FC, "composer")) {
                    do {
                        BookMark offsetMark = new BookMark(vn);
                        ArtistItem artistItem = new ArtistItem(VTDHelp.textForTag(vn, "displayname"),
                                                               VTDHelp.textForTag(vn, "sortname"),
                                                               VTDHelp.intForTag(vn, "id"));
                        if (StringUtils.isNotEmpty(artistItem.getDisplayName())) {
                            mComposers.add(artistItem);
                        }
                        offsetMark.setCursorPosition();
                    } while (vn.toElement(VTDNav.NS));
                }
            }
            bookMark.setCursorPosition();

            mTitle = VTDHelp.textForTag(vn, "title");
            mSortTitle = VTDHelp.textForTag(vn, "sorttitle");

            mMyRating = VTDHelp.textForTag(vn, "myrating");
            mNotes = VTDHelp.textForTag(vn, "notes");

            mFormat = VTDHelp.parseConnectLookUpItemForTag(vn, "format");
            mLabel = VTDHelp.parseConnectLookUpItemForTag(vn, "label");
            mCatalogNumber = VTDHelp.textForTag(vn, "labelnumber");

            mCountry = VTDHelp.parseConnectLookUpItemForTag(vn, "country");
            mGenres = VTDHelp.parseConnectLookUpItemListForTag(vn, "genres", "genre");

            // The parsed date provides both a plain string and separate year, month and day
            // numbers, so partial dates keep whichever parts exist.
            VTDHelp.ParsedDate date = VTDHelp.parseConnectSyncDateForTag(vn, "releasedate");
            mReleaseDate = date.getPlainDate();

            mReleaseDateYear = date.getYearInt();
            mReleaseDateMonth = date.getMonthInt();
            mReleaseDateDay = date.getDayInt();

            mBarcode = VTDHelp.textForTag(vn, "upc");
            mQuantity = VTDHelp.intForTag(vn, "quantity");
            mIndex = VTDHelp.intForTag(vn, "index");
            mLocation = VTDHelp.parseConnectLookUpItemForTag(vn, "location");

            // Takes only the listid attribute. getAttrVal returns -1 when the attribute is absent,
            // which leaves mCollectionStatus null.
            if (vn.toElement(VTDNav.FC, "collectionstatus")) {
                int attrIndex = vn.getAttrVal("listid");
                if (attrIndex != -1) {
                    mCollectionStatus = vn.toString(attrIndex);
                }
            }

            // Needed because the collectionstatus step leaves the cursor on that child whenever it
            // exists.
            bookMark.setCursorPosition();

            mOwner = VTDHelp.parseConnectLookUpItemForTag(vn, "owner");
            mCondition = VTDHelp.parseConnectLookUpItemForTag(vn, "condition");

            mCurrentValue = VTDHelp.textForTag(vn, "currentvalue");
            mPurchasePrice = VTDHelp.textForTag(vn, "purchaseprice");
            mStore = VTDHelp.parseConnectLookUpItemForTag(vn, "store");

            date = VTDHelp.parseConnectSyncDateForTag(vn, "purchasedate");
            mPurchaseDate = date.getPlainDate();

            mPurchaseDateYear = date.getYearInt();
            mPurchaseDateMonth = date.getMonthInt();
            mPurchaseDateDay = date.getDayInt();

            mTags = VTDHelp.parseConnectLookUpItemListForTag(vn, "tags", "tag");

            // Same sibling walk for discs; each disc's hash, bpdiscid and index are read relative
            // to that disc element.
            if (vn.toElement(VTDNav.FC, "discs")) {
                if (vn.toElement(VTDNav.FC, "disc")) {
                    do {
                        BookMark offsetMark = new BookMark(vn);
                        DiscItem disc = new DiscItem(VTDHelp.textForTag(vn, "hash"),
                                VTDHelp.textForTag(vn, "bpdiscid"),
                                VTDHelp.intForTag(vn, "index"));

                        mDiscItems.add(disc);
                        offsetMark.setCursorPosition();
                    } while (vn.toElement(VTDNav.NS));
                }
            }

            // Back at the recorded element before the cover tags are read.
            bookMark.setCursorPosition();

            mOriginalCustomFrontCoverURL   = VTDHelp.textForTag(vn, "coverfront");
            mOriginalCustomFrontCoverSize  = VTDHelp.intForTag(vn, "coverfrontfilesize");
            mLargeCustomFrontCoverSize     = VTDHelp.intForTag(vn, "coverfrontfilesizelarge");
            // Any non-empty cover URL flags the item for a custom cover download; the two sizes
            // are read but not checked here.
            if (StringUtils.isNotEmpty(mOriginalCustomFrontCoverURL)) {
                mShouldDownloadCustomCover = true;
            }

            // Ensures a non-empty title for sorting and display when the title tag is missing or
            // empty.
            if (StringUtils.isEmpty(mTitle)) {
                mTitle = "[None]";
            }
        } catch (NavException e) {
            e.printStackTrace();
            if (StringUtils.isEmpty(mTitle)) {
                mTitle = "[None]";
            }
        }
    }

    public List<ArtistItem> getArtistItems() {
        return mArtistItems;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSortTitle() {
        return mSortTitle;
    }

    public List<ArtistItem> getComposers() {
        return mComposers;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public int getReleaseDateYear() {
        return mReleaseDateYear;
    }

    public int getReleaseDateMonth() {
        return mReleaseDateMonth;
    }

    public int getReleaseDateDay() {
        return mReleaseDateDay;
    }

    public String getBarcode() {
        return mBarcode;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getCatalogNumber() {
        return mCatalogNumber;
    }

    public String getCountry() {
        return mCountry;
    }

    public List<String> getGenres() {
        return mGenres;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getCollectionStatus() {
        return mCollectionStatus;
    }

    public String getOwner() {
        return mOwner;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getMyRating() {
        return mMyRating;
    }

    /**
     * Parses the stored rating text on every call rather than keeping a number.
     */
    public int getMyRatingInt() {
        return CLZStringUtils.safeParseInt(mMyRating);
    }

    public String getNotes() {
        return mNotes;
    }

    public String getPurchaseDate() {
        return mPurchaseDate;
    }

    public int getPurchaseDateYear() {
        return mPurchaseDateYear;
    }

    public int getPurchaseDateMonth() {
        return mPurchaseDateMonth;
    }

    public int getPurchaseDateDay() {
        return mPurchaseDateDay;
    }

    public String getCondition() {
        return mCondition;
    }

    public String getStore() {
        return mStore;
    }

    public String getCurrentValue() {
        return mCurrentValue;
    }

    public String getPurchasePrice() {
        return mPurchasePrice;
    }

    public List<String> getTags() {
        return mTags;
    }

    public String getOriginalCustomFrontCoverURL() {
        return mOriginalCustomFrontCoverURL;
    }

    public int getOriginalCustomFrontCoverSize() {
        return mOriginalCustomFrontCoverSize;
    }

    public int getLargeCustomFrontCoverSize() {
        return mLargeCustomFrontCoverSize;
    }

    public List<DiscItem> getDiscItems() {
        return mDiscItems;
    }

    public String getBPAlbumID() {
        return mBPAlbumID;
    }

    /**
     * Feeds COMPARATOR_LIST. A non-empty sort title wins, so an album titled The Long Road with
     * sort title Long Road, The sorts under L; otherwise the plain title is used.
     */
    @Override
    public String getSortName() {
        if (StringUtils.isNotEmpty(mSortTitle)) {
            return mSortTitle;
        } else {
            return mTitle;
        }
    }

    /**
     * Always returns an empty string; the title is exposed through getDetailsString instead.
     */
    @Override
    public String getDisplayName() {
        return "";
    }

    /**
     * Writes the title, which also changes getSortName when no sort title is set.
     */
    @Override
    public void setDisplayName(String displayName) {
        mTitle = displayName;
    }

    @Override
    public String getDetailsString() {
        return mTitle;
    }

    /**
     * The original URL must be non-null here, which holds whenever shouldDownloadCustomCover
     * returns true, since init sets both together.
     */
    @Override
    public String getCustomFrontCoverURLLarge() {
        return convertOriginalImageURLToLarge(mOriginalCustomFrontCoverURL);
    }

    /**
     * The collectible must be an Album, or the cast throws ClassCastException. Only the title is
     * copied across.
     */
    @Override
    public void readDisplayStringsFromCollectible(Collectible collectible) {
        Album album = (Album) collectible;

        mTitle = album.getTitle();
    }

    @Override
    public boolean equalsCollectible(Collectible collectible) {
        return false; // TODO; Implement
    }

    /**
     * One artist or composer entry, built from the displayname, sortname and id tags of its
     * element.
     */
    public static class ArtistItem {
        private int mArtistID;
        private String mSortName;
        private String mDisplayName;

        public ArtistItem(String displayName, String sortName, int artistID) {
            mDisplayName = displayName;
            mSortName = sortName;
            mArtistID = artistID;
        }

        public int getArtistID() {
            return mArtistID;
        }

        public String getSortName() {
            return mSortName;
        }

        public String getDisplayName() {
            return mDisplayName;
        }
    }

    /**
     * One disc of the album, identified by its hash, bpdiscid and index.
     */
    public static class DiscItem {

        private final String mHash;
        private final String mBPDiscID;
        private final int mIndex;

        public DiscItem(String hash, String bpDiscID, int index) {
            mHash = hash;
            mBPDiscID = bpDiscID;
            mIndex = index;
        }

        /**
         * Collects the non-empty hashes and drops duplicates and order: hashes "a", "", "a", "b"
         * give the set {a, b}. An empty list gives an empty set.
         */
        public static Set<String> extractHashSet(List<DiscItem> items) {
            Set<String> hashSet = new HashSet<String>();
            for (DiscItem item : items) {
                if (StringUtils.isNotEmpty(item.mHash)) {
                    hashSet.add(item.mHash);
                }
            }

            return hashSet;
        }

        public String getHash() {
            return mHash;
        }

        public String getBPDiscID() {
            return mBPDiscID;
        }

        public int getIndex() {
            return mIndex;
        }
    }

}
