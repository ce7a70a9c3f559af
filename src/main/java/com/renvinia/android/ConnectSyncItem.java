/*
 * Models one pending sync entry between local and cloud data: its change type, its direction, a
 * checked flag and a list of field-level differences. Subclasses parse their own fields in
 * init(BookMark), which is reached through init(BookMark, String) after the raw XML has been
 * stored. The static eq helpers fill a change list by comparing local and cloud values.
 * COMPARATOR_LIST orders items for display by sync type and then by sort name.
 * getAssociatedCollectible finds the matching local record through the injected database.
 */
package com.renvinia.android;

import android.graphics.Color;

import com.renvinia.AlphaNumComparator;
import com.renvinia.CLZStringUtils;
import com.renvinia.ComparatorChain;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.Collectible;
import com.google.inject.Inject;
import com.ximpleware.BookMark;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

@Deprecated
abstract public class ConnectSyncItem {

    /**
     * Orders items by the declaration order of ConnectSyncType, then by getSortName through
     * AlphaNumComparator. It is built once in the static block below.
     */
    public static final Comparator<ConnectSyncItem> COMPARATOR_LIST;
    private static final String LOG = ConnectSyncItem.class.getSimpleName();

    /**
     * Field-injected, so getAssociatedCollectible only works on instances the injector has
     * populated. On an instance created with plain new, this stays null.
     */
    @Inject private Database mDatabase;

    static {
        // A single comparator instance is captured by the name comparator below and reused for
        // every comparison.
        AlphaNumComparator comparator = new AlphaNumComparator();

        // Compare on type first and then name
        Comparator<ConnectSyncItem> comparatorType = new Comparator<ConnectSyncItem>() {
            @Override
            public int compare(ConnectSyncItem item1, ConnectSyncItem item2) {
                // Subtracting ordinals cannot overflow with only six constants. For example,
                // INSERT (1) against DELETE (3) gives -2, so inserts sort before deletes. Both
                // items must have a non-null sync type, or this throws NullPointerException.
                return item1.getConnectSyncType().ordinal() - item2.getConnectSyncType().ordinal();
            }
        };

        Comparator<ConnectSyncItem> comparatorName = new Comparator<ConnectSyncItem>() {
            @Override
            public int compare(ConnectSyncItem item1, ConnectSyncItem item2) {
                // Compares the sort names each subclass supplies, so ordering within one type
                // depends on that subclass's getSortName.
                return comparator.compare(item1.getSortName(), item2.getSortName());
            }
        };

        ComparatorChain chain = new ComparatorChain();
        chain.addComparator(comparatorType);
        chain.addComparator(comparatorName);

        COMPARATOR_LIST = chain;
    }

    /**
     * The kind of change an item represents, with each constant carrying its text colour: insert,
     * update and delete get distinct colours and the rest are white. Constant order also drives
     * COMPARATOR_LIST, so reordering the constants changes the list order.
     */
    public static enum ConnectSyncType {
        UNKNOWN(Color.parseColor("#FFFFFF")),
        INSERT (Color.parseColor("#7DD91A")),
        UPDATE (Color.parseColor("#F0942B")),
        DELETE (Color.parseColor("#FF4444")),
        COVER  (Color.parseColor("#FFFFFF")),
        COVER_UPLOAD (Color.parseColor("#FFFFFF"));

        private int mTextColor;

        private ConnectSyncType(int textColor) {
            mTextColor = textColor;
        }

        public int getTextColor() {
            return mTextColor;
        }
    }

    /**
     * The direction an item syncs in, each with a fixed action string exposed through
     * getXMLActionString.
     */
    public static enum ConnectSyncDirection {
        UPSYNC   ("fetchup"),
        DOWNSYNC ("fetchdown");

        private String mXMLActionString;

        private ConnectSyncDirection(String xmlActionString) {
            mXMLActionString = xmlActionString;
        }

        public String getXMLActionString() {
            return mXMLActionString;
        }
    }

    /**
     * One field that differs between local and cloud data, as built by the eq helpers.
     */
    public static class ConnectSyncChange {
        private static final String EMPTY = "<Empty>";

        public final String mFieldName;
        public final String mLocalValue;
        public final String mCloudValue;

        public ConnectSyncChange(String fieldName, String localValue, String cloudValue) {
            mFieldName = fieldName;

            // Null and empty both become the placeholder, so a change shown as <Empty> cannot tell
            // the two apart.
            mLocalValue = StringUtils.isNotEmpty(localValue) ? localValue : EMPTY;
            mCloudValue = StringUtils.isNotEmpty(cloudValue) ? cloudValue : EMPTY;
        }

        public String getLogString() {
            return mFieldName + " - Local: " + mLocalValue + " Cloud: " + mCloudValue;
        }

    }

    private String mXMLString;

    protected int mCollectibleID;
    protected String mConnectHash;
    protected ConnectSyncType mConnectSyncType;
    protected ConnectSyncDirection mConnectSyncDirection;
    protected boolean mIsChecked;
    protected boolean mShouldDownloadCustomCover = false;
    protected List<ConnectSyncChange> mChangeList = new ArrayList<ConnectSyncChange>();

    protected abstract void init(BookMark bookMark);

    public abstract void readDisplayStringsFromCollectible(Collectible currentCollectible);
    public abstract String getSortName();

    public abstract String getDisplayName();
    public abstract void setDisplayName(String name);
    public abstract String getDetailsString();

    public abstract String getCustomFrontCoverURLLarge();

    public void setCollectibleID(int collectibleID) {
        mCollectibleID = collectibleID;
    }

    public List<ConnectSyncChange> getChangeList() {
        return mChangeList;
    }

    public String getXMLString() {
        return mXMLString;
    }

    /**
     * Swaps the originals host for the www host and the /original/ path segment for /large/. Each
     * replace touches every occurrence, and a URL containing neither comes back unchanged. A null
     * argument throws NullPointerException.
     */
    public static String convertOriginalImageURLToLarge(String originalImageURL) {

        String path = originalImageURL.replace("originals.clzimages.com", "www.clzimages.com");
        path = path.replace("/original/", "/large/");

        return path;
    }

    /**
     * Substitutes <empty> for null or empty values; this lower-case placeholder differs from the
     * one ConnectSyncChange uses.
     */
    public static String changeString(String name, String local, String cloud) {
        String localString = StringUtils.isEmpty(local) ? "<empty>" : local;
        String connectString = StringUtils.isEmpty(cloud) ? "<empty>" : cloud;

        return name + " local: " + localString + " connect " + connectString;
    }

    /**
     * Formats whichever parts are positive, trying the most complete form first. (2005, 3, 7)
     * gives 2005/03/07, (2005, 3, 0) gives 2005/03, (0, 3, 7) gives /03/07, and (2005, 0, 7) gives
     * just 2005, dropping the day. Inputs such as (0, 3, 0) or (0, 0, 7) match no branch and
     * return null.
     */
    public static String connectDateString(int year, int month, int day) {
        String date = null;

        if (year >0 && month > 0 && day > 0) {
            date = String.format("%d/%02d/%02d", year, month, day);
        }
        else if (year > 0 && month > 0) {
            date = String.format("%d/%02d", year, month);
        }
        else if (month > 0 && day > 0) {
            date = String.format("/%02d/%02d", month, day);
        }
        else if (year > 0) {
            date = Integer.toString(year);
        }

        return date;
    }

    public abstract boolean equalsCollectible(Collectible collectible);

    public boolean isChecked() {
        return mIsChecked;
    }

    public String getConnectHash() {
        return mConnectHash;
    }

    public void setConnectHash(String connectHash) {
        mConnectHash = connectHash;
    }

    /**
     * Stores the XML before handing off to the subclass parser, so getXMLString already returns it
     * while init(BookMark) runs.
     */
    public void init(BookMark bookMark, String xmlString) {

        mXMLString = xmlString;

        init(bookMark);
    }

    public ConnectSyncType getConnectSyncType() {
        return mConnectSyncType;
    }

    public void setConnectSyncType(ConnectSyncType syncType) {
        mConnectSyncType = syncType;
    }

    public ConnectSyncDirection getConnectSyncDirection() {
        return mConnectSyncDirection;
    }

    public void setConnectSyncDirection(ConnectSyncDirection syncDirection) {
        mConnectSyncDirection = syncDirection;
    }

    public void setIsChecked(boolean checked) {
        mIsChecked = checked;
    }

    public void toggleChecked() {
        mIsChecked = !mIsChecked;
    }

    public boolean shouldDownloadCustomCover() {
        return mShouldDownloadCustomCover;
    }

    /**
     * Prefers the connect hash whenever it is non-empty. It falls back to the local ID only when
     * the hash is empty and the ID is positive, and returns null when neither applies.
     */
    public Collectible getAssociatedCollectible() {
        Collectible match = null;

        if (StringUtils.isNotEmpty(getConnectHash())) {
            match = mDatabase.getCollectibleForConnectHash(getConnectHash());
        } else if (mCollectibleID > 0) {
            match = mDatabase.getCollectible(mCollectibleID);
        }

        return match;
    }

    /**
     * Records a change only when CLZStringUtils.equals reports a difference; the key becomes the
     * change's field name.
     */
    protected static void eq(String local, String cloud, String key, List<ConnectSyncChange> changeList) {
        if (!CLZStringUtils.equals(local, cloud)) {
            changeList.add(new ConnectSyncChange(key, local, cloud));
        }
    }

    /**
     * Set equality ignores order, so the same values in any order add nothing. When the sets
     * differ, each joined string follows its set's iteration order. local must be non-null.
     */
    protected static void eq(Set<String> local, Set<String> cloud, String key, List<ConnectSyncChange> changeList) {
        if (!local.equals(cloud)) {
            String cloudString = StringUtils.join(cloud, ", ");
            String localString = StringUtils.join(local, ", ");
            changeList.add(new ConnectSyncChange(key, localString, cloudString));
        }
    }

    /**
     * List equality depends on order, so [Rock, Pop] against [Pop, Rock] is recorded as a change.
     */
    protected static void eq(List<String> local, List<String> cloud, String key, List<ConnectSyncChange> changeList) {
        if (!local.equals(cloud)) {
            String cloudString = StringUtils.join(cloud, ", ");
            String localString = StringUtils.join(local, ", ");
            changeList.add(new ConnectSyncChange(key, localString, cloudString));
        }
    }

    /**
     * Stores numbers as decimal text, for example 3 and 5 become "3" and "5". Zero becomes "0",
     * not the empty placeholder.
     */
    protected static void eq(int local, int cloud, String key, List<ConnectSyncChange> changeList) {
        if (local != cloud) {
            changeList.add(new ConnectSyncChange(key, Integer.toString(local), Integer.toString(cloud)));
        }
    }

    /**
     * Shows booleans as yes or no on both sides.
     */
    protected static void eq(boolean local, boolean cloud, String key, List<ConnectSyncChange> changeList) {
        if (local != cloud) {
            changeList.add(new ConnectSyncChange(key, local ? "yes" : "no", cloud ? "yes": "no"));
        }
    }



}
