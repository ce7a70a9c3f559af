/*
 * Keeps a box set's barcode and release date in the "boxset" table, manages its front and back
 * cover images as files named after the record id, and moves the data to and from XML. Cover paths
 * come from a FilePathHelperMusic, so every cover method needs one passed as its FilePathHelper,
 * and the id must be set before covers are stored because it names the files. loadFromConnectXml
 * reads synced values and replaces a cover only when the server's size differs from the local
 * file. toConnectXML reports the local front cover size back, and toTemplateXML lists the child
 * albums for display.
 */
package com.renvinia.android.entity;

import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.util.CoverDownloader;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.FilePathHelperMusic;
import com.renvinia.android.util.SaveImage;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.BookMark;
import com.ximpleware.VTDNav;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FileUtils;

@DatabaseTable(tableName = BoxSet.TABLE_NAME)
public class BoxSet extends LookUpItem {
    public final static String TABLE_NAME = "boxset";

    public final static String COLUMN_NAME_BARCODE = "barcode";
    @DatabaseField(columnName = COLUMN_NAME_BARCODE)
    private String mBarcode;

    /**
     * The release date is kept as three separate int columns, which the XML methods pass to
     * CLZStringUtils and fill back from a parsed date.
     */
    public static final String COLUMN_NAME_RELEASE_DATE_YEAR = "releaseDateYear";
    @DatabaseField(columnName = COLUMN_NAME_RELEASE_DATE_YEAR)
    private int mReleaseDateYear;

    public static final String COLUMN_NAME_RELEASE_DATE_MONTH = "releaseDateMonth";
    @DatabaseField(columnName = COLUMN_NAME_RELEASE_DATE_MONTH)
    private int mReleaseDateMonth;

    public static final String COLUMN_NAME_RELEASE_DATE_DAY = "releaseDateDay";
    @DatabaseField(columnName = COLUMN_NAME_RELEASE_DATE_DAY)
    private int mReleaseDateDay;

    public BoxSet()
    {
        super();
    }

    /**
     * Deletes both cover files after the inherited cleanup; deleteQuietly does not throw, so a
     * missing file is simply skipped.
     */
    @Override
    public void prepareForDelete(FilePathHelper filePathHelper)
    {
        super.prepareForDelete(filePathHelper);

        clearFrontCover(filePathHelper);
        clearBackCover(filePathHelper);
    }

    public void clearFrontCover(FilePathHelper filePathHelper)
    {
        FileUtils.deleteQuietly(new File(getBoxSetImagePath(filePathHelper)));
    }

    public void clearBackCover(FilePathHelper fh)
    {
        FileUtils.deleteQuietly(new File(getBoxSetBackCoverImagePath(fh)));
    }

    /**
     * Builds the path as the helper's box set image prefix followed by the id, so id 42 gives a
     * name ending in 42.jpg; a FilePathHelper that is not a FilePathHelperMusic throws
     * ClassCastException here.
     */
    public String getBoxSetImagePath(FilePathHelper fh)
    {
        FilePathHelperMusic fpMusic =(FilePathHelperMusic)fh;
        return fpMusic.getBoxSetImagePath() + String.format(Locale.US,"%d.jpg",getId());
    }

    /**
     * Same id-based name as the front cover, but under the helper's back cover prefix.
     */
    public String getBoxSetBackCoverImagePath(FilePathHelper fh)
    {
        FilePathHelperMusic fpMusic =(FilePathHelperMusic)fh;
        return fpMusic.getBoxSetBackCoverImagePath() +String.format(Locale.US,"%d.jpg",getId());
    }

    public boolean hasFrontCover(FilePathHelper fh)
    {
        if(getBoxSetImagePath(fh)!=null) {
            File f = new File(getBoxSetImagePath(fh));
            return f.exists();
        }
        return false;
    }

    public boolean hasBackCover(FilePathHelper fh)
    {
        if(getBoxSetBackCoverImagePath(fh)!=null) {
            File f = new File(getBoxSetBackCoverImagePath(fh));
            return f.exists();
        }
        return false;
    }

    /**
     * A null or missing source does nothing. Otherwise the old file is deleted first, then the
     * source is either passed to SaveImage.setImage with 600 and 1000 or copied as is. A failed
     * copy is only printed, and since the old file is already gone, no front cover remains.
     */
    public void setFrontCoverFile(File nsFile, boolean shouldCopy, FilePathHelper fh)
    {
        if(nsFile!=null && nsFile.exists()) {
            File file = new File(getBoxSetImagePath(fh));

            if (file.exists())
                FileUtils.deleteQuietly(file);

            if (!shouldCopy) {
                SaveImage.setImage(nsFile, getBoxSetImagePath(fh),600, 1000);
            } else {
                try {
                    FileUtils.copyFile(nsFile, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as setFrontCoverFile for the back cover path, written with an early return for a
     * null or missing source.
     */
    public void setBackCoverFile(File nsFile, boolean shouldCopy, FilePathHelper fh)
    {
        if(nsFile==null || !nsFile.exists())
            return;

        File file = new File(getBoxSetBackCoverImagePath(fh));
        if(file.exists())
            FileUtils.deleteQuietly(file);

        if(!shouldCopy)
        {
            SaveImage.setImage(nsFile, getBoxSetBackCoverImagePath(fh),600,1000);
        }
        else
        {
            try {
                FileUtils.copyFile(nsFile, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getBarcode() {
        return mBarcode;
    }

    public void setBarcode(String barcode) {
        this.mBarcode = barcode;
    }

    public int getReleaseDateYear() {
        return mReleaseDateYear;
    }

    public void setReleaseDateYear(int releaseDateYear) {
        this.mReleaseDateYear = releaseDateYear;
    }

    public int getReleaseDateMonth() {
        return mReleaseDateMonth;
    }

    public void setReleaseDateMonth(int releaseDateMonth) {
        this.mReleaseDateMonth = releaseDateMonth;
    }

    public int getReleaseDateDay() {
        return mReleaseDateDay;
    }

    public void setReleaseDateDay(int releaseDateDay) {
        this.mReleaseDateDay = releaseDateDay;
    }


    /**
     * Writes the box set for sync; rank comes from the caller and is not stored.
     * coverfrontfilesize is the local front cover size in bytes, or 0 without a file, and an empty
     * coverfront element is added only when no front cover exists.
     */
    public XMLStringBuilder toConnectXML(XMLStringBuilder xml, String tagName, int rank, FilePathHelper fh)
    {
        xml.appendOpenTag(tagName);

        xml.appendWithTagName(getRawSortName(),                                 "sortname");
        xml.appendWithTagName(getDisplayName(),                                 "displayname");
        xml.appendWithTagName(getBarcode(),                                     "upc");
        xml.appendWithTagName(rank,                                             "rank");
        xml.append(CLZStringUtils.dateToXML(getReleaseDateYear(), getReleaseDateMonth(), getReleaseDateDay(), "releasedate"));
        File f = new File(getBoxSetImagePath(fh));
        xml.appendWithTagName(f.exists() ? FileUtils.sizeOf(f):0,       "coverfrontfilesize");
        if (!hasFrontCover(fh))
        {
            xml.appendOpenTag("coverfront");
            xml.appendCloseTag("coverfront");
        }

        xml.appendCloseTag(tagName);

        return xml;
    }

    /**
     * Writes display data for templates; unlike toConnectXML it uses the localized date form and
     * emits each cover path only when that file exists.
     */
    public XMLStringBuilder toTemplateXML(XMLStringBuilder builder, String tagName, List<Album> childAlbums, FilePathHelper fh)
    {
        builder.appendOpenTag(tagName);
        builder.appendWithTagName(getDisplayName(),                             "displayname");
        builder.appendWithTagName(getBarcode(),                                 "upc");
        builder.append(CLZStringUtils.localizedDateToXML(getReleaseDateYear(), getReleaseDateMonth(), getReleaseDateDay(), true, "releasedate"));

        if(hasFrontCover(fh))
            builder.appendWithTagName(getBoxSetImagePath(fh),                            "frontcover");

        if(hasBackCover(fh))
            builder.appendWithTagName(getBoxSetBackCoverImagePath(fh),                   "backcover");


        builder.appendOpenTag("boxsetalbums");
        // A null album list yields an empty boxsetalbums element rather than an exception.
        for(final Album a : ListUtils.emptyIfNull(childAlbums))
        {
            builder.appendOpenTag("boxsetalbum");
            builder.appendWithTagName(a.getId(), "id");
            builder.appendWithTagName(a.getTitle(), "title");
            builder.appendCloseTag("boxsetalbum");
        }
        builder.appendCloseTag("boxsetalbums");

        builder.appendCloseTag(tagName);

        return builder;
    }

    public void loadFromConnectXml(BookMark bm, FilePathHelper mFilePathHelper)
    {
        // Positions a navigator at the box set element; the release date parts are copied from the
        // parsed date as ints.
        VTDNav vn =VTDHelp.getNavigatorAtBookMark(bm);

        setDisplayNameAndSortName(VTDHelp.textForTag(vn, "displayname"),VTDHelp.textForTag(vn, "sortname"));
        setBarcode(VTDHelp.textForTag(vn, "upc"));

        VTDHelp.ParsedDate rd=VTDHelp.parseConnectSyncDateForTag(vn, "releasedate");
        setReleaseDateYear(rd.getYearInt());
        setReleaseDateMonth(rd.getMonthInt());
        setReleaseDateDay(rd.getDayInt());

        // Returns the navigator to the bookmarked element so the cover tag lookups start from the
        // box set again rather than from wherever the earlier lookups left the cursor.
        bm.setCursorPosition();

        String cv = VTDHelp.textForTag(vn, "coverfrontlarge");
        long newFileSize = VTDHelp.intForTag(vn,"coverfrontfilesize");
        long newFileSizeLarge = VTDHelp.intForTag(vn,"coverfrontfilesizelarge");

        File existingCoverFile=  new File(getBoxSetImagePath(mFilePathHelper));
        long existFileSize = existingCoverFile != null && existingCoverFile.exists() ? FileUtils.sizeOf(existingCoverFile) : 0;

        // The local cover counts as current when its size is within 2 bytes of either the normal
        // or the large size. For example, local 1000 against 1003 and 5000 differs by 3 and 4000,
        // a mismatch, while local 1001 differs by 1 and matches.
        boolean fileMatch = !(Math.abs(existFileSize-newFileSize)>2 && Math.abs(existFileSize-newFileSizeLarge)>2);


        // A reported size of 0 leaves the local cover untouched. On a mismatch the old file is
        // deleted, the coverfrontlarge value is downloaded, copied to the id-based path and its
        // temporary file removed; an IOException is only printed, leaving the old cover deleted.
        if (newFileSize != 0 && !fileMatch)
        {
            try {

                FileUtils.deleteQuietly(existingCoverFile);

                File coverFile = CoverDownloader.downloadCover(cv, mFilePathHelper, 5);
                if (coverFile.exists()) {
                    FileUtils.copyFile(coverFile, existingCoverFile);
                    FileUtils.deleteQuietly(coverFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        String bcv = VTDHelp.textForTag(vn, "coverbacklarge");
        long newBFileSize = VTDHelp.intForTag(vn, "coverbackfilesize");
        long newBFileSizeLarge = VTDHelp.intForTag(vn,"coverbackfilesizelarge");

        File existingBCoverFile=  new File(getBoxSetBackCoverImagePath(mFilePathHelper));
        long existBFileSize = existingBCoverFile != null && existingBCoverFile.exists() ? FileUtils.sizeOf(existingBCoverFile) : 0;

        // Same 2-byte tolerance as the front cover, expressed as a mismatch flag that is true only
        // when both differences exceed 2.
        boolean fileMismatch2 = (Math.abs(existBFileSize-newBFileSize)>2 && Math.abs(existBFileSize-newBFileSizeLarge)>2);


        // Mirrors the front cover update, downloading from the coverbacklarge value.
        if(newBFileSize!=0 && fileMismatch2)
        {
            try
            {

                FileUtils.deleteQuietly(existingBCoverFile);
                File coverFile = CoverDownloader.downloadCover(bcv, mFilePathHelper, 5);
                if(coverFile.exists()) {

                    FileUtils.copyFile(coverFile, existingBCoverFile);
                    FileUtils.deleteQuietly(coverFile);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }
}
