/*
 * Represents one music album as a database row, together with its discs, people, lookup values,
 * loans, links and listen dates. Many-to-many relations such as artists, genres or tags are stored
 * in join classes and read into lazy caches; each setter deletes the old join rows and resets its
 * cache so the next getter reloads. Data arrives from search results (updateWithCoreXml), from a
 * file import (prepareDelayedInsertsBuffers, then loadFromXML, then performDelayedInserts) and
 * from cloud sync (updateWithConnectSyncXml). It leaves again as template XML for display, a short
 * submit XML and a full sync XML.
 */
package com.renvinia.android.entity;

import android.content.Context;
import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.CLZUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.ClzIdMusic;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.ImageUpdateResult;
import com.renvinia.android.XMLExport;
import com.renvinia.android.XMLImport;
import com.renvinia.android.add.PrefillData;
import com.renvinia.android.add.PrefillDataMusic;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.MusicDatabase;
import com.renvinia.android.edit.EditDisc;
import com.renvinia.android.edit.EditListenDate;
import com.renvinia.android.entity.manytomany.AlbumArtist;
import com.renvinia.android.entity.manytomany.AlbumChorus;
import com.renvinia.android.entity.manytomany.AlbumComposer;
import com.renvinia.android.entity.manytomany.AlbumComposition;
import com.renvinia.android.entity.manytomany.AlbumConductor;
import com.renvinia.android.entity.manytomany.AlbumEngineer;
import com.renvinia.android.entity.manytomany.AlbumExtra;
import com.renvinia.android.entity.manytomany.AlbumGenre;
import com.renvinia.android.entity.manytomany.AlbumMusician;
import com.renvinia.android.entity.manytomany.AlbumOrchestra;
import com.renvinia.android.entity.manytomany.AlbumProducer;
import com.renvinia.android.entity.manytomany.AlbumSignedBy;
import com.renvinia.android.entity.manytomany.AlbumSongwriter;
import com.renvinia.android.entity.manytomany.AlbumSoundType;
import com.renvinia.android.entity.manytomany.AlbumStudio;
import com.renvinia.android.entity.manytomany.AlbumTag;
import com.renvinia.android.entity.manytomany.TrackArtist;
import com.renvinia.android.entity.manytomany.TrackComposer;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.iap.License;
import com.renvinia.android.search.CoreSearchParameters;
import com.renvinia.android.search.CoreUpdateSettings;
import com.renvinia.android.sync.SyncItem;
import com.renvinia.android.util.CoverDownloader;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.PriceStringUtils;
import com.renvinia.android.util.VTDHelp;
import com.renvinia.android.util.VTDHelp.ParsedDate;
import com.renvinia.android.util.VTDHelpKt;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;

import static com.renvinia.android.util.VTDHelp.attributeForNameAtChild;
import static com.renvinia.android.util.VTDHelp.attributeIntForNameAtChild;
import static com.renvinia.android.util.VTDHelp.attributeLongForNameAtChild;
import static com.renvinia.android.util.VTDHelp.boolvalueForTag;
import static com.renvinia.android.util.VTDHelp.getNavigatorAtBookMark;
import static com.renvinia.android.util.VTDHelp.getParsedLookUpItemsForConnectXml;
import static com.renvinia.android.util.VTDHelp.intForTag;
import static com.renvinia.android.util.VTDHelp.lookupItemForTag;
import static com.renvinia.android.util.VTDHelp.lookupItemListForTag;
import static com.renvinia.android.util.VTDHelp.parseConnectLookUpItemForTag;
import static com.renvinia.android.util.VTDHelp.parseConnectLookUpItemListForTag;
import static com.renvinia.android.util.VTDHelp.parseConnectSyncDateForTag;
import static com.renvinia.android.util.VTDHelp.parseDateForTag;
import static com.renvinia.android.util.VTDHelp.parseDesktopImportDateForTag;
import static com.renvinia.android.util.VTDHelp.parseDisplayNameForLookUpItem;
import static com.renvinia.android.util.VTDHelp.parseLookUpItem;
import static com.renvinia.android.util.VTDHelp.parseLookupItemList;
import static com.renvinia.android.util.VTDHelp.parseUnixEpoch;
import static com.renvinia.android.util.VTDHelp.rootBookmarkForXMLString;
import static com.renvinia.android.util.VTDHelp.textForTag;
import static com.renvinia.android.util.VTDHelp.toFC;
import static com.renvinia.android.util.VTDHelp.toNextSibling;

@DatabaseTable(tableName = Album.TABLE_NAME)
public class Album extends Collectible
{
    /**
     * Kept as a String because an annotation defaultValue must be a String constant.
     * updateWithConnectSyncXml parses it back with CLZUtils.safeParseInt when an album has no box
     * set, so a new row and an album taken out of its box set end up with the same order value.
     */
    public final static String BOXSET_ORDER_DEFAULT_VALUE = "999999";
    // table name
    public final static String TABLE_NAME = "album";
    public final static String COLUMN_NAME_LIVE = "live";
    public final static String COLUMN_NAME_BARCODE = "barcode";
    public final static String COLUMN_NAME_BOXSET = "boxset_id";
    public final static String COLUMN_NAME_BOXSET_ORDER = "boxsetOrder";
    public final static String COLUMN_NAME_CONDITION = "condition_id";
    public final static String COLUMN_NAME_COUNTRY = "country_id";
    public final static String COLUMN_NAME_CATALOG_NUMBER = "catalogNumber";
    public final static String COLUMN_NAME_FORMAT = "format_id";
    public final static String COLUMN_NAME_LABEL = "label_id";
    public final static String COLUMN_NAME_LOCATION = "location_id";
    public final static String COLUMN_NAME_MY_RATING = "myrating";
    public final static String COLUMN_NAME_OWNER = "owner_id";
    public final static String COLUMN_NAME_PLOTNOTE = "plotNote_id";
    public final static String COLUMN_NAME_RELEASE_YEAR = "releaseyear";
    public final static String COLUMN_NAME_RELEASE_DATE_MONTH = "releaseDateMonth";
    public final static String COLUMN_NAME_RELEASE_DATE_DAY = "releaseDateDay";
    public final static String COLUMN_NAME_STORE = "store_id";
    public final static String COLUMN_NAME_DATE_ADDED = "dateAdded";
    public final static String COLUMN_NAME_QUICKSEARCH_ARTISTS = "quickSearchArtists";
    public final static String COLUMN_NAME_QUICKSEARCH_COMPOSERS = "quickSearchComposers";
    public final static String COLUMN_NAME_QUICKSEARCH_TITLE = "quickSearchTitle";
    public final static String COLUMN_NAME_DATE_MODIFIED = "dateModified";
    public final static String COLUMN_NAME_NUMBER_OF_TRACKS = "numberOfTracks";
    public final static String COLUMN_NAME_TOTAL_DURATION = "totalDuration";
    public final static String COLUMN_NAME_LAST_CLEANED_DATE_YEAR = "lastCleanedYear";
    public final static String COLUMN_NAME_LAST_CLEANED_DATE_MONTH = "lastCleanedMonth";
    public final static String COLUMN_NAME_LAST_CLEANED_DATE_DAY = "lastCleanedDay";

    public final static String COLUMN_NAME_VINYL_RPM = "vinylRpm";
    public final static String COLUMN_NAME_VINYL_WEIGHT = "vinylWeight";
    public final static String COLUMN_NAME_VINYL_COLOR = "vinylColor_id";
    public final static String COLUMN_NAME_PACKAGING = "packaging_id";
    public final static String COLUMN_NAME_MEDIA_CONDITION = "mediaCondition_id";
    public final static String COLUMN_NAME_ORIGINAL_RELEASE_DATE_YEAR = "originalReleaseDateYear";
    public final static String COLUMN_NAME_ORIGINAL_RELEASE_DATE_MONTH = "originalReleaseDateMonth";
    public final static String COLUMN_NAME_ORIGINAL_RELEASE_DATE_DAY = "originalReleaseDateDay";
    public final static String COLUMN_NAME_RECORDING_DATE_YEAR = "recordingDateYear";
    public final static String COLUMN_NAME_RECORDING_DATE_MONTH = "recordingDateMonth";
    public final static String COLUMN_NAME_RECORDING_DATE_DAY = "recordingDateDay";
    public final static String COLUMN_NAME_SUBTITLE = "subtitle";
    public final static String COLUMN_NAME_SPARS = "spars_id";
    /**
     * The two price columns hold integers made by PriceStringUtils.getCentsForDecimal. The decimal
     * getters and setters further down convert in both directions, so no string form of a price is
     * ever stored.
     */
    public final static String COLUMN_NAME_CURRENT_VALUE_CENTS = "currentValueCents";
    public final static String COLUMN_NAME_PURCHASE_PRICE_CENTS = "purchasePriceCents";

    /**
     * Each constant has an integer id and a display label. Both exports write the id as the listid
     * attribute of <rpm> and the label as its text. updateWithConnectSyncXml reads the id back
     * through vinylRpmForId, so the ids must stay stable.
     */
    public enum VinylRpm  {
        NA(0, "N/A"),
        _33(1, "33"),
        _45(2, "45"),
        _78(3, "78");
        ;

        private int mId;
        private String mDisplayString;

        private VinylRpm(int id, String displayString) {
            mId = id;
            mDisplayString = displayString;
        }

        public String getDisplayString() { return mDisplayString; }
        public int getId() { return mId; }

        public static VinylRpm getDefaultValue() { return VinylRpm.NA; }

        /**
         * Maps an id back to its constant. Any id outside 0..3 falls back to NA instead of
         * failing: for example 2 gives _45, and 7 or -1 give NA.
         */
        public static VinylRpm vinylRpmForId(int id) {
            VinylRpm vinylRpm;

            switch (id) {
                case 0: vinylRpm = NA;  break;
                case 1: vinylRpm = _33; break;
                case 2: vinylRpm = _45; break;
                case 3: vinylRpm = _78; break;
                default: vinylRpm = NA; break;
            }

            return vinylRpm;
        }

        /**
         * Parses a listid attribute taken from sync XML. If the text is not a number, the parse
         * throws, the trace is printed and id 0 is used, so "abc" gives NA. Valid text such as "3"
         * gives _78.
         */
        public static VinylRpm vinylRpmForId(String idString) {
            int id;

            try {
                id = Integer.parseInt(idString);
            } catch (NumberFormatException e) {
                id = 0;
                e.printStackTrace();
            }

            return vinylRpmForId(id);
        }
    }

    /**
     * Selects how much updateWithCoreXml takes from a search result. ALBUM updates album-level
     * fields, adds discs when allowed and then refreshes matching discs. DISC skips the album
     * fields and only refreshes existing discs whose disc id matches a detail element.
     */
    private enum ParseDetails {
        ALBUM,
        DISC
    }

    /**
     * Adds no state of its own. It only forwards the back-cover flag to the base settings, where
     * updateCoversWithCoreXml reads it through shouldDownloadBackCovers before downloading a back
     * cover.
     */
    public static class UpdateImageSettingsMusic extends Collectible.UpdateImageSettings
    {
        public UpdateImageSettingsMusic(boolean downloadBackCovers)
        {
            super(downloadBackCovers);
        }
    }


    /**
     * Can be null, for example on rows created before a value was set. Both XML exports replace
     * null with NA before writing it.
     */
    @DatabaseField(columnName = COLUMN_NAME_VINYL_RPM)
    private VinylRpm mVinylRpm;

    /**
     * Filled by loadFromXML from each parsed disc and written by performDelayedInserts. It is null
     * until prepareDelayedInsertsBuffers allocates it, so that call must come first.
     */
    private List<Track> mScheduledTrackInsert;

    private List<TrackComposer> mScheduledTrackComposerInsert;
    private List<TrackArtist> mScheduledTrackArtistInsert;

    /**
     * Loaded together with the album because of foreignAutoRefresh. Template export also uses it
     * to list all albums of the same box set.
     */
    @DatabaseField(columnName = COLUMN_NAME_BOXSET, foreign = true, foreignAutoRefresh = true)
    protected BoxSet mBoxSet;

    /**
     * Position of this album inside its box set. copyFrom sets it to the current number of albums
     * in the box set, and sync takes it from the rank element.
     */
    @DatabaseField(columnName = COLUMN_NAME_BOXSET_ORDER, defaultValue = BOXSET_ORDER_DEFAULT_VALUE)
    private int mBoxSetOrder;

    @DatabaseField(columnName = COLUMN_NAME_VINYL_WEIGHT)
    private int mVinylWeight;

    @DatabaseField(columnName = COLUMN_NAME_BARCODE)
    private String mBarcode;

    @DatabaseField(columnName = COLUMN_NAME_LIVE)
    private boolean mLive;

    @DatabaseField(columnName = COLUMN_NAME_RELEASE_YEAR)
    private int mReleaseYear;

    @DatabaseField(columnName = COLUMN_NAME_RELEASE_DATE_MONTH)
    private int mReleaseDateMonth;

    @DatabaseField(columnName = COLUMN_NAME_RELEASE_DATE_DAY)
    private int mReleaseDateDay;

    /**
     * The three quick-search columns are derived values: syncDuplicateFields recomputes them from
     * the title, artists and composers. A change to those sources is not seen in searches until
     * syncDuplicateFields runs again.
     */
    @DatabaseField(columnName = COLUMN_NAME_QUICKSEARCH_TITLE)
    private String mQuickSearchTitle;

    @DatabaseField(columnName = COLUMN_NAME_QUICKSEARCH_ARTISTS)
    private String mQuickSearchArtists;

    @DatabaseField(columnName = COLUMN_NAME_QUICKSEARCH_COMPOSERS)
    private String mQuickSearchComposers;

    /**
     * Join rows that loadFromXML builds in memory. They are written only by performDelayedInserts,
     * so before that call the album has no artist or composer rows in the database.
     */
    private List<AlbumArtist> mScheduledAlbumArtistInsert;

    private List<AlbumComposer> mScheduledAlbumComposerInsert;


    @DatabaseField(columnName = COLUMN_NAME_CONDITION, foreign = true, foreignAutoRefresh = true)
    private Condition mCondition;

    @DatabaseField(columnName = COLUMN_NAME_COUNTRY, foreign = true, foreignAutoRefresh = true)
    private Country mCountry;

    @DatabaseField(columnName = COLUMN_NAME_CATALOG_NUMBER)
    private String mCatalogNumber;

    @DatabaseField(columnName = COLUMN_NAME_FORMAT, foreign = true, foreignAutoRefresh = true)
    private Format mFormat;

    @DatabaseField(columnName = COLUMN_NAME_LABEL, foreign = true, foreignAutoRefresh = true)
    private Label mLabel;

    /**
     * Ordered by the link's order column. setLinks deletes all existing link rows before adding
     * the new ones, and sync numbers the new links from 1.
     */
    @ForeignCollectionField(orderColumnName="order")
    protected ForeignCollection<Link> mLinks;

    /**
     * Kept in sortorder order. setListenDates sorts its input with the EditListenDate comparator
     * and numbers the rows from 0, so getLastListenedDate can return element 0 as the first date
     * in that order.
     */
    @ForeignCollectionField(orderColumnName="sortorder")
    private ForeignCollection<ListenDate> mListenDates;

    @DatabaseField(columnName = COLUMN_NAME_LOCATION, foreign = true, foreignAutoRefresh = true)
    private Location mLocation;

    @DatabaseField(columnName = COLUMN_NAME_MY_RATING)
    private int mMyRating;

    @DatabaseField(columnName = COLUMN_NAME_OWNER, foreign = true, foreignAutoRefresh = true)
    private Owner mOwner;

    /**
     * Eagerly loaded and ordered by rank. getMostRecentOpenLoan returns the first loan in rank
     * order that has no return date, so the rank values decide which loan counts as current.
     */
    @ForeignCollectionField(eager=true, orderColumnName="rank")
    protected ForeignCollection<LoanV2> mLoanV2s;

    @ForeignCollectionField(eager=true)
    protected ForeignCollection<Loan> mLoans;
    /**
     * foreignAutoCreate lets ORMLite insert a new note when the album is saved. getPlotNote also
     * creates and saves one lazily, so code that reads the note never sees null.
     */
    @DatabaseField(columnName = COLUMN_NAME_PLOTNOTE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected PlotNote mPlotNote;
    @DatabaseField(columnName = COLUMN_NAME_STORE, foreign = true, foreignAutoRefresh = true)
    private Store mStore;
    /**
     * Unix timestamp produced by CLZUtils.getUnixTimeStampForDate. Sync export writes it with
     * appendUnixEpoch, and sync import reads it back with parseUnixEpoch.
     */
    @DatabaseField(columnName = COLUMN_NAME_DATE_ADDED)
    private long mDateAdded;

    @DatabaseField(columnName = COLUMN_NAME_DATE_MODIFIED)
    private long mDateModified;

    /**
     * Stored copies of values derived from the discs, so lists can show counts without loading
     * every disc. syncDuplicateFields refreshes both through updateNumberOfTracks and
     * updateTotalDuration.
     */
    @DatabaseField(columnName = COLUMN_NAME_NUMBER_OF_TRACKS)
    private int mNumberOfTracks;

    @DatabaseField(columnName = COLUMN_NAME_TOTAL_DURATION)
    private int mTotalDuration;

    @DatabaseField(columnName = COLUMN_NAME_LAST_CLEANED_DATE_YEAR)
    private int mLastCleanedDateYear;
    @DatabaseField(columnName = COLUMN_NAME_LAST_CLEANED_DATE_MONTH)
    private int mLastCleanedDateMonth;
    @DatabaseField(columnName = COLUMN_NAME_LAST_CLEANED_DATE_DAY)
    private int mLastCleanedDateDay;

    /**
     * A copy of mDiscs taken the first time getDiscs runs. Any code that adds, removes or moves
     * discs sets it to null so the next getDiscs call reloads from the database.
     */
    private List<Disc> mCachedDiscs;

    /**
     * Eager foreign collection ordered by the disc's index column. updateWithEditDiscs,
     * mergeAlbums and addDiscsFromDetailsBookMark write the index values that decide this order.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "index")
    private ForeignCollection<Disc> mDiscs;

    private List<AlbumGenre> mScheduledAlbumGenreInsert;
    private List<Disc> mScheduledDiscInsert;
    @DatabaseField(columnName = COLUMN_NAME_PACKAGING, foreign = true, foreignAutoRefresh = true)
    private Packaging mPackaging;
    @DatabaseField(columnName = COLUMN_NAME_VINYL_COLOR, foreign = true, foreignAutoRefresh = true)
    private VinylColor mVinylColor;

    @DatabaseField(columnName = COLUMN_NAME_MEDIA_CONDITION, foreign = true, foreignAutoRefresh = true)
    private MediaCondition mMediaCondition;

    @DatabaseField(columnName = COLUMN_NAME_ORIGINAL_RELEASE_DATE_YEAR)
    private int mOriginalReleaseDateYear;
    @DatabaseField(columnName = COLUMN_NAME_ORIGINAL_RELEASE_DATE_MONTH)
    private int mOriginalReleaseDateMonth;
    @DatabaseField(columnName = COLUMN_NAME_ORIGINAL_RELEASE_DATE_DAY)
    private int mOriginalReleaseDateDay;

    @DatabaseField(columnName = COLUMN_NAME_RECORDING_DATE_YEAR)
    private int mRecordingDateYear;
    @DatabaseField(columnName = COLUMN_NAME_RECORDING_DATE_MONTH)
    private int mRecordingDateMonth;
    @DatabaseField(columnName = COLUMN_NAME_RECORDING_DATE_DAY)
    private int mRecordingDateDay;

    @DatabaseField(columnName = COLUMN_NAME_SUBTITLE)
    private String mSubtitle;

    @DatabaseField(columnName = COLUMN_NAME_SPARS, foreign = true, foreignAutoRefresh = true)
    private Spars mSpars;

    @DatabaseField(columnName = COLUMN_NAME_CURRENT_VALUE_CENTS)
    private int mCurrentValueCents;

    @DatabaseField(columnName = COLUMN_NAME_PURCHASE_PRICE_CENTS)
    private int mPurchasePriceCents;

    @DatabaseField(columnName = "subcollection_id", foreign = true, foreignAutoRefresh = true)
    private SubCollection mSubCollection;

    /**
     * Lazy cache for getArtists. setArtists, setConnectArtists, updateSearchFields and
     * syncDuplicateFields set it to null so the join table is read again.
     */
    private List<Artist> mArtists;




    @Override
    public XMLStringBuilder toTemplateXML(XMLStringBuilder xml, Prefs prefs, License license, FilePathHelper filePathHelper,
                                          boolean hasCoverLinks, boolean hasLookupLinks, String urlBase)
    {
        xml.appendOpenTag("music");

        xml.appendOpenTag("ebaylinks");
        if (hasCoverLinks) {
            xml.appendWithTagName("true", "cover");
        } else {
            xml.appendWithTagName("false", "cover");
        }
        if (hasLookupLinks) {
            xml.appendWithTagName("true", "links");
        } else {
            xml.appendWithTagName("false", "links");
        }
        xml.appendWithTagName(urlBase, "title");
        xml.appendCloseTag("ebaylinks");

        xml.appendWithTagName(getId(), "id");
        if (prefs.getShowIndexInUi()) {
            xml.appendWithTagName(getIndex(), "index");
        }
        xml.appendWithTagName(getTitle(), "title");
        if (StringUtils.isNotBlank(frontCoverLargePath)) {
            xml.appendWithTagName("file://"+frontCoverLargePath, "coverfront");
        }
        if (!TextUtils.isEmpty(getBackCoverPath())) {
            xml.appendWithTagName("file://"+getBackCoverPath(), "coverback");
        }
        // getPlotNote creates and saves a note row if the album has none yet, so exporting an
        // album without notes still writes to the database once.
        xml.appendWithTagName(CLZStringUtils.addBreaks(getPlotNote().getNote()), "notes");

        // The status code goes into the listid attribute and the readable name into the element
        // text. The element is left out when no status is set.
        if (collectionStatus != null) {
            xml.append("<collectionstatus listid=\"").append(collectionStatus.getCode()).append("\">")
                    .append(collectionStatus.getPrettyName()).append("</collectionstatus>");
        }
        // hasBackdrop in this class always returns false, so this placeholder element is never
        // written for albums.
        if (hasBackdrop()) {
            xml.appendWithTagName("no_path", "backgroundbackdrop");
        }


        LookUpItem.exportToTemplateXML(xml, getArtists(), "artists", "artist");
        LookUpItem.exportToTemplateXML(xml, getComposers(), "composers", "composer");


        xml.appendDateForTemplateXml(getReleaseYear(), getReleaseDateMonth(), getReleaseDateDay(), "releasedate");
        LookUpItem.exportToTemplateXML(xml, getGenres(), "genres", "genre");
        LookUpItem.exportToTemplateXML(xml, mLabel, "label");

        xml.appendWithTagName(getDuration(), "lengthsecs");

        xml.appendWithTagName(CLZStringUtils.secondsToMinSec(getDuration()), "length");
        xml.appendWithTagName(getNrTracks(), "nrtracks");

        LookUpItem.exportToTemplateXML(xml, mFormat, "format");

        if (prefs.getShowMyRatingInUi()) {
            xml.appendWithTagName(getMyRating(), "myrating");
        }

        LookUpItem.exportToTemplateXML(xml, mLocation, "location");
        LookUpItem.exportToTemplateXML(xml, mOwner, "owner");
        LookUpItem.exportToTemplateXML(xml, mStore, "store");
        LookUpItem.exportToTemplateXML(xml, mCountry, "country");
        xml.appendWithTagName(mBarcode, "upc");
        xml.appendWithTagName(mCatalogNumber, "labelnumber");
        LookUpItem.exportToTemplateXML(xml, mCondition, "condition");

        xml.appendWithTagName(getQuantity(), "quantity");

        xml.appendDateForTemplateXml(getPurchaseDateYear(), getPurchaseDateMonth(), getPurchaseDateDay(), "purchasedate");

        // The current value is written twice, under currentprice and under currentvalue, as the
        // same currency string. Both are left out when the value is null.
        if (getCurrentValueDecimal() != null) {
            xml.appendWithTagName(PriceStringUtils.Companion.toPriceStringWithCurrency(getCurrentValueDecimal(), prefs.getCurrentClzCurrency()), "currentprice");
            xml.appendWithTagName(PriceStringUtils.Companion.toPriceStringWithCurrency(getCurrentValueDecimal(), prefs.getCurrentClzCurrency()), "currentvalue");
        }
        if (getPurchasePriceDecimal() != null) {
            xml.appendWithTagName(PriceStringUtils.Companion.toPriceStringWithCurrency(getPurchasePriceDecimal(), prefs.getCurrentClzCurrency()), "purchaseprice");
        }

        // Disc.exportToTemplateXML writes every disc from getDiscs inside <details>, so the cached
        // disc list decides what appears.
        xml.appendOpenTag("details");
        Disc.exportToTemplateXML(xml, getDiscs(), mDatabase);
        xml.appendCloseTag("details");

        // Only one loan is exported: the first one in rank order that has no return date. Returned
        // loans are not shown.
        LoanV2Base mostRecentOpenLoan = getMostRecentOpenLoan();
        if (mostRecentOpenLoan != null) {
            mostRecentOpenLoan.exportToTemplateXML(xml);
        }

        LookUpItem.exportToTemplateXML(xml, getTags(), "tags", "tag");

        LookUpItem.exportToTemplateXML(xml, mPackaging, "packaging");

        LookUpItem.exportToTemplateXML(xml, mVinylColor, "vinylcolor");
        xml.appendWithTagName(mVinylWeight, "vinylweight");
        // A missing rpm is written as NA. For example _45 becomes <rpm listid="2">45</rpm>; the
        // label is XML-escaped, the id is not.
        VinylRpm vinylRpm = getVinylRpm();
        if (vinylRpm == null)
            vinylRpm = VinylRpm.NA;
        xml.appendOpenTagWithAttr("rpm", "listid", Integer.toString(vinylRpm.getId()));
        xml.append(StringEscapeUtils.escapeXml(vinylRpm.getDisplayString()));
        xml.appendCloseTag("rpm");
        LookUpItem.exportToTemplateXML(xml, mMediaCondition, "mediacondition");
        xml.appendDateForTemplateXml(getOriginalReleaseDateYear(), getOriginalReleaseDateMonth(), getOriginalReleaseDateDay(), "origreleasedate");
        xml.appendDateForTemplateXml(getRecordingDateYear(), getRecordingDateMonth(), getRecordingDateDay(), "recordingdate");

        LookUpItem.exportToTemplateXML(xml, getStudios(), "studios", "studio");
        LookUpItem.exportToTemplateXML(xml, getExtras(), "extras", "extra");
        xml.appendYesNoWithTagName(getIsLive(), "live");

        LookUpItem.exportToTemplateXML(xml, getConductors(), "conductors", "conductor");
        LookUpItem.exportToTemplateXML(xml, getOrchestras(), "orchestras", "orchestra");
        LookUpItem.exportToTemplateXML(xml, getSoundTypes(), "sounds", "sound");

        xml.appendWithTagName(getSubtitle(), "subtitle");
        LookUpItem.exportToTemplateXML(xml, mSpars, "sparscode");

        LookUpItem.exportToTemplateXML(xml, getCompositions(), "compositions", "composition");
        LookUpItem.exportToTemplateXML(xml, getChoruses(), "choruses", "chorus");

        LookUpItem.exportToTemplateXML(xml, getSongwriters(), "songwriters", "songwriter");
        LookUpItem.exportToTemplateXML(xml, getProducers(), "producers", "producer");
        LookUpItem.exportToTemplateXML(xml, getEngineers(), "engineers", "engineer");

        Link.exportToTemplateXml(xml, getLinks());
        Musician.exportToTemplateXml(xml, getMusicians());

        // The cast assumes mDatabase is a MusicDatabase. All albums that share the box set are
        // loaded so the box set element can list them.
        if (mBoxSet != null) {
            MusicDatabase db = (MusicDatabase) mDatabase;
            List<Album> albums = db.getAlbumsForBoxSet(mBoxSet);
            mBoxSet.toTemplateXML(xml, "boxset", albums, filePathHelper);
        }

        LookUpItem.exportToTemplateXML(xml, getSignedBy(), "signees", "signee");

        xml.appendDateForTemplateXml(getLastCleanedDateYear(), getLastCleanedDateMonth(), getLastCleanedDateDay(), "lastcleaneddate");
        // The <listendates> wrapper is written even when there are no listen dates, so a template
        // always finds the element.
        xml.appendOpenTag("listendates");
        for (EditListenDate listenDate : getListenDates()) {
            xml.appendDateForTemplateXml(listenDate.getYear(), listenDate.getMonth(), listenDate.getDay(), "listendate");
        }
        xml.appendCloseTag("listendates");

        xml.appendCloseTag("music");

        return xml;
    }

    /**
     * Albums have no backdrop image, so both backdrop checks answer false for every album.
     */
    @Override
    public boolean hasBackdrop()
    {
        return false;
    }

    @Override
    public boolean isBackdropStillUsed()
    {
        return false;
    }

    /**
     * Clears the link to the online database. An empty id makes isLinked return false.
     */
    @Override
    public void clearClzCoreIds()
    {
        setClzID("");
    }

    /**
     * Albums do nothing when a sync conflict is reported.
     */
    @Override
    public void updateConflictWithWithSyncItem(SyncItem syncItem)
    {
    }

    /**
     * A collection-status change first applies the base rules and then the same prefill values
     * used when an album is first added.
     */
    @Override
    public void applyQuickFillDataForCollectionStatusChange(PrefillData prefillData)
    {
        super.applyQuickFillDataForCollectionStatusChange(prefillData);
        applyQuickFillDataForInitialAdd(prefillData);
    }

    /**
     * Copies prefill values onto the album, but only those that are present: strings must be
     * non-empty, lists non-empty, and numbers non-null and, where checked, above 0. prefillData
     * must be a PrefillDataMusic, or the cast throws. Setters for lookups insert the named item
     * when it does not yet exist.
     */
    @Override
    public void applyQuickFillDataForInitialAdd(PrefillData prefillData)
    {
        super.applyQuickFillDataForInitialAdd(prefillData);
        if (prefillData == null)
            return;

        PrefillDataMusic music = (PrefillDataMusic) prefillData;
        if (!TextUtils.isEmpty(music.getLabel())) {
            setLabel(music.getLabel());
        }
        if (!CLZUtils.isEmpty(music.getGenres())) {
            setGenres(music.getGenres());
        }
        if (!TextUtils.isEmpty(music.getBoxSet())) {
            setBoxSet(music.getBoxSet());
        }
        if (!TextUtils.isEmpty(music.getFormat())) {
            setFormat(music.getFormat());
        }
        if (!TextUtils.isEmpty(music.getPackaging())) {
            setPackaging(music.getPackaging());
        }
        if (!TextUtils.isEmpty(music.getLocation())) {
            setLocation(music.getLocation());
        }
        if (music.getQuantity() != null) {
            setQuantity(music.getQuantity());
        }
        if (music.getMyRating() != null) {
            setMyRating(music.getMyRating());
        }
        if (!CLZUtils.isEmpty(music.getComposers())) {
            setComposers(music.getComposers());
        }
        if (!CLZUtils.isEmpty(music.getConductors())) {
            setConductors(music.getConductors());
        }
        if (!CLZUtils.isEmpty(music.getOrchestras())) {
            setOrchestras(music.getOrchestras());
        }
        if (!CLZUtils.isEmpty(music.getChoruses())) {
            setChoruses(music.getChoruses());
        }
        if (!TextUtils.isEmpty(music.getVinylColor())) {
            setVinylColor(music.getVinylColor());
        }
        // A weight of 0 or less counts as not set and leaves the current weight unchanged.
        if (music.getVinylWeight() != null && music.getVinylWeight() > 0) {
            setVinylWeight(music.getVinylWeight());
        }
        if (music.getRpm() != null) {
            setVinylRpm(music.getRpm());
        }
        if (music.isLive() != null) {
            setIsLive(music.isLive());
        }
        if (!CLZUtils.isEmpty(music.getSoundTypes())) {
            setSoundTypes(music.getSoundTypes());
        }
        if (!CLZUtils.isEmpty(music.getExtras())) {
            setExtras(music.getExtras());
        }
        if (!TextUtils.isEmpty(music.getSpars())) {
            setSpars(music.getSpars());
        }
        if (!TextUtils.isEmpty(music.getCountry())) {
            setCountry(music.getCountry());
        }
        if (!TextUtils.isEmpty(music.getOwner())) {
            setOwner(music.getOwner());
        }
        // The "today" option wins over an explicit date. Without it, each part of the date is
        // copied on its own when above 0, so a given month without a year changes only the month.
        if (music.getFillPurchaseDateWithToday() != null && music.getFillPurchaseDateWithToday()) {
            setPurchaseDateYear(CLZUtils.todayYear());
            setPurchaseDateMonth(CLZUtils.todayMonth());
            setPurchaseDateDay(CLZUtils.todayDayOfMonth());
        } else {
            if (music.getPurchaseDateYear() != null && music.getPurchaseDateYear() > 0) {
                setPurchaseDateYear(music.getPurchaseDateYear());
            }
            if (music.getPurchaseDateMonth() != null && music.getPurchaseDateMonth() > 0) {
                setPurchaseDateMonth(music.getPurchaseDateMonth());
            }
            if (music.getPurchaseDateDay() != null && music.getPurchaseDateDay() > 0) {
                setPurchaseDateDay(music.getPurchaseDateDay());
            }
        }
        if (!CLZUtils.isEmpty(music.getPurchasePrice())) {
            setPurchasePriceDecimal(music.getPurchasePrice());
        }
        if (!TextUtils.isEmpty(music.getStore())) {
            setStore(music.getStore());
        }
        if (!TextUtils.isEmpty(music.getPackageSleeveCondition())) {
            setCondition(music.getPackageSleeveCondition());
        }
        if (!TextUtils.isEmpty(music.getMediaCondition())) {
            setMediaCondition(music.getMediaCondition());
        }
        if (!CLZUtils.isEmpty(music.getTags())) {
            setTags(music.getTags());
        }
        if (!TextUtils.isEmpty(music.getNotes())) {
            setNotes(music.getNotes());
        }
        if (!CLZUtils.isEmpty(music.getCompositions())) {
            setCompositions(music.getCompositions());
        }
        if (!CLZUtils.isEmpty(music.getSignedBy())) {
            setSignedBy(music.getSignedBy());
        }
        // Same rule as the purchase date: today's date if asked for, otherwise each positive part
        // is copied separately.
        if (music.getFillLastCleanedDateWithToday() != null && music.getFillLastCleanedDateWithToday()) {
            setLastCleanedDateYear(CLZUtils.todayYear());
            setLastCleanedDateMonth(CLZUtils.todayMonth());
            setLastCleanedDateDay(CLZUtils.todayDayOfMonth());
        } else {
            if (music.getLastCleanedDateYear() != null && music.getLastCleanedDateYear() > 0) {
                setLastCleanedDateYear(music.getLastCleanedDateYear());
            }
            if (music.getLastCleanedDateMonth() != null && music.getLastCleanedDateMonth() > 0) {
                setLastCleanedDateMonth(music.getLastCleanedDateMonth());
            }
            if (music.getLastCleanedDateDay() != null && music.getLastCleanedDateDay() > 0) {
                setLastCleanedDateDay(music.getLastCleanedDateDay());
            }
        }
        // The today option replaces all listen dates with a single entry and returns, so an
        // explicit listen date in the same prefill is ignored.
        if (music.getFillListenDateWithToday() != null && music.getFillListenDateWithToday()) {
            List<EditListenDate> listenDates = new ArrayList<>();
            listenDates.add(new EditListenDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth()));
            setListenDates(listenDates);
            return;
        }
        // An explicit listen date needs a positive year. Missing month or day become 0; for
        // example, a year with null month and day is stored as (year, 0, 0). The list is replaced,
        // not appended to.
        if (music.getListenDateYear() != null && music.getListenDateYear() > 0) {
            Integer listenDateYear = music.getListenDateYear();
            Integer listenDateMonth = music.getListenDateMonth();
            Integer listenDateDay = music.getListenDateDay();
            int year = listenDateYear != null ? listenDateYear : 0;
            int month = listenDateMonth != null ? listenDateMonth : 0;
            int day = listenDateDay != null ? listenDateDay : 0;
            List<EditListenDate> listenDates = new ArrayList<>();
            listenDates.add(new EditListenDate(year, month, day));
            setListenDates(listenDates);
        }
    }

    /**
     * Lazy cache of the signee join rows. The setters set it to null so the next call queries
     * again.
     */
    private List<SignedBy> getSignedBy()
    {
        if (mSignedBy == null) {
            mSignedBy = getManyToManyFor(AlbumSignedBy.class, "albumsignedby", SignedBy.class, "signedby");
        }
        return mSignedBy;
    }

    private List<SignedBy> mSignedBy;

    /**
     * Clears the old signee rows, resets the cache, then adds one row per name. addManyToMany
     * looks up each name or inserts it.
     */
    public void setSignedBy(List<String> signedBys)
    {
        clearManyToManyFor(AlbumSignedBy.class);
        mSignedBy = null;

        addManyToMany(SignedBy.class, AlbumSignedBy.class, signedBys);
    }

    /**
     * Same as setSignedBy, but keeps the display and sort names that cloud sync delivers.
     */
    public void setSignedByWithParsedLookUpItems(List<VTDHelp.ParsedLookUpItem> parsedLookUpItems)
    {
        clearManyToManyFor(AlbumSignedBy.class);
        mSignedBy = null;

        addManyToManyWithSortName(SignedBy.class, AlbumSignedBy.class, parsedLookUpItems);
    }

    /**
     * Builds the short XML sent when an album is submitted to the online database: id, title,
     * artists, genres, label, release date, barcode, catalog number and one <detail type="disc">
     * element per disc. <live> is written only when the album is live.
     */
    @Override
    public String exportToSubmitToCoreXml()
    {
        XMLStringBuilder xml = new XMLStringBuilder();
        xml.appendOpenTag("music");
        xml.appendWithTagName(getClzID(), "bpalbumid");
        xml.appendWithTagName(getTitle(), "title");
        if (getIsLive()) {
            xml.appendYesNoWithTagName(getIsLive(), "live");
        }
        LookUpItem.exportToCoreSubmitXml(xml, getArtists(), "artists", "artist");
        LookUpItem.exportToCoreSubmitXml(xml, getGenres(), "genres", "genre");
        LookUpItem.exportToCoreSubmitXml(xml, mLabel, "label");
        xml.append(CLZStringUtils.dateToXML(getReleaseYear(), getReleaseDateMonth(), getReleaseDateDay(), "releasedate"));
        xml.appendWithTagName(mBarcode, "upc");
        xml.appendWithTagName(getCatalogNumber(), "labelnumber");
        xml.appendOpenTag("details");
        List<Disc> discs = getDiscs();
        for (Disc disc : discs) {
            xml.appendOpenTagWithAttr("detail", "type", "disc");
            disc.exportToCoreSubmitXml(xml, "", mDatabase);
            xml.appendCloseTag("detail");
        }
        xml.appendCloseTag("details");


        xml.appendCloseTag("music");

        return xml.toString();
    }

    /**
     * Removes rows that belong to this album before the album row itself is deleted: search
     * fields, the note, each disc through deleteDisc, loans, every join table, links and listen
     * dates. Everything after the loans runs inside one try block, so an SQLException there skips
     * the remaining steps.
     */
    @Override
    public void prepareForDelete()
    {
        super.prepareForDelete();

        try {
            if (getSearchFields() != null) {
                mDatabase.getDaoForClass(SearchFields.class).delete(getSearchFields());
                searchFields = null;
            }
            if (getPlotNote() != null) {
                mDatabase.getDaoForClass(PlotNote.class).delete(mPlotNote);
                mPlotNote = null;
            }

            // Each disc goes through deleteDisc so that Disc.prepareForDelete can remove its own
            // dependent rows first.
            if (mDiscs != null) {
                Iterator<Disc> iterator = mDiscs.iterator();
                while (iterator.hasNext()) {
                    Disc disc = iterator.next();
                    deleteDisc(disc);
                }
            }

            clearLoans();

            clearManyToManyFor(AlbumArtist.class);
            clearManyToManyFor(AlbumChorus.class);
            clearManyToManyFor(AlbumComposer.class);
            clearManyToManyFor(AlbumComposition.class);
            clearManyToManyFor(AlbumConductor.class);
            clearManyToManyFor(AlbumEngineer.class);
            clearManyToManyFor(AlbumExtra.class);
            clearManyToManyFor(AlbumGenre.class);
            clearManyToManyFor(AlbumOrchestra.class);
            clearManyToManyFor(AlbumProducer.class);
            clearManyToManyFor(AlbumSongwriter.class);
            clearManyToManyFor(AlbumSoundType.class);
            clearManyToManyFor(AlbumStudio.class);
            clearManyToManyFor(AlbumTag.class);
            clearManyToManyFor(AlbumMusician.class);
            clearManyToManyFor(AlbumSignedBy.class);

            setLinks(new ArrayList<Link>());

            clearListenDates();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes each loan collection, deletes a copy of it (so ORMLite does not iterate the
     * collection while its rows are being deleted) and refreshes again so the in-memory collection
     * is empty afterwards.
     */
    private void clearLoans()
    {
        if (mLoanV2s != null) {
            try {
                mLoanV2s.refreshCollection();
                mDatabase.getDaoForClass(LoanV2.class).delete(new ArrayList<LoanV2>(mLoanV2s));
                mLoanV2s.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (mLoans != null) {
            try {
                mLoans.refreshCollection();
                mDatabase.getDaoForClass(Loan.class).delete(new ArrayList<Loan>(mLoans));
                mLoans.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Collects the ids of every listen date and deletes them in one deleteIds call. A null
     * collection means there is nothing to delete.
     */
    private void clearListenDates()
    {

            if (mListenDates != null) {
                try {
                    List<Integer> listendateids = new ArrayList<Integer>();
                    Iterator<ListenDate> iterator = mListenDates.iterator();
                    while (iterator.hasNext()) {
                        ListenDate listenDate = iterator.next();
                        listendateids.add(listenDate.getId());
                    }
                    int deletedCount = mDatabase.getDaoForClass(ListenDate.class).deleteIds(listendateids);
                    if (deletedCount != listendateids.size()) {
                        return;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

    }
    /**
     * Adds up the track counts of the cached discs; for example, discs with 10 and 12 tracks give
     * 22. An album with no discs gives 0.
     */
    public int getNrTracks()
    {
        int result = 0;
        List<Disc> discs = getDiscs();
        for(Disc disc : discs) {
            result += disc.getNrTracks();
        }
        return result;
    }

    /**
     * Same sum as getNrTracks, but over discs the caller already has. This avoids the refresh that
     * getDiscs does on its first load.
     */
    public int fastGetNrTracks(Iterable<Disc> discs)
    {
        int result = 0;
        for (Disc disc : discs) {
            result += disc.getNrTracks();
        }
        return result;
    }

    /**
     * Adds up Disc.getDuration over the given discs, without loading anything. Seconds are
     * assumed, since the template export formats the same kind of sum with secondsToMinSec.
     */
    public int fastGetDuration(Iterable<Disc> discs)
    {
        int result = 0;
        for (Disc disc : discs) {
            result += disc.getDuration();
        }
        return result;
    }

    /**
     * Returns the cached disc list, building it on first use: it refreshes the foreign collection
     * from the database and copies it in index order. Later calls return the same list object
     * until some code sets mCachedDiscs to null.
     */
    public List<Disc> getDiscs()
    {
        if (mCachedDiscs == null) {
            mCachedDiscs = new ArrayList<Disc>();
            if (mDiscs != null) {
                try {
                    mDiscs.refreshCollection();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            for (Disc disc : mDiscs) {
                mCachedDiscs.add(disc);
            }
        }

        return mCachedDiscs;
    }

    /**
     * Rebuilds the album's free-text search column. It gathers title, subtitle, barcode, catalog
     * number, artists, composers, track data, tags, plot, notes and box-set name and barcode into
     * a HashSet, so duplicates are merged and order does not matter. The set is joined with
     * newlines, normalized and saved. Nothing happens when the album has no search-fields row.
     */
    @Override
    public void updateSearchFields(boolean doNotSaveToDB)
    {
        if (searchFields == null)
            return;

        final String itemSeparater = "\n";


        Set<String> searchValues = new HashSet<>();

        CollectionUtils.addIgnoreNull(searchValues, getTitle());
        CollectionUtils.addIgnoreNull(searchValues, getSubtitle());
        CollectionUtils.addIgnoreNull(searchValues, getBarcode());
        CollectionUtils.addIgnoreNull(searchValues, getCatalogNumber());

        // Resetting both caches makes the method read the join rows as they are now, including
        // rows added just before this call.
        mArtists = null;
        List<String> artistStrings = getArtistStrings();
        for (String artistString : artistStrings) {
            CollectionUtils.addIgnoreNull(searchValues, artistString);
        }
        mComposers = null;
        List<String> composerStrings = getComposerStrings();
        for (String composerString : composerStrings) {
            CollectionUtils.addIgnoreNull(searchValues, composerString);
        }

        mCachedDiscs = null;

        // While a file import is in progress, the discs and tracks exist only in the scheduled
        // lists. In that case track titles and people come from those lists instead of the
        // database.
        if (mScheduledDiscInsert != null) {
            for (Disc disc : mScheduledDiscInsert) {
                CollectionUtils.addAll(searchValues, disc.deepGetTrackTitles());
                List<Track> scheduledTrackInserts = disc.getScheduledTrackInserts();
                for (Track track : scheduledTrackInserts) {
                    CollectionUtils.addAll(searchValues, track.deepGetArtistNames(mDatabase));
                    CollectionUtils.addAll(searchValues, track.deepGetComposerNames(mDatabase));
                }
            }
        } else if (getDiscs() != null) {
            for (Disc disc : getDiscs()) {
                CollectionUtils.addAll(searchValues, disc.deepGetTrackTitles());
                CollectionUtils.addAll(searchValues, disc.deepGetArtistNames(mDatabase));
                CollectionUtils.addAll(searchValues, disc.deepGetComposerNames(mDatabase));
            }
        }
        searchValues.addAll(getTagStrings());
        if (!TextUtils.isEmpty(getPlot())) {
            searchValues.add(getPlot());
        }
        if (!TextUtils.isEmpty(getNotes())) {
            searchValues.add(getNotes());
        }

        if (!TextUtils.isEmpty(getBoxSetString())) {
            searchValues.add(getBoxSetString());
        }

        if (mBoxSet != null && !TextUtils.isEmpty(mBoxSet.getBarcode())) {
            searchValues.add(mBoxSet.getBarcode());
        }

        final String searchString = StringUtils.join(searchValues, itemSeparater);

        searchFields.search = CLZStringUtils.normalizeForSearching(searchString);


        try {
            mDatabase.getDaoForClass(SearchFields.class).update(searchFields);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Title first, then artists, separated by " - ". concatWithSeparatorNotNull decides how empty
     * parts are handled.
     */
    @Override
    public String getProgressString()
    {
        String artist = getArtistDisplayString();
        return CLZStringUtils.concatWithSeparatorNotNull(getTitle(), artist, " - ");
    }

    /**
     * Puts the composer list first when there is one, otherwise the artist list, followed by " - "
     * and the title.
     */
    @Override
    public String getUpdateAutoProgressString()
    {
        String artist = getArtistOrComposerString();
        return CLZStringUtils.concatWithSeparator(artist, getTitle(), " - ");
    }

    /**
     * Composers take precedence: an album with composers and artists returns only the composer
     * string.
     */
    public String getArtistOrComposerString()
    {
        if (StringUtils.isNotEmpty(getComposerDisplayString())) {
            return getComposerDisplayString();
        } else {
            return getArtistDisplayString();
        }
    }

    @Override
    public String getSyncLogTitle()
    {
        String artist = getArtistDisplayString();
        return CLZStringUtils.concatWithSeparator(artist, getTitle(), " - ");
    }

    /**
     * The argument must really be a SubCollection, or the cast throws ClassCastException.
     */
    @Override
    public void setSubCollection(SubCollectionBase subCollectionBase)
    {
        mSubCollection = (SubCollection)subCollectionBase;
    }
    @Override
    public SubCollection getSubCollection()
    {
        return mSubCollection;
    }

    public int getRecordingDateYear()
    {
        return mRecordingDateYear;
    }

    public void setRecordingDateYear(int recordingDateYear)
    {
        mRecordingDateYear = recordingDateYear;
    }

    public int getRecordingDateMonth()
    {
        return mRecordingDateMonth;
    }

    public void setRecordingDateMonth(int recordingDateMonth)
    {
        mRecordingDateMonth = recordingDateMonth;
    }

    public int getRecordingDateDay()
    {
        return mRecordingDateDay;
    }

    public void setRecordingDateDay(int recordingDateDay)
    {
        mRecordingDateDay = recordingDateDay;
    }

    /**
     * The decimal is converted to an integer by PriceStringUtils.getCentsForDecimal before it is
     * stored. getCurrentValueDecimal converts it back.
     */
    public void setCurrentValueDecimal(BigDecimal value)
    {
        mCurrentValueCents = PriceStringUtils.getCentsForDecimal(value);
    }

    public BigDecimal getCurrentValueDecimal()
    {
        return PriceStringUtils.getDecimalForCents(mCurrentValueCents);
    }

    /** @deprecated use setter for decimal */
    @Deprecated
    @Override
    public void setCurrentValue(String currentValue)
    {
        // Prices are handled only as decimals in this class. Any call to the string accessors
        // throws an Error at run time.
        throw new Error("Use setCurrentValueDecimal");
    }

    /** @deprecated use getter for decimal */
    @Deprecated
    @Override
    public String getCurrentValue()
    {
        throw new Error("Use getCurrentValueDecimal");
    }

    public void setPurchasePriceDecimal(BigDecimal value)
    {
        mPurchasePriceCents = PriceStringUtils.getCentsForDecimal(value);
    }

    public BigDecimal getPurchasePriceDecimal()
    {
        return PriceStringUtils.getDecimalForCents(mPurchasePriceCents);
    }

    /** @deprecated use setter for decimal */
    @Deprecated
    @Override
    public void setPurchasePrice(String purchasePrice)
    {
        throw new Error("Use getCurrentValueDecimal");
    }

    /** @deprecated use getter for decimal */
    @Deprecated
    @Override
    public String getPurchasePrice()
    {
        throw new Error("Use getCurrentValueDecimal");
    }

    public String getSubtitle()
    {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle)
    {
        mSubtitle = subtitle;
    }

    public String getSpars()
    {
        return Collectible.safeGetDisplayName(mSpars);
    }

    /**
     * Looks up the named SPARS entry and inserts it if it is missing, so calling this setter can
     * add a lookup row.
     */
    public void setSpars(String spars)
    {
        mSpars = mDatabase.getOrInsertLookUpItem(Spars.class, spars);
    }

    /**
     * Lazy caches for the relations of the same names. Each one is filled by its getter and set
     * back to null by its setter.
     */
    private List<SoundType> mSoundTypes;
    private List<Orchestra> mOrchestras;
    private List<Conductor> mConductors;
    private List<Composition> mCompositions;
    private List<Chorus> mChoruses;
    private List<Tag> mTags;
    private List<AlbumTag> mScheduledAlbumTagInsert;
    private List<Musician> mMusicians;
    private List<Songwriter> mSongwriters;
    private List<Producer> mProducers;
    private List<Engineer> mEngineers;
    private List<Studio> mStudios;
    private List<Extra> mExtras;
    private List<Genre> mGenres;


    /**
     * Refreshes the loans, then walks them in rank order and returns the first one without a
     * return date, or null if all are returned or there are none. The finally block closes the
     * iterator even when the method returns early from inside the loop.
     */
    private LoanV2 getMostRecentOpenLoan()
    {
        refreshLoanV2Collection();

        if (mLoanV2s != null) {
            CloseableIterator<LoanV2> iterator = mLoanV2s.closeableIterator();
            try {
                while (iterator.hasNext()) {
                    LoanV2 loan = iterator.next();
                    if (!loan.hasReturnDate()) {
                        return loan;
                    }
                }
            } finally {
                try {
                    iterator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void refreshLoanV2Collection()
    {
        if (mLoanV2s != null) {
            try {
                mLoanV2s.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the full XML that is sent to cloud sync. Element names must match those read by
     * updateWithConnectSyncXml, for example sorttitle, islive, soundtypes and originalreleasedate,
     * so that an album survives a round trip. Prices are written as plain decimals, and dates as
     * year, month and day parts.
     */
    @Override
    public String generateConnectXML(FilePathHelper helper)
    {
        XMLStringBuilder xml = new XMLStringBuilder();
        xml.appendOpenTag("music");

        xml.appendWithTagName(getClzID(), "bpalbumid");
        xml.appendWithTagName(getFrontCoverLargePath(), "coverfront");
        xml.appendWithTagName(getBackCoverPath(), "coverback");
        xml.appendWithTagName(getIndex(), "index");
        xml.appendWithTagName(getConnectHash(), "hash");
        xml.appendWithTagName(getTitle(), "title");
        xml.appendWithTagName(getRawSortTitle(),"sorttitle");
        xml.appendWithTagName(getNotes(), "notes");
        xml.appendWithTagName(getMyRating(), "myrating");

        CollectionStatus.exportToConnectXML(xml, collectionStatus);

        LookUpItem.exportToConnectXML(xml, mFormat, "format");
        LookUpItem.exportToConnectXML(xml, getGenres(), "genres", "genre");
        LookUpItem.exportToConnectXML(xml, getArtists(),"artists", "artist");
        LookUpItem.exportToConnectXML(xml, getComposers(), "composers", "composer");
        LookUpItem.exportToConnectXML(xml, mStore, "store");

        xml.appendWithTagName(getPurchasePriceDecimal(), "purchaseprice");
        xml.appendWithTagName(getCurrentValueDecimal(), "currentvalue");

        xml.append(CLZStringUtils.dateToXML(purchaseDateYear, purchaseDateMonth, purchaseDateDay, "purchasedate"));

        LookUpItem.exportToConnectXML(xml, mCondition, "condition");
        LookUpItem.exportToConnectXML(xml, mOwner, "owner");
        LookUpItem.exportToConnectXML(xml, mLabel, "label");

        xml.appendWithTagName(mCatalogNumber, "labelnumber");
        xml.appendWithTagName(mBarcode, "upc");
        xml.appendWithTagName(getQuantity(), "quantity");

        LookUpItem.exportToConnectXML(xml, mLocation, "location");
        LookUpItem.exportToConnectXML(xml, mCountry, "country");

        xml.append(CLZStringUtils.dateToXML(getReleaseYear(), getReleaseDateMonth(), getReleaseDateDay(), "releasedate"));

        LookUpItem.exportToConnectXML(xml, getTags(), "tags", "tag");

        // All loans are exported, returned or not, after a refresh so that rows added elsewhere
        // are included.
        xml.appendOpenTag("loans");
        if (mLoanV2s != null) {
            try {
                mLoanV2s.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            CloseableIterator<LoanV2> iterator = mLoanV2s.closeableIterator();
            try {
                while (iterator.hasNext()) {
                    LoanV2 loan = iterator.next();
                    loan.exportToCloudXML(xml);
                }
            } finally {
                try {
                    iterator.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        xml.appendCloseTag("loans");

        LookUpItem.exportToConnectXML(xml, mPackaging, "packaging");
        LookUpItem.exportToConnectXML(xml, mVinylColor, "vinylcolor");
        xml.appendWithTagName(mVinylWeight, "vinylweight");
        VinylRpm vinylRpm = getVinylRpm();
        if (vinylRpm == null) {
            vinylRpm = VinylRpm.NA;
        }
        // Same rpm encoding as in the template export: NA replaces null, and the id goes into the
        // listid attribute.
        xml.appendOpenTagWithAttr("rpm", "listid", Integer.toString(vinylRpm.getId()));
        xml.append(StringEscapeUtils.escapeXml(vinylRpm.getDisplayString()));
        xml.appendCloseTag("rpm");

        LookUpItem.exportToConnectXML(xml, mMediaCondition, "mediacondition");

        xml.append(CLZStringUtils.dateToXML(getOriginalReleaseDateYear(), getOriginalReleaseDateMonth(), getOriginalReleaseDateDay(), "originalreleasedate"));

        xml.appendUnixEpoch(mDateAdded, "addeddate");
        xml.appendUnixEpoch(mDateModified, "modifieddate");

        xml.appendOpenTag("discs");
        Disc.exportToConnectXML(xml, getDiscs(), "disc", mDatabase);
        xml.appendCloseTag("discs");

        XMLExport.exportToConnectXml(xml, mSubCollection, "collection");

        xml.append(CLZStringUtils.dateToXML(getRecordingDateYear(), getRecordingDateMonth(), getRecordingDateDay(), "recordingdate"));
        LookUpItem.exportToConnectXML(xml, getStudios(), "studios", "studio");
        LookUpItem.exportToConnectXML(xml, getExtras(), "extras", "extra");
        xml.appendYesNoWithTagName(getIsLive(), "islive");


        LookUpItem.exportToConnectXML(xml, getConductors(), "conductors", "conductor");
        LookUpItem.exportToConnectXML(xml, getOrchestras(), "orchestras", "orchestra");
        LookUpItem.exportToConnectXML(xml, getSoundTypes(), "soundtypes", "soundtype");

        xml.appendWithTagName(getSubtitle(), "subtitle");
        LookUpItem.exportToConnectXML(xml, mSpars, "sparscode");

        LookUpItem.exportToConnectXML(xml, getCompositions(), "compositions", "composition");
        LookUpItem.exportToConnectXML(xml, getChoruses(), "choruses", "chorus");

        // Songwriters, producers and engineers all go into one <credits> list.
        // updateWithConnectSyncXml sorts them back into the three relations by each credit's
        // roleid text.
        xml.appendOpenTag("credits");
        List<Songwriter> songwriters = getSongwriters();
        for (Songwriter songwriter : songwriters) {
            songwriter.toConnectXML(xml, "credit");
        }
        List<Producer> producers = getProducers();
        for (Producer producer : producers) {
            producer.toConnectXML(xml, "credit");
        }
        List<Engineer> engineers = getEngineers();
        for (Engineer engineer : engineers) {
            engineer.toConnectXML(xml, "credit");
        }
        xml.appendCloseTag("credits");

        // Looks up, or inserts, the Musician entity for each name to get its default instrument.
        // Musician.exportToConnectXml writes one <musician> element per instrument.
        xml.appendOpenTag("musicians");
        List<Musician> musicians = getMusicians();
        for (Musician musician :musicians) {
            com.renvinia.android.entity.Musician lookupItem = mDatabase.getOrInsertLookUpItem(com.renvinia.android.entity.Musician.class, musician.getName());
            musician.exportToConnectXml(xml, lookupItem.getDefaultInstrumentName());
        }
        xml.appendCloseTag("musicians");

        xml.appendOpenTag("links");
        List<Link> links = getLinks();
        for (Link link : links) {
            xml.appendOpenTag("link");
            xml.appendWithTagName(link.getDescription(), "description");
            xml.appendWithTagName(link.getUrl(), "url");
            xml.appendWithTagName("URL", "urltype");
            xml.appendCloseTag("link");
        }
        xml.appendCloseTag("links");

        if (mBoxSet != null) {
            mBoxSet.toConnectXML(xml, "boxset", getBoxSetOrder(), helper);
        }

        // Signees are written with the extra boolean argument of the LookUpItem helper, unlike the
        // other lookup lists above.
        LookUpItem.exportToConnectXML(xml, getSignedBy(), "signees", "signee", true);
        // Last-cleaned date is always written as nested year, month and day parts, including
        // zeros. Sync import reads these paths with getIntForPathNotNull.
        xml.appendOpenTag("lastcleaneddate");
        xml.appendWithTagName(mLastCleanedDateYear, "year");
        xml.appendWithTagName(mLastCleanedDateMonth, "month");
        xml.appendWithTagName(mLastCleanedDateDay, "day");
        xml.appendCloseTag("lastcleaneddate");
        List<EditListenDate> listenDates = getListenDates();
        xml.appendOpenTag("listendates");
        for (EditListenDate listenDate : listenDates) {
            xml.appendOpenTag("listendate");
            xml.appendWithTagName(listenDate.getYear(),"year");
            xml.appendWithTagName(listenDate.getMonth(),"month");
            xml.appendWithTagName(listenDate.getDay(),"day");
            xml.appendCloseTag("listendate");
        }
        xml.appendCloseTag("listendates");

        xml.appendCloseTag("music");

        return xml.toString();
    }


    /**
     * Returns a new list of EditListenDate copies in sortorder, so changing the list does not
     * change stored rows. mListenDates must not be null here. The iterator is closed quietly once
     * the loop ends.
     */
    public List<EditListenDate> getListenDates()
    {
        List<EditListenDate> listenDates = new ArrayList<EditListenDate>();
        CloseableIterator<ListenDate> iterator = mListenDates.closeableIterator();
        while (iterator.hasNext()) {
            ListenDate listenDate = iterator.next();
            listenDates.add(EditListenDate.getEditListenDateForListenDate(listenDate));
        }
        iterator.closeQuietly();

        return listenDates;
    }

    /**
     * Returns the first listen date in stored order, or null when there are none. Which date comes
     * first depends on the EditListenDate sort comparator used in setListenDates.
     */
    public EditListenDate getLastListenedDate()
    {
        List<EditListenDate> listenDates = getListenDates();
        if (!listenDates.isEmpty()) {
            return listenDates.get(0);
        }
        return null;
    }

    /**
     * Replaces all listen dates. Old rows are deleted, the given list is sorted in place (so the
     * caller's list changes), and new rows are added with sort orders 0, 1, 2 and so on. For
     * example, three dates are stored with orders 0, 1 and 2.
     */
    public void setListenDates(List<EditListenDate> listenDates)
    {
        clearListenDates();
        Collections.sort(listenDates, EditListenDate.getSORT_COMPARATOR());
        if (mListenDates != null) {
            int sortOrder = 0;
            for (EditListenDate listenDate : listenDates) {
                ListenDate ll = EditListenDate.getListenDateForEditListenDate(listenDate);
                ll.setSortOrder(sortOrder);
                mListenDates.add(ll);
                ++sortOrder;
            }
        }
    }

    /**
     * Merges the current dates with the new ones and rewrites them all through setListenDates.
     * Duplicates are kept, and the whole list is sorted again.
     */
    public void addListenDates(List<EditListenDate> listenDates)
    {
        List<EditListenDate> currentListenDates = new ArrayList<EditListenDate>();
        currentListenDates.addAll(getListenDates());
        currentListenDates.addAll(listenDates);
        setListenDates(currentListenDates);
    }

    public VinylRpm getVinylRpm()
    {
        return mVinylRpm;
    }

    public void setVinylRpm(VinylRpm vinylRpm)
    {
        mVinylRpm = vinylRpm;
    }

    public int getVinylWeight()
    {
        return mVinylWeight;
    }

    public void setVinylWeight(int vinylWeight)
    {
        mVinylWeight = vinylWeight;
    }

    /**
     * The lookup getters return a display name through safeGetDisplayName, which covers an unset
     * lookup. The matching setters look up the name and insert it if it is missing.
     */
    public String getVinylColor()
    {
        return LookUpItem.safeGetDisplayName(mVinylColor);
    }

    public void setVinylColor(String vinylColor)
    {
        mVinylColor = mDatabase.getOrInsertLookUpItem(VinylColor.class, vinylColor);
    }

    public String getMediaCondition()
    {
        return LookUpItem.safeGetDisplayName(mMediaCondition);
    }

    public void setMediaCondition(String mediaCondition)
    {
        mMediaCondition = mDatabase.getOrInsertLookUpItem(MediaCondition.class, mediaCondition);
    }

    public String getPackaging()
    {
        return LookUpItem.safeGetDisplayName(mPackaging);
    }

    public void setPackaging(String packaging)
    {
        mPackaging = mDatabase.getOrInsertLookUpItem(Packaging.class, packaging);
    }

    /**
     * Updates the album from one search-result <music> element. In ALBUM mode each field is
     * replaced only when overwritePersonalFields is on or the current value is empty. The return
     * value is true when a compared value changed. After moving into a child element the cursor is
     * moved back to the bookmark, because every read is relative to the album element.
     */
    public boolean updateWithCoreXml(Context context, BookMark bookMark, CoreUpdateSettings updateSettings, ParseDetails parseDetails, CoreSearchParameters coreSearchParameters)
    {
        UpdateResult result = new UpdateResult();

        boolean overwritePersonalFields = updateSettings.getOverwritePersonalFields();

        // Clears the disc cache so the disc passes below see the discs in their current state in
        // the database.
        mCachedDiscs = null;

        VTDNav nav = getNavigatorAtBookMark(bookMark);
        if (parseDetails == ParseDetails.ALBUM) {
            // The sort name comes from sortname, or otherwise from lastname and firstname joined
            // as "last, first"; for example first "A" and last "B" give "B, A". Artists are
            // compared only by count, so swapping one artist for another of the same count does
            // not set the result.
            if (overwritePersonalFields || getArtists().size() == 0) {
                BookMark rollbackBookMark = new BookMark(nav);
                List<Artist> newArtists = new ArrayList<Artist>();
                try {
                    if(nav.toElement(VTDNav.FIRST_CHILD,"artists")) {
                        if(nav.toElement(VTDNav.FIRST_CHILD,"artist")) {
                            do {
                                String displayName = textForTag(nav, "displayname");
                                String sortName = textForTag(nav, "sortname");
                                if (StringUtils.isEmpty(sortName)) {
                                    String firstName = textForTag(nav, "firstname");
                                    String lastName = textForTag(nav, "lastname");
                                    sortName = CLZStringUtils.concatWithSeparator(lastName, firstName, ", ");
                                }
                                Artist artist = mDatabase.getOrInsertLookUpItem(Artist.class, displayName, sortName);
                                newArtists.add(artist);
                            } while (nav.toElement(VTDNav.NEXT_SIBLING));
                        }
                    }
                } catch (NavException e) {
                    e.printStackTrace();
                }
                // Moves the cursor back to the album element, because the artist loop left it on
                // the last <artist>.
                rollbackBookMark.setCursorPosition();
                if (getArtists().size() != newArtists.size()) {
                    result.mResult = true;
                }
                mDatabase.insertLookUpItemList(this, newArtists, Artist.class, AlbumArtist.class);
            }

            if (overwritePersonalFields || StringUtils.isEmpty(mCatalogNumber)) {
                String catNumber = textForTag(nav, "labelnumber");
                if (!StringUtils.equals(catNumber, mCatalogNumber)) {
                    result.mResult = true;
                }
                mCatalogNumber = catNumber;
            }

            if (overwritePersonalFields || getComposers().size() == 0) {
                List<Composer> composers = lookupItemListForTag(nav, "composers", "composer", Composer.class, mDatabase);
                List<Composer> currentComposers = getComposers();
                if (composers.size() != currentComposers.size()) {
                    result.mResult = true;
                }
                mDatabase.insertLookUpItemList(this, composers, Composer.class, AlbumComposer.class);
            }

            if (overwritePersonalFields || TextUtils.isEmpty(getClzID())) {
                setClzID(textForTag(nav, "bpalbumid"));
            }
            // Compares integer price values instead of BigDecimal values, so two decimals that
            // convert to the same integer do not count as a change.
            if (overwritePersonalFields || getCurrentValueDecimal() == null) {
                BigDecimal decimal = XMLImport.parseDecimalFromCoreXml(nav, "currentvalue");
                if (PriceStringUtils.getCentsForDecimal(decimal) != mCurrentValueCents) {
                    result.mResult = true;
                }
                setCurrentValueDecimal(decimal);
            }
            if (overwritePersonalFields || StringUtils.isEmpty(getFormatString())) {
                Format format = lookupItemForTag(nav, "format", Format.class, mDatabase);
                if (!LookUpItem.isEqual(format, mFormat)) {
                    result.mResult = true;
                }
                mFormat = format;
            }
            if (overwritePersonalFields || getGenres().size() == 0) {
                List<Genre> genres = lookupItemListForTag(nav, "genres", "genre", Genre.class, mDatabase);
                if (getGenres().size() != genres.size()) {
                    result.mResult = true;
                }
                setGenres(LookUpItem.getDisplayStringList(genres));
            }
            if (overwritePersonalFields || StringUtils.isEmpty(getLabelString())) {
                Label label = lookupItemForTag(nav, "label", Label.class, mDatabase);
                if (!LookUpItem.isEqual(label, mLabel)) {
                    result.mResult = true;
                }
                mLabel = label;
            }
            if (overwritePersonalFields || StringUtils.isEmpty(getTitle())) {
                String title = textForTag(nav, "title");
                if (!StringUtils.equals(title, getTitle())) {
                    result.mResult = true;
                }
                setTitle(title);
            }
            if (overwritePersonalFields || StringUtils.isEmpty(getRawSortTitle())) {
                String sortTitle = textForTag(nav, "titlesort");
                if (!StringUtils.equals(sortTitle, getRawSortTitle())) {
                    result.mResult = true;
                }
                setSortTitle(sortTitle);
            }
            // The barcode comes from the <upc> inside the <match> child. The bookmark is reset
            // afterwards because toElement moved the cursor into <match>.
            if (overwritePersonalFields || StringUtils.isEmpty(getBarcode())) {
                try {
                    if(nav.toElement(VTDNav.FIRST_CHILD,"match")) {
                        String barcode = textForTag(nav, "upc");
                        if (!StringUtils.equals(barcode, getBarcode())) {
                            result.mResult = true;
                        }
                        setBarcode(barcode);
                    }
                } catch (NavException e) {
                    e.printStackTrace();
                }
                bookMark.setCursorPosition();
            }
            // The release date is filled in only when all three parts are 0, unless overwriting is
            // on. Each part that differs sets the result.
            if (overwritePersonalFields || (mReleaseYear == 0 && mReleaseDateMonth == 0 && mReleaseDateDay == 0)) {
                ParsedDate date =  parseDateForTag(nav, "releasedate");
                if (date.getYearInt() != mReleaseYear) {
                    result.mResult = true;
                }
                mReleaseYear = date.getYearInt();
                if (mReleaseDateMonth != date.getMonthInt()) {
                    result.mResult = true;
                }
                mReleaseDateMonth = date.getMonthInt();
                if (mReleaseDateDay != date.getDayInt()) {
                    result.mResult = true;
                }
                mReleaseDateDay = date.getDayInt();
            }

            // The live flag is always taken from the result, whatever overwritePersonalFields
            // says, and it is never counted as a change.
            setIsLive("yes".equals(textForTag(nav, "live")));

            // discs
            if (overwritePersonalFields || mDiscs.size() == 0) {
                if (toFC(nav, "details")) {
                    addDiscsFromDetailsBookMark(new BookMark(nav), 1, null);
                }
                bookMark.setCursorPosition();
            }

        }

        // Runs in both modes. Each <detail> is matched to an existing disc by bpdiscid, and
        // matching discs refresh their own fields. Details with no matching disc are skipped.
        if (parseDetails == ParseDetails.ALBUM || parseDetails == ParseDetails.DISC) {
            try {
                if(nav.toElement(VTDNav.FIRST_CHILD,"details")) {
                    if(nav.toElement(VTDNav.FIRST_CHILD,"detail")) {
                        do {
                            BookMark innerBookmark = new BookMark(nav);
                            String key = textForTag(nav, "bpdiscid");
                            Disc disc = getDiscWithID(key);
                            if (disc != null) {
                                disc.updateForSearchResult(innerBookmark, mDatabase);
                            }
                            innerBookmark.setCursorPosition();
                        } while (nav.toElement(VTDNav.NEXT_SIBLING));
                    }
                }
            } catch (NavException e) {
                e.printStackTrace();
            }
        }
        bookMark.setCursorPosition();

        return result.mResult;
    }

    /**
     * Returns null for an empty id. When several discs share the id, the last one in the
     * collection wins, because the loop does not stop at the first match.
     */
    private Disc getDiscWithID(final String discID)
    {
        if (StringUtils.isEmpty(discID))
            return null;

        Disc discToReturn = null;
        Iterator<Disc> iterator = mDiscs.iterator();
        while (iterator.hasNext()) {
            Disc disc = iterator.next();
            if (discID.equals(disc.getCLZDiscID())) {
                discToReturn = disc;
            }
        }
        return discToReturn;
    }

    /**
     * The general update entry point always uses ALBUM mode.
     */
    @Override
    public boolean updateWithCoreXml(Context context, BookMark bookMark, CoreUpdateSettings updateSettings, CoreSearchParameters coreSearchParameters, Prefs prefs, FilePathHelper helper)
    {

        return updateWithCoreXml(context, bookMark, updateSettings, ParseDetails.ALBUM, coreSearchParameters);
    }

    /**
     * Moves down to musiclist/music and then runs the normal update. The toFC results are not
     * checked, so if either element is missing the update starts from wherever the cursor stopped.
     */
    @Override
    public boolean updateDataWithCollectibleInfoXml(Context context, BookMark bookMark, CoreUpdateSettings updateSettings, CoreSearchParameters coreSearchParameters, Prefs prefs, FilePathHelper helper)
    {
        VTDNav nav = getNavigatorAtBookMark(bookMark);
        toFC(nav, "musiclist");
        toFC(nav, "music");
        BookMark mediaBookMark = new BookMark(nav);

        return updateWithCoreXml(context, mediaBookMark, updateSettings, coreSearchParameters, prefs, helper);
    }

    @Override
    public ImageUpdateResult updateCoversWithCollectibleInfoXml(BookMark bookMark, UpdateImageSettings updateSettings, Prefs prefs,
            FilePathHelper helper)
    {
        VTDNav nav = getNavigatorAtBookMark(bookMark);
        toFC(nav, "musiclist");
        toFC(nav, "music");
        BookMark mediaBookMark = new BookMark(nav);

        return updateCoversWithCoreXml(mediaBookMark, updateSettings,
                prefs, helper);
    }

    /**
     * Downloads a cover only when the album has none yet. A back cover also needs the
     * shouldDownloadBackCovers setting. The downloaded file goes through setFrontCoverFile or
     * setBackCoverFile and is then deleted. An IOException leaves that side's flag false. The
     * bookmark is reset after each side so the next textForTag reads from the album element.
     */
    @Override
    public ImageUpdateResult updateCoversWithCoreXml(BookMark bookMark, UpdateImageSettings updateImageSettings, Prefs prefs,
            FilePathHelper helper)
    {
        VTDNav nav = getNavigatorAtBookMark(bookMark);

        // The front cover's modified attribute is read first and passed along to setFrontCoverFile
        // with the image.
        long coverFrontModified = attributeLongForNameAtChild(nav, "coverfront", "modified");

        boolean frontCoverUpdated = false;
        boolean backCoverUpdated = false;


        if (!hasFrontCover()) {
            String coverFrontUrl = textForTag(nav, "coverfront");
            if (!TextUtils.isEmpty(coverFrontUrl)) {
                try {
                    File download = CoverDownloader.downloadCover(coverFrontUrl, helper, 5);
                    setFrontCoverFile(download, true, coverFrontModified, helper);
                    frontCoverUpdated = true;
                    download.delete();
                    frontCoverUpdated = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        bookMark.setCursorPosition();
        if (updateImageSettings.shouldDownloadBackCovers() && !hasBackCover()) {
            String coverBackUrl = textForTag(nav, "coverback");
            if (!TextUtils.isEmpty(coverBackUrl)) {
                try {
                    File download = CoverDownloader.downloadCover(coverBackUrl, helper, 5);
                    setBackCoverFile(download, true, helper);
                    download.delete();
                    backCoverUpdated = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        bookMark.setCursorPosition();

        // Only the front and back flags can be true; the other three result flags are always false
        // for albums.
        return new ImageUpdateResult(frontCoverUpdated, backCoverUpdated, false, false, false);
    }

    /**
     * Returns null when the album is not in a box set, otherwise the image path that the box set
     * gives.
     */
    @Override
    public String getBoxSetFrontCoverPath(FilePathHelper helper)
    {
        String boxSetCoverFilePath = null;
        if (mBoxSet != null) {
            boxSetCoverFilePath = mBoxSet.getBoxSetImagePath(helper);
        }
        return boxSetCoverFilePath;
    }

    @Override
    public String getBoxSetBackCoverPath(FilePathHelper helper)
    {
        String boxSetBackCoverFilePath = null;
        if (mBoxSet != null) {
            boxSetBackCoverFilePath = mBoxSet.getBoxSetBackCoverImagePath(helper);
        }
        return boxSetBackCoverFilePath;
    }

    @Override
    public boolean getCloudV2HasCustomBoxSetCover()
    {
        return true;
    }

    @Override
    public boolean getCloudV2HasCustomBoxSetBackCover()
    {
        return true;
    }

    /**
     * Imports an album from a file-import XML element. Scalar fields and lookups are set directly,
     * while artist, composer, tag, genre, disc and track rows are only scheduled.
     * prepareDelayedInsertsBuffers must have run first, since the scheduled lists are null before
     * that, and performDelayedInserts writes them afterwards.
     */
    @Override
    public void loadFromXML(BookMark bookMark) throws NavException
    {
        super.loadFromXML(bookMark);
        mCachedDiscs = null;

        VTDNav nav = getNavigatorAtBookMark(bookMark);
        setClzID(textForTag(nav, "clzid"));
        setTitle(textForTag(nav, "title"));
        mBarcode = textForTag(nav, "upc");
        mLocation = parseLookUpItem(nav, "location", Location.class);
        mFormat = parseLookUpItem(nav, "format", Format.class);

        ParsedDate releaseDate = parseDesktopImportDateForTag(nav, "releasedate");
        mReleaseYear = releaseDate.getYearInt();
        mReleaseDateMonth = releaseDate.getMonthInt();
        mReleaseDateDay = releaseDate.getDayInt();

        mLabel = parseLookUpItem(nav, "label", Label.class);
        mOwner = parseLookUpItem(nav, "owner", Owner.class);
        mStore = parseLookUpItem(nav, "store", Store.class);
        mCondition = parseLookUpItem(nav, "condition", Condition.class);
        mCountry = parseLookUpItem(nav, "country", Country.class);

        ParsedDate purchaseDate = parseDesktopImportDateForTag(nav, "purchasedate");
        setPurchaseDateYear(purchaseDate.getYearInt());
        setPurchaseDateMonth(purchaseDate.getMonthInt());
        setPurchaseDateDay(purchaseDate.getDayInt());

        // Join rows are built in memory and not saved here; performDelayedInserts creates them
        // later.
        for (Artist artist : parseLookupItemList(nav, "artists", "artist", Artist.class)) {
            AlbumArtist albumArtist = new AlbumArtist();
            albumArtist.setCollectible(this);
            albumArtist.setLookupItem(artist);
            mScheduledAlbumArtistInsert.add(albumArtist);
        }
        for (Composer composer : parseLookupItemList(nav, "composers", "composer", Composer.class)) {
            AlbumComposer albumComposer = new AlbumComposer();
            albumComposer.setCollectible(this);
            albumComposer.setLookupItem(composer);
            mScheduledAlbumComposerInsert.add(albumComposer);
        }

        mCatalogNumber = textForTag(nav, "labelnumber");

        for (Tag tag : parseLookupItemList(nav, "tags", "tag", Tag.class)) {
            AlbumTag albumTag = new AlbumTag();
            albumTag.setCollectible(this);
            albumTag.setLookupItem(tag);
            mScheduledAlbumTagInsert.add(albumTag);
        }
        for (Genre genre : parseLookupItemList(nav, "genres", "genre", Genre.class)) {
            AlbumGenre albumGenre = new AlbumGenre();
            albumGenre.setCollectible(this);
            albumGenre.setLookupItem(genre);
            mScheduledAlbumGenreInsert.add(albumGenre);
        }

        setMyRating(intForTag(nav, "myrating"));

        // Each disc parses itself and schedules its own tracks and track people. The album
        // collects those lists so performDelayedInserts can write them all at the end.
        if (nav.toElement(VTDNav.FIRST_CHILD, "discs") && nav.toElement(VTDNav.FIRST_CHILD, "disc")) {
            do {
                BookMark discBookMark = new BookMark(nav);

                Disc disc = new Disc();
                disc.setAlbum(this);
                disc.loadFromXML(discBookMark, mDatabase);
                mScheduledDiscInsert.add(disc);
                mScheduledTrackInsert.addAll(disc.getScheduledTrackInserts());
                mScheduledTrackArtistInsert.addAll(disc.getScheduledTrackArtistInserts());
                mScheduledTrackComposerInsert.addAll(disc.getScheduledTrackComposerInserts());

                discBookMark.setCursorPosition();
            } while (nav.toElement(VTDNav.NEXT_SIBLING));
        }
        // Moves the cursor back to the album element, because the disc loop left it on the last
        // <disc>.
        bookMark.setCursorPosition();

        // The note, unlike the scheduled rows, is saved at once, because getPlotNote has already
        // created a note row.
        getPlotNote().setNote(textForTag(nav, "notes"));
        try {
            mDatabase.getDaoForClass(PlotNoteBase.class).update(getPlotNote());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Every imported album is put into the subcollection with this fixed hash.
        setSubCollection(mDatabase.getSubCollectionForHash("CLZ-0000"));
    }

    /**
     * Writes the scheduled rows in this order: album join rows first, then discs, tracks, and the
     * track artist and composer rows last, so each row is created after the row it points to. The
     * lists are then set to null. An SQLException stops the writing at that point and leaves the
     * lists as they are.
     */
    @Override
    public void performDelayedInserts()
    {
        try {
            Iterator<AlbumArtist> albumArtistIterator = mScheduledAlbumArtistInsert.iterator();
            while (albumArtistIterator.hasNext()) {
                AlbumArtist artist = albumArtistIterator.next();
                mDatabase.getDaoForClass(AlbumArtist.class).create(artist);
            }
            Iterator<AlbumComposer> iterator = mScheduledAlbumComposerInsert.iterator();
            while (iterator.hasNext()) {
                AlbumComposer composer = iterator.next();
                mDatabase.getDaoForClass(AlbumComposer.class).create(composer);
            }
            Iterator<AlbumGenre> genreIterator = mScheduledAlbumGenreInsert.iterator();
            while (genreIterator.hasNext()) {
                AlbumGenre ag = genreIterator.next();
                mDatabase.getDaoForClass(AlbumGenre.class).create(ag);
            }

            Iterator<AlbumTag> tagIterator = mScheduledAlbumTagInsert.iterator();
            while (tagIterator.hasNext()) {
                AlbumTag ag = tagIterator.next();
                mDatabase.getDaoForClass(AlbumTag.class).create(ag);
            }

            Iterator<Disc> discIterator = mScheduledDiscInsert.iterator();
            while (discIterator.hasNext()) {
                Disc disc = discIterator.next();
                mDatabase.getDaoForClass(Disc.class).create(disc);
            }

            Iterator<Track> trackIterator = mScheduledTrackInsert.iterator();
            while (trackIterator.hasNext()) {
                Track track = trackIterator.next();
                mDatabase.getDaoForClass(Track.class).create(track);
            }

            Iterator<TrackArtist> trackArtistIterator = mScheduledTrackArtistInsert.iterator();
            while (trackArtistIterator.hasNext()) {
                TrackArtist trackArtist = trackArtistIterator.next();
                mDatabase.getDaoForClass(TrackArtist.class).create(trackArtist);
            }
            Iterator<TrackComposer> trackComposerIterator = mScheduledTrackComposerInsert.iterator();
            while (trackComposerIterator.hasNext()) {
                TrackComposer trackComposer = trackComposerIterator.next();
                mDatabase.getDaoForClass(TrackComposer.class).create(trackComposer);
            }
            mScheduledAlbumArtistInsert = null;
            mScheduledAlbumComposerInsert = null;
            mScheduledAlbumGenreInsert = null;
            mScheduledAlbumTagInsert = null;
            mScheduledTrackArtistInsert = null;
            mScheduledTrackComposerInsert = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Allocates empty lists for every delayed-insert buffer. This must run before loadFromXML adds
     * to them.
     */
    @Override
    public void prepareDelayedInsertsBuffers()
    {
        super.prepareDelayedInsertsBuffers();
        mScheduledAlbumArtistInsert = new ArrayList<AlbumArtist>();
        mScheduledAlbumComposerInsert = new ArrayList<AlbumComposer>();
        mScheduledAlbumGenreInsert = new ArrayList<AlbumGenre>();
        mScheduledAlbumTagInsert = new ArrayList<AlbumTag>();
        mScheduledDiscInsert = new ArrayList<Disc>();
        mScheduledTrackInsert = new ArrayList<Track>();
        mScheduledTrackArtistInsert = new ArrayList<>();
        mScheduledTrackComposerInsert = new ArrayList<>();
    }

    public String getCountryString()
    {
        return Collectible.safeGetDisplayName(mCountry);
    }

    public void setCountry(String country)
    {
        mCountry = mDatabase.getOrInsertLookUpItem(Country.class, country);
    }

    public String getLabelString()
    {
        return Collectible.safeGetDisplayName(mLabel);
    }

    public void setLabel(String label)
    {
        mLabel = mDatabase.getOrInsertLookUpItem(Label.class, label);
    }

    public String getConditionString()
    {
        return Collectible.safeGetDisplayName(mCondition);
    }

    public void setCondition(String condition)
    {
        mCondition = mDatabase.getOrInsertLookUpItem(Condition.class, condition);
    }

    public String getLocationString()
    {
        return Collectible.safeGetDisplayName(mLocation);
    }

    public void setLocation(String location)
    {
        mLocation = mDatabase.getOrInsertLookUpItem(Location.class, location);
    }

    public String getFormatString()
    {
        return Collectible.safeGetDisplayName(mFormat);
    }

    public void setFormat(Format format)
    {
        mFormat = format;
    }

    public void setFormat(String format)
    {
        mFormat = mDatabase.getOrInsertLookUpItem(Format.class, format);
    }

    public String getStoreString()
    {
        return Collectible.safeGetDisplayName(mStore);
    }

    public void setStore(String store)
    {
        mStore = mDatabase.getOrInsertLookUpItem(Store.class, store);
    }

    public String getOwnerString()
    {
        return Collectible.safeGetDisplayName(mOwner);
    }

    public void setOwner(String owner)
    {
        mOwner = mDatabase.getOrInsertLookUpItem(Owner.class, owner);
    }

    /**
     * Builds the composer list by hand and skips composers with an empty display name.
     * getComposerStrings below uses LookUpItem.getDisplayStringList instead.
     */
    public List<String> getcomposerStrings()
    {
        List<String> composerStrings = new ArrayList<String>();
        Iterator<Composer> iterator = getComposers().iterator();
        while (iterator.hasNext()) {
            Composer composer = iterator.next();
            if (StringUtils.isNotEmpty(composer.getDisplayName())) {
                composerStrings.add(composer.getDisplayName());
            }
        }
        return composerStrings;
    }

    public List<String> getComposerStrings()
    {
        return LookUpItem.getDisplayStringList(getComposers());
    }

    /**
     * Lazy cache of the composer join rows. setComposers, setConnectComposers and the search-field
     * and quick-search rebuilds set it back to null.
     */
    List<Composer> getComposers()
    {
        if (mComposers == null) {
            mComposers = getManyToManyFor(AlbumComposer.class, "albumcomposer", Composer.class, "composer");
        }
        return mComposers;
    }

    /**
     * Every list setter follows the same three steps: delete the join rows, reset the cache, then
     * add one row per name through addManyToMany. If the cache were not reset, getters would keep
     * returning the old list.
     */
    public void setComposers(List<String> composers)
    {

        clearManyToManyFor(AlbumComposer.class);
        mComposers = null;

        addManyToMany(Composer.class, AlbumComposer.class, composers);
    }

    private List<Composer> mComposers;

    public void setArtists(List<String> artists)
    {
        clearManyToManyFor(AlbumArtist.class);
        mArtists = null;

        addManyToMany(Artist.class, AlbumArtist.class, artists);
    }

    public void setEngineers(List<String> artists)
    {

        clearManyToManyFor(AlbumEngineer.class);
        mEngineers = null;

        addManyToMany(Engineer.class, AlbumEngineer.class, artists);
    }

    public void setChoruses(List<String> artists)
    {

        clearManyToManyFor(AlbumChorus.class);
        mChoruses = null;

        addManyToMany(Chorus.class, AlbumChorus.class, artists);
    }

    public void setCompositions(List<String> artists)
    {

        clearManyToManyFor(AlbumComposition.class);
        mCompositions = null;

        addManyToMany(Composition.class, AlbumComposition.class, artists);
    }

    public void setProducers(List<String> artists)
    {

        clearManyToManyFor(AlbumProducer.class);
        mProducers = null;

        addManyToMany(Producer.class, AlbumProducer.class, artists);
    }

    public void setConductors(List<String> artists)
    {

        clearManyToManyFor(AlbumConductor.class);
        mConductors = null;

        addManyToMany(Conductor.class, AlbumConductor.class, artists);
    }

    public void setTags(List<String> tags)
    {
        clearManyToManyFor(AlbumTag.class);
        mTags = null;


        addManyToMany(Tag.class, AlbumTag.class, tags);
    }

    public void setExtras(List<String> artists)
    {

        clearManyToManyFor(AlbumExtra.class);
        mExtras = null;

        addManyToMany(Extra.class, AlbumExtra.class, artists);
    }

    public void setOrchestras(List<String> artists)
    {

        clearManyToManyFor(AlbumOrchestra.class);
        mOrchestras = null;

        addManyToMany(Orchestra.class, AlbumOrchestra.class, artists);
    }

    public void setSongwriters(List<String> artists)
    {

        clearManyToManyFor(AlbumSongwriter.class);
        mSongwriters = null;

        addManyToMany(Songwriter.class, AlbumSongwriter.class, artists);
    }

    public void setGenres(List<String> genres)
    {
        clearManyToManyFor(AlbumGenre.class);
        mGenres = null;

        addManyToMany(Genre.class, AlbumGenre.class, genres);
    }

    public void setStudios(List<String> artists)
    {

        clearManyToManyFor(AlbumStudio.class);
        mStudios = null;

        addManyToMany(Studio.class, AlbumStudio.class, artists);
    }

    public void setSoundTypes(List<String> artists)
    {

        clearManyToManyFor(AlbumSoundType.class);
        mSoundTypes = null;

        addManyToMany(SoundType.class, AlbumSoundType.class, artists);
    }

    /**
     * The setConnect variants build rows from ParsedLookUpItem values, so sync also keeps each
     * entry's sort name.
     */
    public void setConnectArtists(List<VTDHelp.ParsedLookUpItem> parsedLookUpItems)
    {
        clearManyToManyFor(AlbumArtist.class);
        mArtists = null;

        addManyToManyWithSortName(Artist.class, AlbumArtist.class, parsedLookUpItems);
    }

    public void setConnectComposers(List<VTDHelp.ParsedLookUpItem> lookUpItems)
    {
        clearManyToManyFor(AlbumComposer.class);
        mComposers = null;

        addManyToManyWithSortName(Composer.class, AlbumComposer.class, lookUpItems);
    }

    public void setConnectSongwriters(List<VTDHelp.ParsedLookUpItem> lookUpItems)
    {
        clearManyToManyFor(AlbumSongwriter.class);
        mSongwriters = null;

        addManyToManyWithSortName(Songwriter.class, AlbumSongwriter.class, lookUpItems);
    }

    public void setConnectProducers(List<VTDHelp.ParsedLookUpItem> lookUpItems)
    {
        clearManyToManyFor(AlbumProducer.class);
        mProducers = null;

        addManyToManyWithSortName(Producer.class, AlbumProducer.class, lookUpItems);
    }

    public void setConnectEngineers(List<VTDHelp.ParsedLookUpItem> lookUpItems)
    {
        clearManyToManyFor(AlbumEngineer.class);
        mEngineers = null;

        addManyToManyWithSortName(Engineer.class, AlbumEngineer.class, lookUpItems);
    }

    /**
     * Returns artist display names and skips empty ones. The template and sync exports use the
     * artist entities themselves.
     */
    public List<String> getArtistStrings()
    {
        List<String> composerStrings = new ArrayList<String>();
        Iterator<Artist> iterator = getArtists().iterator();
        while (iterator.hasNext()) {
            Artist composer = iterator.next();
            if (StringUtils.isNotEmpty(composer.getDisplayName())) {
                composerStrings.add(composer.getDisplayName());
            }
        }
        return composerStrings;
    }

    /**
     * Joins artist names with ", "; an album without artists gives an empty string.
     */
    public String getArtistDisplayString()
    {
        return StringUtils.join(LookUpItem.getDisplayStringList(getArtists()), ", ");
    }

    List<Artist> getArtists()
    {
        if (mArtists == null) {
            mArtists = getManyToManyFor(AlbumArtist.class, "albumartist", Artist.class, "artist");
        }
        return mArtists;
    }

    public String getComposerDisplayString()
    {
        return StringUtils.join(LookUpItem.getDisplayStringList(getComposers()), ", ");
    }

    public boolean getIsLive()
    {
        return mLive;
    }

    public void setIsLive(boolean live)
    {
        mLive = live;
    }

    public String getBarcode()
    {
        return mBarcode;
    }

    public void setBarcode(String barcode)
    {
        mBarcode = barcode;
    }

    public String getCatalogNumber()
    {
        return mCatalogNumber;
    }

    public void setCatalogNumber(String catalogNumber)
    {
        mCatalogNumber = catalogNumber;
    }

    public int getMyRating()
    {
        return mMyRating;
    }

    public void setMyRating(int myRating)
    {
        mMyRating = myRating;
    }

    public int getReleaseYear()
    {
        return mReleaseYear;
    }

    public void setReleaseYear(int releaseYear)
    {
        mReleaseYear = releaseYear;
    }

    public int getReleaseDateMonth()
    {
        return mReleaseDateMonth;
    }

    public void setReleaseDateMonth(int releaseDateMonth)
    {
        mReleaseDateMonth = releaseDateMonth;
    }

    public int getReleaseDateDay()
    {
        return mReleaseDateDay;
    }

    public void setReleaseDateDay(int releaseDateDay)
    {
        mReleaseDateDay = releaseDateDay;
    }

    public int getOriginalReleaseDateYear()
    {
        return mOriginalReleaseDateYear;
    }

    public void setOriginalReleaseDateYear(int originalReleaseDateYear)
    {
        mOriginalReleaseDateYear = originalReleaseDateYear;
    }

    public int getOriginalReleaseDateMonth()
    {
        return mOriginalReleaseDateMonth;
    }

    public void setOriginalReleaseDateMonth(int originalReleaseDateMonth)
    {
        mOriginalReleaseDateMonth = originalReleaseDateMonth;
    }

    public int getOriginalReleaseDateDay()
    {
        return mOriginalReleaseDateDay;
    }

    public void setOriginalReleaseDateDay(int originalReleaseDateDay)
    {
        mOriginalReleaseDateDay = originalReleaseDateDay;
    }

    public long getDateAdded()
    {
        return mDateAdded;
    }

    /**
     * Only the Date argument is used. The year, month and day parameters are ignored because the
     * column holds a single Unix timestamp.
     */
    @Override
    public void setDateAdded(Date date, int year, int month, int day)
    {
        mDateAdded = CLZUtils.getUnixTimeStampForDate(date);
    }

    @Override
    public void setDateModified(Date date, int year, int month, int day)
    {
        mDateModified = CLZUtils.getUnixTimeStampForDate(date);
    }

    public String getNotes()
    {
        return getPlotNote().getNote();
    }

    /**
     * Writes the new text into the note row and saves that row at once; the album row does not
     * have to be saved for this.
     */
    public void setNotes(String notes)
    {
        getPlotNote().setNote(notes);
        try {
            mDatabase.getDaoForClass(PlotNoteBase.class).update(getPlotNote());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getPlot()
    {
        if (getPlotNote() != null) {
            return getPlotNote().getPlot();
        }
        return "";
    }

    /**
     * Creates and saves an empty note the first time it is needed. The field is set even if the
     * insert fails, so an unsaved note object can be returned in that case.
     */
    @Override
    public PlotNoteBase getPlotNote()
    {
        if (mPlotNote == null) {
            PlotNote plotNote = new PlotNote();
            try {
                mDatabase.getDaoForClass(PlotNote.class).create(plotNote);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mPlotNote = plotNote;
        }
        return mPlotNote;
    }

    /**
     * Does nothing: the album keeps its own lazily created note.
     */
    @Override
    public <T extends PlotNoteBase> void setPlotNote(T plotNote)
    {
    }

    public String getBoxSetString()
    {
        return Collectible.safeGetDisplayName(mBoxSet);
    }

    /**
     * Looks up the box set by name and inserts it if it is missing. The order within the box set
     * is not changed here.
     */
    public void setBoxSet(String boxSetString)
    {
        mBoxSet = mDatabase.getOrInsertLookUpItem(BoxSet.class, boxSetString);
    }

    public int getBoxSetOrder()
    {
        return mBoxSetOrder;
    }

    public void setBoxSetOrder(int boxSetOrder)
    {
        mBoxSetOrder = boxSetOrder;
    }

    /**
     * Reloads the discs, then takes the first disc whose id is neither empty nor "0". If no disc
     * qualifies, "0" is used; for example discs with ids "", "0" and "X" give "X". The album id
     * comes from the clzID field.
     */
    public ClzIdMusic getClzIdMusic()
    {
        String clzDiscID = "0";
        mCachedDiscs = null;
        if (mDiscs != null) {
            try {
                mDiscs.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // the first disc with a real CLZ disc id is used
        List<Disc> discs = getDiscs();
        for (Disc disc : discs) {
            if (StringUtils.isNotEmpty(disc.getCLZDiscID()) && !"0".equals(disc.getCLZDiscID())) {
                clzDiscID = disc.getCLZDiscID();
                break;
            }
        }

        return new ClzIdMusic(clzID, clzDiscID);
    }

    /**
     * An album counts as linked only when its id is non-empty and not "0".
     */
    @Override
    public boolean isLinked()
    {
        return StringUtils.isNotEmpty(getClzID()) && !"0".equals(getClzID());
    }

    /**
     * Adds up the durations of the cached discs; an album without discs gives 0.
     */
    public int getDuration()
    {
        List<Disc> discs = getDiscs();
        int result = 0;
        for(Disc disc : discs) {
            result += disc.getDuration();
        }

        return result;
    }

    /**
     * Replaces the whole album with the state sent by cloud sync. Unlike updateWithCoreXml, every
     * field is overwritten, and a value missing from the XML clears the local one. After each
     * section that enters child elements the cursor is moved back to the album element, because
     * each later read starts from there.
     */
    @Override
    public void updateWithConnectSyncXml(BookMark bookMark, FilePathHelper helper, Prefs prefs)
    {
        mCachedDiscs = null;

        VTDNav nav = getNavigatorAtBookMark(bookMark);

        setConnectHash(textForTag(nav, "hash"));
        setClzID(textForTag(nav, "bpalbumid"));

        setConnectArtists(getParsedLookUpItemsForConnectXml(nav, "artists", "artist"));
        setTitle(textForTag(nav, "title"));
        setSortTitle(textForTag(nav, "sorttitle"));
        setMyRating(intForTag(nav, "myrating"));
        setNotes(textForTag(nav, "notes"));
        setFormat(parseConnectLookUpItemForTag(nav, "format"));
        setLabel(parseConnectLookUpItemForTag(nav, "label"));
        setCatalogNumber(textForTag(nav, "labelnumber"));
        setCountry(parseConnectLookUpItemForTag(nav, "country"));
        setGenres(parseConnectLookUpItemListForTag(nav, "genres", "genre"));

        ParsedDate releaseDate = parseConnectSyncDateForTag(nav, "releasedate");
        setReleaseYear(releaseDate.getYearInt());
        setReleaseDateMonth(releaseDate.getMonthInt());
        setReleaseDateDay(releaseDate.getDayInt());

        setBarcode(textForTag(nav, "upc"));
        setQuantity(intForTag(nav, "quantity"));

        setIndex(intForTag(nav, "index"));

        setLocation(parseConnectLookUpItemForTag(nav, "location"));
        int statusID = attributeIntForNameAtChild(nav, "collectionstatus", "listid");
        CollectionStatus collectionStatus = CollectionStatus.statusForCode(statusID);
        setCollectionStatus(collectionStatus);
        setOwner(parseConnectLookUpItemForTag(nav, "owner"));
        setCondition(parseConnectLookUpItemForTag(nav, "condition"));

        setCurrentValueDecimal(XMLImport.parseDecimalFromConnectXml(nav, "currentvalue"));
        setPurchasePriceDecimal(XMLImport.parseDecimalFromConnectXml(nav, "purchaseprice"));

        setStore(parseConnectLookUpItemForTag(nav, "store"));

        ParsedDate purchaseDate = parseConnectSyncDateForTag(nav, "purchasedate");
        setPurchaseDateYear(purchaseDate.getYearInt());
        setPurchaseDateMonth(purchaseDate.getMonthInt());
        setPurchaseDateDay(purchaseDate.getDayInt());

        setTags(parseConnectLookUpItemListForTag(nav, "tags", "tag"));

        // Sync rebuilds the discs from scratch: all local discs are deleted, then each <disc> is
        // created first (so it has an id), filled from the XML and saved.
        deleteAllDiscs();

        bookMark.setCursorPosition();

        if (toFC(nav, "discs")) {
            if (toFC(nav, "disc")) {
                do {
                    BookMark rollbackBookMark = new BookMark(nav);

                    Disc disc = new Disc();
                    disc.setAlbum(this);
                    try {
                        mDatabase.getDaoForClass(Disc.class).create(disc);
                        disc.updateWithConnectSyncXML(rollbackBookMark, mDatabase);
                        mDatabase.getDaoForClass(Disc.class).update(disc);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    rollbackBookMark.setCursorPosition();
                } while (toNextSibling(nav));
            }
        }

        bookMark.setCursorPosition();

        // Loans are replaced as well. Each parsed loan is created, then LoanV2Base.fixRanks
        // renumbers all of them, and each one is saved again so the new ranks are stored. The
        // collection is refreshed at the end.
        clearLoans();

        List<LoanV2> loans = new ArrayList<>();

        try {
            if (nav.toElement(VTDNav.FIRST_CHILD, "loans")) {
                if(nav.toElement(VTDNav.FIRST_CHILD,"loan")) {
                    do {
                        BookMark rollbackBookMark = new BookMark(nav);

                        LoanV2 loan = new LoanV2();
                        loan.parseCloudLoan(rollbackBookMark, mDatabase);
                        loan.setCollectible(this);

                        rollbackBookMark.setCursorPosition();

                        try {
                            mDatabase.getDaoForClass(LoanV2.class).create(loan);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        loans.add(loan);
                    } while (nav.toElement(VTDNav.NEXT_SIBLING));
                }
            }
        } catch (NavException e) {
            e.printStackTrace();
        }
        bookMark.setCursorPosition();

        LoanV2Base.fixRanks(loans);

        try {
            Dao<LoanV2,Integer> daoForClass = mDatabase.getDaoForClass(LoanV2.class);
            for (LoanV2 loan : ListUtils.emptyIfNull(loans)) {
                daoForClass.update(loan);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (mLoanV2s != null) {
            try {
                mLoanV2s.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        bookMark.setCursorPosition();

        setPackaging(parseConnectLookUpItemForTag(nav, "packaging"));
        setVinylColor(parseConnectLookUpItemForTag(nav, "vinylcolor"));
        setVinylWeight(intForTag(nav, "vinylweight"));

        // A listid that is missing or not a number gives NA through vinylRpmForId.
        String vinylRpm = attributeForNameAtChild(nav, "rpm", "listid");
        setVinylRpm(VinylRpm.vinylRpmForId(vinylRpm));

        setMediaCondition(parseConnectLookUpItemForTag(nav, "mediacondition"));

        ParsedDate originalReleaseDate = parseConnectSyncDateForTag(nav, "originalreleasedate");
        setOriginalReleaseDateYear(originalReleaseDate.getYearInt());
        setOriginalReleaseDateMonth(originalReleaseDate.getMonthInt());
        setOriginalReleaseDateDay(originalReleaseDate.getDayInt());

        mDateAdded = parseUnixEpoch(nav, "addeddate");
        mDateModified = parseUnixEpoch(nav, "modifieddate");

        setConnectComposers(getParsedLookUpItemsForConnectXml(nav, "composers", "composer"));

        // Without a <collection> element the album leaves any subcollection.
        if (toFC(nav, "collection")) {
            mSubCollection = SubCollectionBase.getOrInsertFromCloudXml(nav, mDatabase, SubCollection.class);
        } else {
            mSubCollection = null;
        }
        bookMark.setCursorPosition();

        ParsedDate recordingDate = parseConnectSyncDateForTag(nav, "recordingdate");
        setRecordingDateYear(recordingDate.getYearInt());
        setRecordingDateMonth(recordingDate.getMonthInt());
        setRecordingDateDay(recordingDate.getDayInt());

        setStudios(parseConnectLookUpItemListForTag(nav, "studios", "studio"));
        setExtras(parseConnectLookUpItemListForTag(nav, "extras", "extra"));
        boolean live = boolvalueForTag(nav, "islive");
        setIsLive(live);

        // Conductors are resolved one by one with their sort names and allowInsert set to true,
        // then written through insertLookUpItemList after the old rows are cleared.
        List<Conductor> conductorList = new ArrayList<Conductor>();
        List<VTDHelp.ParsedLookUpItem> conductors = getParsedLookUpItemsForConnectXml(nav, "conductors", "conductor");
        for (VTDHelp.ParsedLookUpItem conductor : conductors) {
            Conductor c = mDatabase.getOrInsertLookUpItem(Conductor.class, conductor.getDisplayName(), conductor.getSortName(), true);
            conductorList.add(c);
        }

        clearManyToManyFor(AlbumConductor.class);
        mConductors = null;

        mDatabase.insertLookUpItemList(this, conductorList, Conductor.class, AlbumConductor.class);

        setOrchestras(parseConnectLookUpItemListForTag(nav, "orchestras", "orchestra"));
        setSoundTypes(parseConnectLookUpItemListForTag(nav, "soundtypes", "soundtype"));

        bookMark.setCursorPosition();

        // Subtitle and SPARS are set on the fields directly, without the setters.
        mSubtitle = textForTag(nav, "subtitle");
        mSpars = mDatabase.getOrInsertLookUpItem(Spars.class, parseDisplayNameForLookUpItem(nav, "sparscode"));

        setCompositions(parseConnectLookUpItemListForTag(nav, "compositions", "composition"));
        setChoruses(parseConnectLookUpItemListForTag(nav, "choruses", "chorus"));

        List<VTDHelp.ParsedLookUpItem> producers = new ArrayList<VTDHelp.ParsedLookUpItem>();
        List<VTDHelp.ParsedLookUpItem> engineers = new ArrayList<VTDHelp.ParsedLookUpItem>();
        List<VTDHelp.ParsedLookUpItem> songwriters = new ArrayList<VTDHelp.ParsedLookUpItem>();

        // Each <credit> is sorted by its roleid text: dfProducer, dfSongwriter or dfEngineer.
        // Credits with any other role, or without a <person>, are dropped. The three lists then
        // replace the stored relations, so a role missing from the XML ends up empty.
        if (toFC(nav, "credits")) {
            if(toFC(nav, "credit")) {
                do {
                    BookMark rollbackBookMark = new BookMark(nav);

                    String roleid = textForTag(nav, "roleid");
                    String displayName;
                    String sortName;
                    if (toFC(nav, "person")) {
                        displayName = textForTag(nav, "displayname");
                        sortName = textForTag(nav, "sortname");
                        if ("dfProducer".equals(roleid)) {
                            VTDHelp.ParsedLookUpItem lookUpItem = new VTDHelp.ParsedLookUpItem(displayName, sortName);
                            producers.add(lookUpItem);
                        } else if ("dfSongwriter".equals(roleid)) {
                            VTDHelp.ParsedLookUpItem lookUpItem = new VTDHelp.ParsedLookUpItem(displayName, sortName);
                            songwriters.add(lookUpItem);
                        } else if ("dfEngineer".equals(roleid)) {
                            VTDHelp.ParsedLookUpItem lookUpItem = new VTDHelp.ParsedLookUpItem(displayName, sortName);
                            engineers.add(lookUpItem);
                        }
                    }
                    rollbackBookMark.setCursorPosition();

                } while (toNextSibling(nav));
            }
        }

        setConnectProducers(producers);
        setConnectEngineers(engineers);
        setConnectSongwriters(songwriters);

        bookMark.setCursorPosition();
        // Links are cleared first, so a sync without <links> removes every link. New links are
        // numbered from 1 in document order; three links get orders 1, 2 and 3.
        setLinks(new ArrayList<Link>());
        if (toFC(nav, "links")) {
            if(toFC(nav, "link")) {
                int order = 1;
                List<Link> links = new ArrayList<Link>();
                do {
                    Link link = new Link();
                    String url = textForTag(nav, "url");
                    String description = textForTag(nav, "description");
                    link.setUrl(url);
                    link.setDescription(description);
                    link.setOrder(order++);
                    links.add(link);
                } while (toNextSibling(nav));
                setLinks(links);
            }
        }

        bookMark.setCursorPosition();

        // Musician rows are grouped by display name. The first time a name appears, its lookup
        // item is fetched or inserted and its default instrument is set from the person's
        // <instrument>. Each row then adds the instrument from its own <instrument> element. For
        // example, rows (A, guitar), (A, vocals) and (B, none) give A with [guitar, vocals] and B
        // with [].
        List<Musician> musicians = new ArrayList<Musician>();
        Map<String, Musician> musicianMap = new HashMap<String, Musician>();
        if (toFC(nav, "musicians")) {
            if(toFC(nav, "musician")) {
                do {
                    BookMark rollbackBookMark = new BookMark(nav);

                    String displayName = null;
                    String sortName = null;
                    String instrumentPersonString = null;

                    if (toFC(nav, "person")) {
                        displayName = textForTag(nav, "displayname");
                        sortName = textForTag(nav, "sortname");
                        instrumentPersonString = parseDisplayNameForLookUpItem(nav, "instrument");
                    }
                    rollbackBookMark.setCursorPosition();
                    String instrumentString = null;
                    if (toFC(nav, "instrument")) {
                        instrumentString = textForTag(nav, "displayname");
                    }
                    rollbackBookMark.setCursorPosition();

                    Musician musician = musicianMap.get(displayName);
                    if (musician == null) {
                        com.renvinia.android.entity.Musician musicianLookupItem = mDatabase.getOrInsertLookUpItem(com.renvinia.android.entity.Musician.class, displayName, sortName, true);
                        musician = new Musician(displayName, sortName, new ArrayList<String>(), musicianLookupItem.getId());
                        musicianMap.put(displayName,musician);
                        musicians.add(musician);
                        musicianLookupItem.setDefaultInstrument(mDatabase.getOrInsertLookUpItem(Instrument.class, instrumentPersonString));
                        mDatabase.saveLookupItemChanges(musicianLookupItem);
                    }
                    musician.addInstrument(instrumentString);
                } while (toNextSibling(nav));
            }
        }

        bookMark.setCursorPosition();
        // allowInsert is true so musicians that are not known locally are created.
        setMusicians(musicians, true);

        // A <boxset> element assigns the album to that box set (inserting it if new), lets the box
        // set load its own details and takes the album's rank. Without the element, the box set is
        // removed and the order goes back to the default.
        if (toFC(nav, "boxset")) {
            String displayName = textForTag(nav, "displayname");
            BoxSet boxSet = mDatabase.getOrInsertLookUpItem(BoxSet.class, displayName);
            if (boxSet != null) {
                mBoxSet = boxSet;
                boxSet.loadFromConnectXml(new BookMark(nav), helper);
                mBoxSetOrder = intForTag(nav, "rank");
                try {
                    mDatabase.getDaoForClass(BoxSet.class).update(boxSet);
                } catch (SQLException e) {
                    e .printStackTrace();
                }
            } else {
                mBoxSet = null;
                mBoxSetOrder = CLZUtils.safeParseInt(BOXSET_ORDER_DEFAULT_VALUE);
            }
        } else {
            mBoxSet = null;
            mBoxSetOrder = CLZUtils.safeParseInt(BOXSET_ORDER_DEFAULT_VALUE);
        }
        bookMark.setCursorPosition();

        setSignedByWithParsedLookUpItems(getParsedLookUpItemsForConnectXml(nav, "signees", "signee"));

        // Each last-cleaned part is read as a non-null int from its nested path.
        int lastCleanedDateYear = VTDHelpKt.getIntForPathNotNull(nav, "lastcleaneddate/year", null);
        int lastCleanedDateMonth = VTDHelpKt.getIntForPathNotNull(nav, "lastcleaneddate/month", null);
        int lastCleanedDateDay = VTDHelpKt.getIntForPathNotNull(nav, "lastcleaneddate/day", null);

        setLastCleanedDateYear(lastCleanedDateYear);
        setLastCleanedDateMonth(lastCleanedDateMonth);
        setLastCleanedDateDay(lastCleanedDateDay);

        // Listen dates replace the local ones through setListenDates, which sorts them and numbers
        // them from 0; an empty <listendates> clears them all.
        List<EditListenDate> listenDates = new ArrayList<>();
        if (toFC(nav, "listendates")) {
            if (toFC(nav, "listendate")) {
                do {
                    BookMark rollbackBookmark = new BookMark(nav);

                    EditListenDate listenDate = new EditListenDate(intForTag(nav, "year"), intForTag(nav, "month"), intForTag(nav, "day"));

                    listenDates.add(listenDate);

                    rollbackBookmark.setCursorPosition();
                } while (toNextSibling(nav));
            }
        }
        setListenDates(listenDates);
    }

    /**
     * Returns a new list of the link rows in order. The iterator is closed quietly after the loop.
     */
    public List<Link> getLinks()
    {
        List<Link> links = new ArrayList<Link>();
        CloseableIterator<Link> iterator = mLinks.closeableIterator();
        while (iterator.hasNext()) {
            Link link = iterator.next();
            links.add(link);
        }
        iterator.closeQuietly();

        return links;
    }

    /**
     * Deletes every current link row by id, then adds each given link to the foreign collection,
     * which inserts it for this album. When mLinks is null nothing is deleted or added.
     */
    public void setLinks(List<Link> links) {

        if (mLinks != null) {
                List<Integer> linkids = new ArrayList<Integer>();
                Iterator<Link> iterator = mLinks.iterator();
                while (iterator.hasNext()) {
                    Link link = iterator.next();
                    linkids.add(link.getId());
                }
                try {
                    mDatabase.getDaoForClass(Link.class).deleteIds(linkids);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            Iterator<Link> it = links.iterator();
            while (it.hasNext()) {
                Link link = it.next();
                mLinks.add(link);
            }
        }
    }

    /**
     * Reloads the discs, deletes each one through deleteDisc, then resets the cache and refreshes
     * again so both the cache and the collection are empty.
     */
    private void deleteAllDiscs() {

            mCachedDiscs = null;
            if (mDiscs != null) {
                try {
                    mDiscs.refreshCollection();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

        List<Disc> discs = getDiscs();
        for (Disc disc : discs) {
                deleteDisc(disc);
            }
        mCachedDiscs = null;
        if (mDiscs != null) {
            try {
                mDiscs.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Disc.prepareForDelete runs before the disc row is deleted, so the disc can remove its
     * dependent rows first.
     */
    private void deleteDisc(Disc disc)
    {
        disc.prepareForDelete(mDatabase);
        try {
            mDatabase.getDaoForClass(Disc.class).delete(disc);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the cache and reloads the collection. mergeAlbums calls this on each sub-album after
     * moving its discs away.
     */
    public void refreshDiscs()
    {
        mCachedDiscs = null;
        if (mDiscs != null) {
            try {
                mDiscs.refreshCollection();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the current track total into the cached count column. It reads discs through
     * getDiscs, so a stale cache gives a stale count.
     */
    public void updateNumberOfTracks()
    {
        mNumberOfTracks = getNrTracks();
    }

    public int getCachedNumberOfTracks()
    {
        return mNumberOfTracks;
    }

    public void updateTotalDuration()
    {
        mTotalDuration = getDuration();
    }

    public int getCachedTotalDuration()
    {
        return mTotalDuration;
    }

    public int getLastCleanedDateYear()
    {
        return mLastCleanedDateYear;
    }

    public void setLastCleanedDateYear(int lastCleanedDateYear)
    {
        mLastCleanedDateYear = lastCleanedDateYear;
    }

    public int getLastCleanedDateMonth()
    {
        return mLastCleanedDateMonth;
    }

    public void setLastCleanedDateMonth(int lastCleanedDateMonth)
    {
        mLastCleanedDateMonth = lastCleanedDateMonth;
    }

    public int getLastCleanedDateDay()
    {
        return mLastCleanedDateDay;
    }

    public void setLastCleanedDateDay(int lastCleanedDateDay)
    {
        mLastCleanedDateDay = lastCleanedDateDay;
    }

    /**
     * Loads musicians in join-row sortorder with one joined query that returns one row per
     * musician and instrument pair. Rows with the same display name are merged into one Musician
     * whose instruments keep row order. The result is cached until setMusicians resets it. On
     * SQLException the list built so far is cached.
     */
    public List<Musician> getMusicians()
    {
        if (mMusicians == null) {
            final List<Musician> musicians = new ArrayList<Musician>();
            try {
                final Dao<AlbumMusician,Integer> albumMusicianDao = mDatabase.getDaoForClass(AlbumMusician.class);
                QueryBuilder<AlbumMusician, Integer> musicianIdQueryBuilder = albumMusicianDao.queryBuilder();
                // A subquery on the join table that selects the musician ids of this album,
                // ordered by sortorder. The outer query filters on it and joins it.
                musicianIdQueryBuilder.selectColumns("lookupitem_id");
                musicianIdQueryBuilder.where()
                        .eq("collectible_id", id);
                musicianIdQueryBuilder.orderBy("sortorder", true);

                final Dao<com.renvinia.android.entity.Musician,Integer> musicianDao = mDatabase.getDaoForClass(com.renvinia.android.entity.Musician.class);
                QueryBuilder<com.renvinia.android.entity.Musician,Integer> musicianQueryBuilder = musicianDao.queryBuilder();
                musicianQueryBuilder.where().in("id", musicianIdQueryBuilder);

                musicianQueryBuilder.leftJoin(musicianIdQueryBuilder);

                musicianIdQueryBuilder.leftJoin(mDatabase.getDaoForClass(Instrument.class).queryBuilder());

                musicianQueryBuilder.selectRaw(DatabaseHelper.compileColumns("musician", "displayname"), DatabaseHelper.compileColumns("musician", "sortname"), DatabaseHelper.compileColumns("instrument", "displayname"), DatabaseHelper.compileColumns("musician", "id"));
                final Map<String,Musician> musicianMap = new HashMap<String, Musician>();
                // one row per musician/instrument pair; rows of the same musician are merged
                DatabaseHelper.loopCursorForQuery(musicianDao, musicianQueryBuilder, (row, cursor) -> {
                    String displayname = cursor.getString(0);
                    String sortname = cursor.getString(1);
                    String instrument = cursor.getString(2);
                    int musicianId = cursor.getInt(3);
                    Musician musician = musicianMap.get(displayname);
                    if (musician == null) {
                        musician = new Musician(displayname, sortname, new ArrayList<String>(), musicianId);
                        musicianMap.put(displayname,musician);
                        musicians.add(musician);
                    }
                    musician.addInstrument(instrument);
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mMusicians = musicians;
        }
        return mMusicians;
    }

    public List<String> getMusicianStrings()
    {
        List<String> musicianStrings = new ArrayList<String>();
        for (Musician musician : getMusicians()) {
            musicianStrings.add(musician.getName());
        }
        return musicianStrings;
    }

    /**
     * Value object for one musician on this album: names, the database id and an ordered list of
     * instruments. The constructor copies the given instruments into its own list.
     */
    public static class Musician {
        private final String mName;
        private final String mSortName;
        private final List<String> mInstruments = new ArrayList<String>();
        private final int mDatabaseId;

        public Musician(String name, String sortName, List<String> instruments, int databaseId)
        {
            mName = name;
            mSortName = sortName;
            mInstruments.addAll(instruments);
            mDatabaseId = databaseId;
        }

        public String getName()
        {
            return mName;
        }

        public String getSortName()
        {
            return mSortName;
        }

        public List<String> getInstruments()
        {
            return mInstruments;
        }

        /**
         * Compares names and instrument lists position by position, so order matters and sort
         * names are ignored. For example [A(guitar), B()] and [B(), A(guitar)] are not the same.
         */
        public static boolean areTheSameForEdit(List<Musician> list1, List<Musician> list2)
        {
            if (list1.size() != list2.size()) {
                return false;
            }

            for (int i = 0; i < list1.size(); i++) {
                Musician musician1 = list1.get(i);
                Musician musician2 = list2.get(i);

                if (!musician1.getName().equals(musician2.getName())) {
                    return false;
                }

                if (!musician1.getInstruments().equals(musician2.getInstruments())) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Empty or null instruments are skipped, so a musician row without an instrument leaves
         * the list empty.
         */
        public void addInstrument(String instrument)
        {
            if (!TextUtils.isEmpty(instrument)) {
                mInstruments.add(instrument);
            }
        }

        /**
         * Writes one <musician> element per instrument, or a single element with a null instrument
         * when the list is empty.
         */
        private XMLStringBuilder exportToConnectXml(XMLStringBuilder xml, String defaultInstrumentString)
        {
            if (getInstruments().isEmpty()) {
                exportToConnectXml(xml, mName, mSortName, defaultInstrumentString, null);
            } else {
                for (String instrument : getInstruments()) {
                    exportToConnectXml(xml, mName, mSortName, defaultInstrumentString, instrument);
                }
            }

            return xml;
        }

        /**
         * The sort name is written both as sortname and as lastname. The person's default
         * instrument and the row's instrument go into two separate <instrument> elements.
         */
        private static void exportToConnectXml(XMLStringBuilder xml, String name, String sortName, String defaultInstrumentString, String instrument)
        {
            xml.appendOpenTag("musician");

            xml.appendOpenTagWithAttr("role", "id", "cdMusician");
            xml.append("Musician");
            xml.appendCloseTag("role");
            xml.appendWithTagName("dfMusician", "roleid");

            xml.appendOpenTag("person");
            xml.appendWithTagName(name, "displayname");
            xml.appendWithTagName(sortName, "sortname");
            xml.appendWithTagName(sortName, "lastname");
            xml.appendOpenTag("instrument");
            xml.appendWithTagName(defaultInstrumentString, "displayname");
            xml.appendCloseTag("instrument");
            xml.appendCloseTag("person");

            xml.appendOpenTag("instrument");
            xml.appendWithTagName(instrument, "displayname");
            xml.appendCloseTag("instrument");

            xml.appendCloseTag("musician");
        }

        /**
         * Nothing is written, not even the wrapper, for a null or empty list.
         */
        public static void exportToTemplateXml(XMLStringBuilder xml, List<Musician> musicians)
        {
            if (musicians != null && musicians.size() > 0) {
                xml.appendOpenTag("musicians");
                for (Musician musician : musicians) {
                    musician.exportToTemplateXml(xml);
                }
                xml.appendCloseTag("musicians");
            }
        }

        void exportToTemplateXml(XMLStringBuilder xml)
        {
            xml.appendOpenTag("musician");
            xml.appendWithTagName(mName, "displayname");

            xml.appendOpenTag("instruments");
            for (String instrument : mInstruments) {
                xml.appendWithTagName(instrument, "instrument");
            }
            xml.appendCloseTag("instruments");

            // The url element is written only for a positive database id.
            if (mDatabaseId > 0) {
                xml.appendWithTagName("http://musician_" + mDatabaseId + ".html", "url");
            }
            xml.appendCloseTag("musician");
        }
    }

    /**
     * Replaces all musician rows. Each named musician is looked up, or inserted when allowInsert
     * is set, and then gets one join row with a null instrument, or one row per instrument. Before
     * each insert, a query checks whether the same row already exists, so a name repeated in the
     * input is stored once. sortOrder goes up only when a row is created; A[guitar, vocals] and
     * B[] give orders 0, 1 and 2.
     */
    public void  setMusicians(List<Musician> musicians, boolean allowInsert)
    {
        clearManyToManyFor(AlbumMusician.class);
        mMusicians = null;

        try {
            Dao<AlbumMusician, Integer> albumMusicianDao = mDatabase.getDaoForClass(AlbumMusician.class);
            int sortOrder = 0;
            for (Musician musician : musicians) {
                if (musician != null && !TextUtils.isEmpty(musician.getName())) {
                    com.renvinia.android.entity.Musician musicianLookupItem = mDatabase.getOrInsertLookUpItem(com.renvinia.android.entity.Musician.class, musician.getName(), musician.getSortName(), allowInsert);
                    if (musician.getInstruments().isEmpty()) {
                        QueryBuilder<AlbumMusician, Integer> albumBuilder = albumMusicianDao.queryBuilder();
                        albumBuilder.where()
                                .eq("collectible_id", getId())
                                .and()
                                .eq("lookupitem_id", musicianLookupItem.getId())
                                .and()
                                .isNull("instrument");
                        albumBuilder.orderBy("sortorder", true);
                        List<AlbumMusician> query = albumBuilder.query();
                        if (query.size() == 0) {
                            AlbumMusician albumMusician = new AlbumMusician();
                            albumMusician.setCollectible(this);
                            albumMusician.setLookupItem(musicianLookupItem);
                            albumMusician.setSortOrder(sortOrder);
                            albumMusicianDao.create(albumMusician);
                            ++sortOrder;
                        }
                    } else {
                        List<String> instruments = musician.getInstruments();
                        for (String instrument : instruments) {
                            Instrument instrumentLookupItem = mDatabase.getOrInsertLookUpItem(Instrument.class, instrument);
                            QueryBuilder<AlbumMusician, Integer> albumBuilder = albumMusicianDao.queryBuilder();
                            albumBuilder.where()
                                    .eq("collectible_id", getId())
                                    .and()
                                    .eq("lookupitem_id", musicianLookupItem.getId())
                                    .and()
                                    .eq("instrument", instrumentLookupItem);
                            albumBuilder.orderBy("sortorder", true);
                            List<AlbumMusician> query = albumBuilder.query();
                            if (query.size() == 0) {
                                AlbumMusician albumMusician = new AlbumMusician();
                                albumMusician.setCollectible(this);
                                albumMusician.setLookupItem(musicianLookupItem);
                                albumMusician.setInstrument(instrumentLookupItem);
                                albumMusician.setSortOrder(sortOrder);
                                albumMusicianDao.create(albumMusician);
                                ++sortOrder;
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the musician entities through the generic join helper, without the instrument data
     * that getMusicians adds.
     */
    List<com.renvinia.android.entity.Musician> getMusicianEntities()
    {
        return getManyToManyFor(AlbumMusician.class, "albummusician", com.renvinia.android.entity.Musician.class, "musician");
    }

    public List<String> getSongwriterStrings()
    {
        return LookUpItem.getDisplayStringList(getSongwriters());
    }

    List<Songwriter> getSongwriters()
    {
        if (mSongwriters == null) {
            mSongwriters = getManyToManyFor(AlbumSongwriter.class, "albumsongwriter", Songwriter.class, "songwriter");
        }
        return mSongwriters;
    }

    public List<String> getProducerStrings()
    {
        return LookUpItem.getDisplayStringList(getProducers());
    }

    List<Producer> getProducers()
    {
        if (mProducers == null) {
            mProducers = getManyToManyFor(AlbumProducer.class, "albumproducer", Producer.class, "producer");
        }
        return mProducers;
    }

    public List<String> getEngineerStrings()
    {
        return LookUpItem.getDisplayStringList(getEngineers());
    }

    List<Engineer> getEngineers()
    {
        if (mEngineers == null) {
            mEngineers = getManyToManyFor(AlbumEngineer.class, "albumengineer", Engineer.class, "engineer");
        }
        return mEngineers;
    }

    public List<String> getStudioStrings()
    {
        return LookUpItem.getDisplayStringList(getStudios());
    }

    List<Studio> getStudios()
    {
        if (mStudios == null) {
            mStudios = getManyToManyFor(AlbumStudio.class, "albumstudio", Studio.class, "studio");
        }
        return mStudios;
    }

    public List<String> getExtraStrings()
    {
        return LookUpItem.getDisplayStringList(getExtras());
    }

    List<Extra> getExtras()
    {
        if (mExtras == null) {
            mExtras = getManyToManyFor(AlbumExtra.class, "albumextra", Extra.class, "extra");
        }
        return mExtras;
    }

    public List<String> getGenreStrings()
    {
        return LookUpItem.getDisplayStringList(getGenres());
    }

    List<Genre> getGenres()
    {
        if (mGenres == null) {
            mGenres = getManyToManyFor(AlbumGenre.class, "albumgenre", Genre.class, "genre");
        }
        return mGenres;
    }

    public List<String> getChorusStrings()
    {
        return LookUpItem.getDisplayStringList(getChoruses());
    }

    List<Chorus> getChoruses()
    {
        if (mChoruses == null) {
            mChoruses = getManyToManyFor(AlbumChorus.class, "albumchorus", Chorus.class, "chorus");
        }
        return mChoruses;
    }

    public List<String> getCompositionStrings()
    {
        return LookUpItem.getDisplayStringList(getCompositions());
    }

    List<Composition> getCompositions()
    {
        if (mCompositions == null) {
            mCompositions = getManyToManyFor(AlbumComposition.class, "albumcomposition", Composition.class, "composition");
        }
        return mCompositions;
    }

    public List<String> getConductorStrings()
    {
        return LookUpItem.getDisplayStringList(getConductors());
    }

    List<Conductor> getConductors()
    {
        if (mConductors == null) {
            mConductors = getManyToManyFor(AlbumConductor.class, "albumconductor", Conductor.class, "conductor");
        }
        return mConductors;
    }

    public List<String> getOrchestraStrings()
    {
        return LookUpItem.getDisplayStringList(getOrchestras());
    }

    List<Orchestra> getOrchestras()
    {
        if (mOrchestras == null) {
            mOrchestras = getManyToManyFor(AlbumOrchestra.class, "albumorchestra", Orchestra.class, "orchestra");
        }
        return mOrchestras;
    }

    public List<String> getSoundTypeStrings()
    {
        return LookUpItem.getDisplayStringList(getSoundTypes());
    }

    List<SoundType> getSoundTypes()
    {
        if (mSoundTypes == null) {
            mSoundTypes = getManyToManyFor(AlbumSoundType.class, "albumsoundtype", SoundType.class, "soundtype");
        }
        return mSoundTypes;
    }

    public List<String> getTagStrings()
    {
        return LookUpItem.getDisplayStringList(getTags());
    }

    List<Tag> getTags()
    {
        if (mTags == null) {
            mTags = getManyToManyFor(AlbumTag.class, "albumtag", Tag.class, "tag");
        }
        return mTags;
    }

    public List<String> getSignedByStrings()
    {
        return LookUpItem.getDisplayStringList(getSignedBy());
    }

    /**
     * Makes the discs match the edited list. Each EditDisc is matched to a stored disc by connect
     * hash; when none matches, a new disc with a new hash is created. The disc is updated and
     * given its position as index. Stored discs not in the list are then deleted. For example,
     * edits [h1, new] over stored h1 and h2 give h1 at index 0, a new disc at 1, and h2 deleted.
     */
    public void updateWithEditDiscs(List<EditDisc> editDiscList)
    {
        try {
            mDiscs.refreshCollection();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<Disc> discs = new ArrayList<>();
        Iterator<EditDisc> iterator = editDiscList.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            EditDisc editDisc = iterator.next();
            Disc disc = getDiscWithHash(editDisc.getConnectHash());
            if (disc == null) {
                try {
                    disc = new Disc();
                    disc.setAlbum(this);
                    disc.setConnectHash(CLZStringUtils.getNewConnectHash());
                    final Dao<Disc, Integer> discDao = mDatabase.getDaoForClass(Disc.class);
                    discDao.createIfNotExists(disc);
                    discDao.refresh(disc);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            disc.updateWithEditDisc(editDisc, mDatabase);
            disc.setIndex(index);

            discs.add(disc);

            try {
                mDatabase.getDaoForClass(Disc.class).update(disc);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            ++index;
        }

        // The ids are collected after the loop because new discs only get their ids once they are
        // created.
        Set<Integer> discIds = new HashSet<>();
        for (Disc disc : discs) {
            discIds.add(disc.getId());
        }

        try {
            mDiscs.refreshCollection();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Iterator<Disc> discIterator = mDiscs.iterator();
        while (discIterator.hasNext()) {
            Disc disc = discIterator.next();
            if (!discIds.contains(Integer.valueOf(disc.getId()))) {
                deleteDisc(disc);
            }
        }
    }

    /**
     * Returns null for an empty hash. When several discs share a hash, the last match wins.
     */
    private Disc getDiscWithHash(final String connectHash)
    {
        if (StringUtils.isEmpty(connectHash))
            return null;

        Disc discToReturn = null;

        Iterator<Disc> iterator = mDiscs.iterator();
        while(iterator.hasNext()) {
            Disc disc = iterator.next();
            if (connectHash.equals(disc.getConnectHash(mDatabase)))
                discToReturn = disc;
        }

        return discToReturn;
    }

    /**
     * Moves all discs of the sub-albums onto this album. Its own discs keep their order and are
     * numbered from 0, the moved discs follow, and untitled discs take this album's title. For
     * example, 2 own discs get 0 and 1, and 3 moved discs get 2, 3 and 4. The album is then marked
     * dirty, stamped as modified, recomputed and saved, and only after that are the sub-albums
     * recorded as deleted and removed.
     */
    public void mergeAlbums(List<Album> subAlbums)
    {
        mCachedDiscs = null;

        try {
            int index = 0;
            Dao<Disc, Integer> discDao = mDatabase.getDaoForClass(Disc.class);
            List<Disc> discs = getDiscs();
            for (Disc disc : discs) {
                if (TextUtils.isEmpty(disc.getTitle()))
                    disc.setTitle(getTitle());

                disc.setIndex(index);
                discDao.update(disc);
                ++index;
            }
            for (Album album : subAlbums) {
                List<Disc> subDiscs = album.getDiscs();
                for (Disc disc : subDiscs) {
                    disc.setAlbum(this);
                    if (TextUtils.isEmpty(disc.getTitle()))
                        disc.setTitle(getTitle());
                    disc.setIndex(index);

                    discDao.update(disc);
                    ++index;
                }

                // Clears the sub-album's disc cache so it no longer lists the discs that were
                // moved away before it is deleted.
                album.refreshDiscs();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        setDirty(true);
        setDateModified(new Date(), CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth());

        syncDuplicateFields();
        mCachedDiscs = null;

        try {
            mDatabase.getDaoForClass(Album.class).update(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (Album subAlbum : subAlbums) {
            mDatabase.addToDeleted(subAlbum);
            mDatabase.deleteCollectible(subAlbum);
        }
    }

    /**
     * Recomputes the stored quick-search columns and the cached track count and duration. The
     * artist and composer caches are reset first so current join rows are used. Each list is
     * joined with newlines and normalized in the same way as the search fields.
     */
    @Override
    public void syncDuplicateFields()
    {
        // update quick search fields
        mQuickSearchTitle = CLZStringUtils.normalizeForSearching(getTitle());

        mArtists = null;
        List<String> artistStrings = getArtistStrings();
        final String itemSeparater = "\n";
        mQuickSearchArtists = CLZStringUtils.normalizeForSearching(StringUtils.join(artistStrings, itemSeparater));

        mComposers = null;
        List<String> composerStrings = getComposerStrings();

        mQuickSearchComposers = CLZStringUtils.normalizeForSearching(StringUtils.join(composerStrings, itemSeparater));

        updateNumberOfTracks();
        updateTotalDuration();
    }

    /**
     * A new album starts with quantity 1.
     */
    @Override
    public void setDefaultValues()
    {
        setQuantity(1);
    }

    /**
     * Adds one disc for each <detail> element under the bookmark. Each disc is created first so it
     * has an id, then filled from the result, and then its title is replaced by albumTitle, which
     * can be null. A disc whose parsed index is 0 gets startIndex, which goes up by one per disc;
     * with startIndex 1, discs parsed with index 0 get 1, 2, 3 and so on.
     */
    public void addDiscsFromDetailsBookMark(BookMark bookMark, int startIndex, String albumTitle)
    {
        VTDNav nav = bookMark.getNav();

        if (toFC(nav, "detail")) {
            do {
                BookMark discBookmark = new BookMark(nav);

                Disc disc = new Disc();
                disc.setAlbum(this);
                try {
                    mDatabase.getDaoForClass(Disc.class).create(disc);
                    disc.updateForSearchResult(discBookmark, mDatabase);
                    disc.setTitle(albumTitle); // overwrite disc title with the album title from the search result
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (disc.getIndex() == 0) {
                    disc.setIndex(startIndex);
                }
                try {
                    mDatabase.getDaoForClass(Disc.class).update(disc);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                ++startIndex;

                discBookmark.setCursorPosition();

                mCachedDiscs = null;
            } while (toNextSibling(nav));
        }
    }

    /**
     * Parses the result XML and adds discs from every <music> element. Each element receives the
     * same startIndex, because the callee's increments only change its own copy of the parameter.
     * Nothing happens when the XML does not parse.
     */
    public void addDiscsFromSearchResult(CoreSearchResult coreSearchResult, int startIndex)
    {
        BookMark bookMark = rootBookmarkForXMLString(coreSearchResult.getResultXML());

        if (bookMark == null)
            return;

        VTDNav nav = bookMark.getNav();
        if (nav == null)
            return;

        if (toFC(nav, "musiclist")) {
            if (toFC(nav, "music")) {
                do {
                    BookMark musicBookMark = new BookMark(nav);

                    String albumTitleString = textForTag(nav, "title");
                    if (toFC(nav, "details")) {

                        addDiscsFromDetailsBookMark(new BookMark(nav), startIndex, albumTitleString);
                    }

                    musicBookMark.setCursorPosition();
                } while (toNextSibling(nav));
            }
        }

        mCachedDiscs = null;
    }

    /**
     * Sets every cached disc's title to the album title and saves each disc.
     */
    public void copyAlbumTitleToDiscs()
    {
        for (Disc disc : getDiscs()) {
            disc.setTitle(getTitle());
            try {
                mDatabase.getDaoForClass(Disc.class).update(disc);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies another album into this one. Scalar fields and lookups are assigned directly, while
     * links, join rows, musician rows and discs are created again as new rows owned by this album.
     * The argument must be an Album. The box-set order becomes the number of albums already in the
     * box set, so with 3 albums the copy gets order 3.
     */
    @Override
    public void copyFrom(Collectible collectible, FilePathHelper filePathHelper)
    {
        super.copyFrom(collectible, filePathHelper);

        Album album = (Album)collectible;

        setNotes(album.getNotes());

        List<Link> linkList = album.getLinks();
        for (Link link : linkList) {
            final Link newLink = new Link();
            try {
                mDatabase.getDaoForClass(Link.class).create(newLink);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            newLink.copyFrom(link);
            newLink.setAlbum(this);

            try {
                mDatabase.getDaoForClass(Link.class).update(newLink);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        mBarcode = album.mBarcode;
        mCatalogNumber = album.mCatalogNumber;
        mLive = album.mLive;
        mReleaseDateMonth = album.mReleaseDateMonth;
        mReleaseDateDay = album.mReleaseDateDay;
        mCondition = album.mCondition;
        mCountry = album.mCountry;
        mFormat = album.mFormat;
        mLabel = album.mLabel;
        mLocation = album.mLocation;
        mMyRating = album.mMyRating;
        mOwner = album.mOwner;
        mReleaseYear = album.mReleaseYear;
        mStore = album.mStore;
        mQuickSearchTitle = album.mQuickSearchTitle;
        mQuickSearchArtists = album.mQuickSearchArtists;
        mQuickSearchComposers = album.mQuickSearchComposers;
        mNumberOfTracks = album.mNumberOfTracks;
        mTotalDuration = album.mTotalDuration;

        Collectible other = collectible;
        if (other.getBackdropPath() != null && new File(other.getBackdropPath()).exists()) {
            setBackdrop(new File(other.getBackdropPath()), true, filePathHelper);
        }
        mLastCleanedDateYear = album.mLastCleanedDateYear;
        mLastCleanedDateMonth = album.mLastCleanedDateMonth;
        mLastCleanedDateDay = album.mLastCleanedDateDay;

        mDatabase.insertLookUpItemList(this, album.getArtists(), Artist.class, AlbumArtist.class);
        mDatabase.insertLookUpItemList(this, album.getComposers(), Composer.class, AlbumComposer.class);
        mDatabase.insertLookUpItemList(this, album.getGenres(), Genre.class, AlbumGenre.class);
        mDatabase.insertLookUpItemList(this, album.getTags(), Tag.class, AlbumTag.class);
        mDatabase.insertLookUpItemList(this, album.getStudios(), Studio.class, AlbumStudio.class);
        mDatabase.insertLookUpItemList(this, album.getExtras(), Extra.class, AlbumExtra.class);
        mDatabase.insertLookUpItemList(this, album.getConductors(), Conductor.class, AlbumConductor.class);
        mDatabase.insertLookUpItemList(this, album.getOrchestras(), Orchestra.class, AlbumOrchestra.class);
        mDatabase.insertLookUpItemList(this, album.getSoundTypes(), SoundType.class, AlbumSoundType.class);
        mDatabase.insertLookUpItemList(this, album.getCompositions(), Composition.class, AlbumComposition.class);
        mDatabase.insertLookUpItemList(this, album.getChoruses(), Chorus.class, AlbumChorus.class);
        mDatabase.insertLookUpItemList(this, album.getSongwriters(), Songwriter.class, AlbumSongwriter.class);
        mDatabase.insertLookUpItemList(this, album.getProducers(), Producer.class, AlbumProducer.class);
        mDatabase.insertLookUpItemList(this, album.getEngineers(), Engineer.class, AlbumEngineer.class);
        mDatabase.insertLookUpItemList(this, album.getSignedBy(), SignedBy.class, AlbumSignedBy.class);

        // copy musicians
        try {
            QueryBuilder<AlbumMusician, Integer> queryBuilder = mDatabase.getDaoForClass(AlbumMusician.class).queryBuilder();
            queryBuilder.where().eq("collectible_id", album.id);
            List<AlbumMusician> albumMusicians = queryBuilder.query();
            for (AlbumMusician otherAlbumMusician : albumMusicians) {
                AlbumMusician albumMusician = new AlbumMusician();
                mDatabase.getDaoForClass(AlbumMusician.class).create(albumMusician);
                albumMusician.setCollectible(this);
                albumMusician.setLookupItem(otherAlbumMusician.getLookupItem());
                albumMusician.setInstrument(otherAlbumMusician.getInstrument());
                albumMusician.setSortOrder(otherAlbumMusician.getSortOrder());
                mDatabase.getDaoForClass(AlbumMusician.class).update(albumMusician);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // copy discs
        List<Disc> discs = album.getDiscs();
        for (Disc disc : discs) {
            Disc copyDisc = new Disc();

            try {
                mDatabase.getDaoForClass(Disc.class).create(copyDisc);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            copyDisc.setAlbum(this);
            copyDisc.copyFrom(disc, mDatabase);
            try {
                mDatabase.getDaoForClass(Disc.class).update(copyDisc);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }


        mPackaging = album.mPackaging;
        mVinylColor = album.mVinylColor;
        mMediaCondition = album.mMediaCondition;

        mVinylWeight = album.mVinylWeight;
        mVinylRpm = album.mVinylRpm;
        mOriginalReleaseDateYear = album.mOriginalReleaseDateYear;
        mOriginalReleaseDateMonth = album.mOriginalReleaseDateMonth;
        mOriginalReleaseDateDay = album.mOriginalReleaseDateDay;
        setSubCollection(album.getSubCollection());

        mRecordingDateYear = album.mRecordingDateYear;
        mRecordingDateMonth = album.mRecordingDateMonth;
        mRecordingDateDay = album.mRecordingDateDay;

        mCurrentValueCents = album.mCurrentValueCents;
        mPurchasePriceCents = album.mPurchasePriceCents;

        mSubtitle = album.mSubtitle;
        mSpars = album.mSpars;

        mBoxSet = album.mBoxSet;
        if (mBoxSet != null) {
            setBoxSetOrder(((MusicDatabase)mDatabase).getAlbumsForBoxSet(mBoxSet).size());
        }

        setListenDates(album.getListenDates());
    }

    /**
     * Takes a numeric status code as text. Text that is not a number throws inside the try, the
     * trace is printed, and the status stays unchanged.
     */
    public void setCollectionStatus(String collectionStatusString) {
        try {
            int collectionStatusID = Integer.parseInt(collectionStatusString);
            setCollectionStatus(CollectionStatus.statusForCode(collectionStatusID));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
