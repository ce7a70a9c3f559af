/*
 * Holds a music search request for the core service: text and identifier fields, plus a query type
 * that picks album search, album details or disc details. Setters fill the fields, and
 * isDetailSearch decides, from the query type or the base class's parameters, whether this is a
 * detail lookup. readExternal and writeExternal handle serialization, writing a version number and
 * then this class's fields after the base data in one fixed order. Older version 1 streams are
 * also accepted.
 */
package com.renvinia.android;

import com.renvinia.android.search.CoreSearchParametersAlbumDetails;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CoreSearchMusic extends CoreSearch {

  /**
   * Written ahead of the fields; on reading, only a stored value of 2 or more makes readExternal
   * read the catalog number.
   */
  private static final int SERIALIZED_VERSION = 2;

  private static final long serialVersionUID = -7300158697124914875L;

  public static enum QueryType {
    ALBUM_SEARCH,
    ALBUM_DETAILS,
    DISC_DETAILS,
  }

  /**
   * Final and always "en"; readExternal discards the stored language instead of assigning it.
   */
  private final String mLanguage;
  private String mCLZDiscID;
  private String mTitle;
  private String mTOC;
  private String mHexID;
  private String mArtist;
  private String mBarcode;
  private String mCatalogNumber;
  private String mFreeDBID;
  private String mCLZAlbumID;

  /**
   * Not set by the constructor, so it stays null until setQueryType is called; while null,
   * isDetailSearch depends only on the parameters check.
   */
  private QueryType mQueryType;

  /**
   * Fields start as empty strings, so getters return "" until a setter runs; the setters
   * themselves store null as given.
   */
  public CoreSearchMusic() {
    mLanguage = "en";
    mCLZDiscID = "";
    mTitle = "";
    mTOC = "";
    mHexID = "";
    mArtist = "";
    mBarcode = "";
    mCatalogNumber = "";
    mFreeDBID = "";
    mCLZAlbumID = "";
  }

  public String getBarcode() {
    return mBarcode;
  }

  public String getCatalogNumber() {
    return mCatalogNumber;
  }

  public String getTitle() {
    return mTitle;
  }

  /**
   * True for either detail query type, and also when the base class holds album-detail parameters,
   * even if the query type is ALBUM_SEARCH or unset.
   */
  @Override
  public boolean isDetailSearch() {
    if (mQueryType == QueryType.ALBUM_DETAILS
      || mQueryType == QueryType.DISC_DETAILS
      || getCoreSearchParameters() instanceof CoreSearchParametersAlbumDetails)
    {
      return true;
    }

    return false;
  }

  @Override
  public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
    super.readExternal(oi);

    // Read before the fields because it decides below whether a catalog number follows.
    int version = oi.readInt();

    // stored language; the field itself is always "en"
    oi.readObject();
    mCLZDiscID = (String) oi.readObject();
    mTitle = (String) oi.readObject();
    mTOC = (String) oi.readObject();
    mHexID = (String) oi.readObject();
    mArtist = (String) oi.readObject();
    mBarcode = (String) oi.readObject();
    mFreeDBID = (String) oi.readObject();
    mCLZAlbumID = (String) oi.readObject();
    mQueryType = (QueryType) oi.readObject();
    // Version 1 streams end here, so the catalog number stays empty.
    if (version >= 2) {
      mCatalogNumber = (String) oi.readObject();
    }
  }

  public void setArtist(String artist) {
    mArtist = artist;
  }

  public void setBarcode(String barcode) {
    mBarcode = barcode;
  }

  public void setCLZAlbumID(String clzAlbumID) {
    mCLZAlbumID = clzAlbumID;
  }

  public void setCLZDiscID(String clzdiscID) {
    mCLZDiscID = clzdiscID;
  }

  public void setCatalogNumber(String catalogNumber) {
    mCatalogNumber = catalogNumber;
  }

  public void setFreeDBID(String freeDBID) {
    mFreeDBID = freeDBID;
  }

  public void setHexID(String hexID) {
    mHexID = hexID;
  }

  public void setQueryType(QueryType queryType) {
    mQueryType = queryType;
  }

  public void setTOC(String toc) {
    mTOC = toc;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  /**
   * The base class fields go first, then the version, then this class's fields in the order
   * readExternal expects. Any format change here needs the same change in readExternal.
   */
  @Override
  public void writeExternal(ObjectOutput oo) throws IOException {
    super.writeExternal(oo);

    oo.writeInt(SERIALIZED_VERSION);

    oo.writeObject(mLanguage);
    oo.writeObject(mCLZDiscID);
    oo.writeObject(mTitle);
    oo.writeObject(mTOC);
    oo.writeObject(mHexID);
    oo.writeObject(mArtist);
    oo.writeObject(mBarcode);
    oo.writeObject(mFreeDBID);
    oo.writeObject(mCLZAlbumID);
    oo.writeObject(mQueryType);
    // Written last, so that it matches readExternal, where it is the only field read only for
    // version 2 and above.
    oo.writeObject(mCatalogNumber);
  }
}
