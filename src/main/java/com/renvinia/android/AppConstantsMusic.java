/*
 * Supplies the music edition's values to the shared AppConstants base: template field metadata and
 * localized template labels as inline XML, help-page and service addresses, and the concrete
 * activity classes to launch for adding, prefilling, editing, managing pick lists and purchases.
 * It also supplies names used in the database, templates and connect XML, plus the free-mode limit
 * and the version numbers for core data, cloud fields, database schema and network discovery.
 * Shared code gets music-specific behaviour by calling these overrides through the base type
 * instead of branching on the app. Nearly every method returns a fixed value. The exception is
 * getConnectUtilAppName, which reads the mutable static CONNECT_UTIL_APP_NAME on each call.
 */
package com.renvinia.android;

import android.net.Uri;

import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.activity.ManagePickListsActivity;
import com.renvinia.android.activity.ManagePickListsActivityMusic;
import com.renvinia.android.add.AddAutoActivityMusic;
import com.renvinia.android.add.PreFillActivity;
import com.renvinia.android.add.PrefillActivityMusic;
import com.renvinia.android.edit.EditActivity;
import com.renvinia.android.edit.EditActivityMusic;
import com.renvinia.android.edit.EditMultipleActivity;
import com.renvinia.android.edit.EditMultipleActivityMusic;
import com.renvinia.android.iap.IAPActivity;
import com.renvinia.android.iap.IAPActivityMusic;

import java.util.ArrayList;
import java.util.List;

public class AppConstantsMusic extends AppConstants {

  private static final String LOG = AppConstantsMusic.class.getName();

  /**
   * This field is public and not final, so any code can reassign it, and getConnectUtilAppName
   * reports the new value from then on.
   */
  public static String CONNECT_UTIL_APP_NAME = "music";

  /**
   * Builds one musicmetadata element with a field entry for each template field, pairing a display
   * name and label with a df-prefixed id. It is a concatenation of literals, so the compiler folds
   * it into one constant, and every call returns that same string.
   */
  @Override
  public String getTemplateMetadataXML() {
    // Several names, such as Rating, Title, Title Sort, TOC and Current Value, appear twice with
    // different ids. The id, not the name, is what tells these entries apart.
    return "<musicmetadata>"
      + "<field name=\"Address\" id=\"dfLoanAddress\" label=\"Address\"/>"
      + "<field name=\"Album Artist\" id=\"dfAlbumArtist\" label=\"Album Artist\"/>"
      + "<field name=\"Album ID\" id=\"dfAlbumID\" label=\"Album ID\"/>"
      + "<field name=\"Album Index\" id=\"dfAlbumIndex\" label=\"Album Index\"/>"
      + "<field name=\"Album Name\" id=\"dfAlbumName\" label=\"Album Name\"/>"
      + "<field name=\"Album Title\" id=\"dfAlbumTitle\" label=\"Album Title\"/>"
      + "<field name=\"Artist\" id=\"dfArtist\" label=\"Artist\"/>"
      + "<field name=\"Artist First Letter\" id=\"dfDynArtistLetter\" label=\"Artist First Letter\"/>"
      + "<field name=\"Backdrop\" id=\"dfBackDrop\" label=\"Backdrop\"/>"
      + "<field name=\"Bitrate\" id=\"dfBitrate\" label=\"Bitrate\"/>"
      + "<field name=\"Box Set\" id=\"dfBoxSet\" label=\"Box Set\"/>"
      + "<field name=\"BPM\" id=\"dfBPM\" label=\"BPM\"/>"
      + "<field name=\"Cat. Number\" id=\"dfLabelNumber\" label=\"Cat. Number\"/>"
      + "<field name=\"Chorus\" id=\"dfChorus\" label=\"Chorus\"/>"
      + "<field name=\"Clz AlbumID\" id=\"dfBPAlbumID\" label=\"Clz AlbumID\"/>"
      + "<field name=\"Clz DiscID\" id=\"dfBPDiscID\" label=\"Clz DiscID\"/>"
      + "<field name=\"Collection Status\" id=\"dfCollectionStatus\" label=\"Collection Status\"/>"
      + "<field name=\"Composer\" id=\"dfComposer\" label=\"Composer\"/>"
      + "<field name=\"Composition\" id=\"dfComposition\" label=\"Composition\"/>"
      + "<field name=\"Conductor\" id=\"dfConductor\" label=\"Conductor\"/>"
      + "<field name=\"Connect Hash\" id=\"dfConnectHash\" label=\"Connect Hash\"/>"
      + "<field name=\"Country\" id=\"dfCountry\" label=\"Country\"/>"
      + "<field name=\"Cover Back\" id=\"dfCoverBack\" label=\"Cover Back\"/>"
      + "<field name=\"Cover Front\" id=\"dfCoverFront\" label=\"Cover Front\"/>"
      + "<field name=\"Current Value\" id=\"dfCurrentValue\" label=\"Current Value\"/>"
      + "<field name=\"Date Added\" id=\"dfDateAdded\" label=\"Date Added\"/>"
      + "<field name=\"dfSortFieldForTitle\" id=\"dfSortFieldForTitle\" label=\"dfSortFieldForTitle\"/>"
      + "<field name=\"Disc Index\" id=\"dfDiscIndex\" label=\"Disc Index\"/>"
      + "<field name=\"Discs\" id=\"dfNrDiscs\" label=\"Discs\"/>"
      + "<field name=\"Due Date\" id=\"dfDueDate\" label=\"Due Date\"/>"
      + "<field name=\"Email\" id=\"dfLoanEmail\" label=\"Email\"/>"
      + "<field name=\"Engineer\" id=\"dfEngineer\" label=\"Engineer\"/>"
      + "<field name=\"Extras\" id=\"dfExtras\" label=\"Extras\"/>"
      + "<field name=\"File Size\" id=\"dfFileSize\" label=\"File Size\"/>"
      + "<field name=\"First letter\" id=\"dfDynGenericFirstLetter\" label=\"First letter\"/>"
      + "<field name=\"Format\" id=\"dfFormat\" label=\"Format\"/>"
      + "<field name=\"freedb ID\" id=\"dfCddbID\" label=\"freedb ID\"/>"
      + "<field name=\"Genre\" id=\"dfGenre\" label=\"Genre\"/>"
      + "<field name=\"Header\" id=\"dfHeader\" label=\"Header\"/>"
      + "<field name=\"ID\" id=\"dfID\" label=\"ID\"/>"
      + "<field name=\"Image Files\" id=\"dfImageLinks\" label=\"Image Files\"/>"
      + "<field name=\"In Collection (0/1)\" id=\"dfInCollectionBit\" label=\"In Collection (0/1)\"/>"
      + "<field name=\"Index\" id=\"dfIndex\" label=\"Index\"/>"
      + "<field name=\"Label\" id=\"dfLabel\" label=\"Label\"/>"
      + "<field name=\"Last Modified\" id=\"dfLastModified\" label=\"Last Modified\"/>"
      + "<field name=\"Last Submission Date\" id=\"dfSubmissionDate\" label=\"Last Submission Date\"/>"
      + "<field name=\"Length\" id=\"dfLength\" label=\"Length\"/>"
      + "<field name=\"Links\" id=\"dfLinks\" label=\"Links\"/>"
      + "<field name=\"Live\" id=\"dfLive\" label=\"Live\"/>"
      + "<field name=\"Loan Date\" id=\"dfLoanDate\" label=\"Loan Date\"/>"
      + "<field name=\"Loan Notes\" id=\"dfLoanNotes\" label=\"Loan Notes\"/>"
      + "<field name=\"Loaned To\" id=\"dfLoaner\" label=\"Loaned To\"/>"
      + "<field name=\"Location\" id=\"dfLocation\" label=\"Location\"/>"
      + "<field name=\"Lyrics File\" id=\"dfLyricsFile\" label=\"Lyrics File\"/>"
      + "<field name=\"Media Condition\" id=\"dfMediaCondition\" label=\"Media Condition\"/>"
      + "<field name=\"Movie Files\" id=\"dfMovieLinks\" label=\"Movie Files\"/>"
      + "<field name=\"MS ID\" id=\"dfMsID\" label=\"MS ID\"/>"
      + "<field name=\"Music File\" id=\"dfAudioFile\" label=\"Music File\"/>"
      + "<field name=\"Musician\" id=\"dfMusician\" label=\"Musician\"/>"
      + "<field name=\"Notes\" id=\"dfNotes\" label=\"Notes\"/>"
      + "<field name=\"Orchestra\" id=\"dfOrchestra\" label=\"Orchestra\"/>"
      + "<field name=\"Original Order\" id=\"dfOrigPosition\" label=\"Original Order\"/>"
      + "<field name=\"Original Release Date\" id=\"dfOrigReleaseDate\" label=\"Original Release Date\"/>"
      + "<field name=\"Original Release Year\" id=\"dfOrigReleaseYear\" label=\"Original Release Year\"/>"
      + "<field name=\"Other Files\" id=\"dfOtherLinks\" label=\"Other Files\"/>"
      + "<field name=\"Overdue\" id=\"dfIsOverdue\" label=\"Overdue\"/>"
      + "<field name=\"Owner\" id=\"dfOwner\" label=\"Owner\"/>"
      + "<field name=\"Package/Sleeve Condition\" id=\"dfCondition\" label=\"Package/Sleeve Condition\"/>"
      + "<field name=\"Packaging\" id=\"dfPackaging\" label=\"Packaging\"/>"
      + "<field name=\"Playlist Files\" id=\"dfPlayListLinks\" label=\"Playlist Files\"/>"
      + "<field name=\"Position\" id=\"dfPosition\" label=\"Position\"/>"
      + "<field name=\"Price\" id=\"dfPrice\" label=\"Price\"/>"
      + "<field name=\"Purchase Price\" id=\"dfPurchasePrice\" label=\"Purchase Price\"/>"
      + "<field name=\"Current Value\" id=\"dfCurrentPrice\" label=\"Current Value\"/>"
      + "<field name=\"Cover Price\" id=\"dfCoverPrice\" label=\"Cover Price\"/>"
      + "<field name=\"Producer\" id=\"dfProducer\" label=\"Producer\"/>"
      + "<field name=\"Purchase Date\" id=\"dfPurchaseDate\" label=\"Purchase Date\"/>"
      + "<field name=\"Purchase Year\" id=\"dfPurchaseYear\" label=\"Purchase Year\"/>"
      + "<field name=\"Quantity\" id=\"dfQuantity\" label=\"Quantity\"/>"
      + "<field name=\"Rare\" id=\"dfRare\" label=\"Rare\"/>"
      + "<field name=\"Rating\" id=\"dfDynRating\" label=\"Rating\"/>"
      + "<field name=\"Rating\" id=\"dfRating\" label=\"Rating\"/>"
      + "<field name=\"Recording Date\" id=\"dfRecordingDate\" label=\"Recording Date\"/>"
      + "<field name=\"Recording Year\" id=\"dfRecordingYear\" label=\"Recording Year\"/>"
      + "<field name=\"Release Date\" id=\"dfReleaseDate\" label=\"Release Date\"/>"
      + "<field name=\"Release Year\" id=\"dfReleaseYear\" label=\"Release Year\"/>"
      + "<field name=\"Return Date\" id=\"dfReturnDate\" label=\"Return Date\"/>"
      + "<field name=\"Revision\" id=\"dfCddbRevision\" label=\"Revision\"/>"
      + "<field name=\"RPM\" id=\"dfRPM\" label=\"RPM\"/>"
      + "<field name=\"Slot\" id=\"dfStorageSlot\" label=\"Slot\"/>"
      + "<field name=\"Songwriter\" id=\"dfSongwriter\" label=\"Songwriter\"/>"
      + "<field name=\"Sound\" id=\"dfSound\" label=\"Sound\"/>"
      + "<field name=\"Spars\" id=\"dfSpars\" label=\"Spars\"/>"
      + "<field name=\"Storage Device\" id=\"dfStorageDevice\" label=\"Storage Device\"/>"
      + "<field name=\"Store\" id=\"dfStore\" label=\"Store\"/>"
      + "<field name=\"Studio\" id=\"dfStudio\" label=\"Studio\"/>"
      + "<field name=\"Subtitle\" id=\"dfSubtitle\" label=\"Subtitle\"/>"
      + "<field name=\"Tags\" id=\"dfTag\" label=\"Tags\"/>"
      + "<field name=\"Thumbnail\" id=\"dfThumbFilePath\" label=\"Thumbnail\"/>"
      + "<field name=\"Title\" id=\"dfTitle\" label=\"Title\"/>"
      + "<field name=\"Title\" id=\"dfLoanTitle\" label=\"Title\"/>"
      + "<field name=\"Title Sort\" id=\"dfTitleSort\" label=\"Title Sort\"/>"
      + "<field name=\"Title Sort\" id=\"dfAlbumTitleSort\" label=\"Title Sort\"/>"
      + "<field name=\"TOC\" id=\"dfToc\" label=\"TOC\"/>"
      + "<field name=\"TOC\" id=\"dfAlbumFirstDiscToc\" label=\"TOC\"/>"
      + "<field name=\"Tourname\" id=\"dfTourname\" label=\"Tourname\"/>"
      + "<field name=\"Tracks\" id=\"dfNrTracks\" label=\"Tracks\"/>"
      + "<field name=\"UPC (Barcode)\" id=\"dfUPC\" label=\"UPC (Barcode)\"/>"
      + "<field name=\"User Credit 1\" id=\"dfUserCredit1\" label=\"User Credit 1\"/>"
      + "<field name=\"User Credit 2\" id=\"dfUserCredit2\" label=\"User Credit 2\"/>"
      + "<field name=\"Vinyl Color\" id=\"dfVinylColor\" label=\"Vinyl Color\"/>"
      + "<field name=\"Vinyl Weight\" id=\"dfVinylWeight\" label=\"Vinyl Weight\"/>"
    + "</musicmetadata>";
  }

  /**
   * Each help link is parsed with Uri.parse on every call, so a caller gets a new Uri each time
   * and may keep it without affecting later calls.
   */
  @Override
  public Uri getCloudManualURL() {
    return Uri.parse("https://www.vendor.example/music/music-app/manual/android/topic/sync-2-0");
  }

  /**
   * Help topic for cloud sync version 2 when the collection was cleared; the two methods below
   * cover the different-account and old-sync migration cases.
   */
  @Override
  public Uri getCloudV2ClearDatabaseSupportURL() {
    return Uri.parse("https://www.vendor.example/music/music-app/manual/android/topic/cleared-collection");
  }

  @Override
  public Uri getCloudV2DifferentAccountSupportURL() {
    return Uri.parse("https://www.vendor.example/music/music-app/manual/android/topic/different-account");
  }

  @Override
  public Uri getCloudV2MigrationSupportURL() {
    return Uri.parse("https://www.vendor.example/music/music-app/manual/android/topic/warning-sync-old-way");
  }

  /**
   * Help topic warning about exporting directly while sync is not in use.
   */
  @Override
  public Uri getManualWarningDirectExportNoSyncURL() {
    return Uri.parse("https://www.vendor.example/music/music-app/manual/android/topic/warning-direct-export");
  }

  /**
   * Maps tt-prefixed ids to English labels for template section headings and for the First,
   * Previous, Up, Next and Last navigation links. Like the metadata XML, it is a folded constant
   * string.
   */
  @Override
  public String getLocalizedTemplateXML() {
    return "<localizedtemplatetexts>"
      + "<field id=\"ttMusicDetails\" label=\"Music Details\"/>"
      + "<field id=\"ttProductDetails\" label=\"Product Details\"/>"
      + "<field id=\"ttPersonalDetails\" label=\"Personal Details\"/>"
      + "<field id=\"ttDetails\" label=\"Details\"/>"
      + "<field id=\"ttCredits\" label=\"Credits\"/>"
      + "<field id=\"ttMusicians\" label=\"Musicians\"/>"
      + "<field id=\"ttImageLinkDetails\" label=\"Images\"/>"
      + "<field id=\"ttDisc\" label=\"Disc\"/>"
      + "<field id=\"ttAlbum\" label=\"Album\"/>"
      + "<field id=\"ttFirst\" label=\"First\"/>"
      + "<field id=\"ttPrev\" label=\"Previous\"/>"
      + "<field id=\"ttUp\" label=\"Up\"/>"
      + "<field id=\"ttNext\" label=\"Next\"/>"
      + "<field id=\"ttLast\" label=\"Last\"/>"
    + "</localizedtemplatetexts>";
  }

  /**
   * File name of the zip archive that holds data for import.
   */
  @Override
  public String getImportZipFileName() {
    return "clzmusicdata.zip";
  }

  @Override
  public String getAppPrettyName() {
    return "CLZ Music";
  }

  /**
   * The singular and plural forms are kept separate so text can pick one by count, for example 1
   * Album but 2 Albums.
   */
  @Override
  public String getCollectibleName() {
    return "Album";
  }

  @Override
  public String getCollectibleNamePlural() {
    return "Albums";
  }

  /**
   * Each activity getter returns a Class object rather than an instance, so shared code can start
   * the music subclass. The wildcard return type makes the compiler reject any class that does not
   * extend the expected base.
   */
  @Override
  public Class<? extends AddAutoActivity> getAddAutoClass() {
    return AddAutoActivityMusic.class;
  }

  @Override
  public Class<? extends PreFillActivity> getPrefillActivityClass() {
    return PrefillActivityMusic.class;
  }

  @Override
  public Class<? extends EditActivity> getEditActivityClass() {
    return EditActivityMusic.class;
  }

  @Override
  public Class<? extends EditMultipleActivity> getEditMultipleActivityClass() {
    return EditMultipleActivityMusic.class;
  }

  @Override
  public Class<? extends ManagePickListsActivity> getManagePickListsActivityClass() {
    return ManagePickListsActivityMusic.class;
  }

  @Override
  public Class<? extends IAPActivity> getIapActivityClass() {
    return IAPActivityMusic.class;
  }

  /**
   * Cap on the number of collectibles in free mode; shared code reads it through AppConstants, so
   * changing it here changes the limit wherever that getter is used.
   */
  @Override
  public int getFreeModeMaxCollectibles() {
    return 100;
  }

  /**
   * Template names for the detail and list views; they match the connect XML info and list tags
   * returned further down.
   */
  @Override
  public String getCollectibleTemplateInfoString() {
    return "musicinfo";
  }

  @Override
  public String getCollectibleTemplateListString() {
    return "musiclist";
  }

  /**
   * Name of the database table that holds this edition's collectible rows.
   */
  @Override
  public String getCollectibleTableName() {
    return "album";
  }

  /**
   * Element name that wraps one collectible in connect XML, alongside the list and info tag names
   * below.
   */
  @Override
  public String getConnectXMLCollectibleTagString() {
    return "music";
  }

  @Override
  public String getConnectXMLListTagString() {
    return "musiclist";
  }

  @Override
  public String getConnectXMLInfoTagString() {
    return "musicinfo";
  }

  /**
   * Core data revision, cloud field-set version and database schema version are separate counters,
   * so a format change in one area raises only its own number here.
   */
  @Override
  public int getCoreDataRevision() {
    return 1;
  }

  @Override
  public int getCloudV2FieldSetVersion() {
    return 12;
  }

  @Override
  public int getCurrentDatabaseSchemaVersion() {
    return 16;
  }

  /**
   * Values for zeroconf network discovery: the advertised service name, the service type, the TXT
   * record version and the protocol version.
   */
  @Override
  public String getZeroConfName() {
    return "CLZ Music";
  }

  @Override
  public String getZeroConfType() {
    return "music";
  }

  @Override
  public int getZeroConfTXTVers() {
    return 1;
  }

  @Override
  public int getZeroConfVersion() {
    return 2;
  }

  /**
   * Returns the static field rather than a literal, so a runtime reassignment of
   * CONNECT_UTIL_APP_NAME shows up here.
   */
  @Override
  public String getConnectUtilAppName() {
    return CONNECT_UTIL_APP_NAME;
  }

  /**
   * Capitalised, unlike the lowercase connect util name above, so the two are not interchangeable.
   */
  @Override
  public String getConnectSyncAppName() {
    return "Music";
  }

  /**
   * The sync and service endpoints are returned as plain strings, unlike the manual help links,
   * which are already parsed into Uri objects.
   */
  @Override
  public String getCloudV2SyncURL() {
    return "https://musicsync.vendor.example";
  }

  @Override
  public String getCloudURLAppExtension() {
    return "music";
  }

  @Override
  public String getDesktopAppName() {
    return "Music Collector";
  }

  @Override
  public String getDesktopAppUrl() {
    return "https://www.vendor.example/music";
  }

  /**
   * The submit and cover upload endpoints share one API path prefix for music and differ only in
   * their last segment.
   */
  @Override
  public String getSubmitToCoreUrlString() {
    return "https://core.vendor.example/api/music/submit";
  }

  @Override
  public String getSubmitToCoreUploadCoverUrlString() {
    return "https://core.vendor.example/api/music/upload";
  }

  /**
   * Builds a new ArrayList on every call, so a caller may add to or reorder the result without
   * changing what later calls return. The order is artist, composer, format, genre, location.
   */
  @Override
  public List<String> getStandardManagePickListFavorites() {
    List<String> list = new ArrayList<String>();
    list.add("artist");
    list.add("composer");
    list.add("format");
    list.add("genre");
    list.add("location");

    return list;
  }

  /**
   * Returning false leaves the ISBN input out of barcode entry for this edition.
   */
  @Override
  public boolean getBarcodeInputShouldShowIsbnInput() {
    return false;
  }

  @Override
  public String getSupportEmailAddress() {
    return "support@vendor.example";
  }

  /**
   * Root of the online manual; the cloud help topics above are pages beneath this same path.
   */
  @Override
  public String getManualURL() {
    return "https://www.vendor.example/music/music-app/manual/android";
  }

  @Override
  public String getSignUpWithGoogleServerClientId() {
    return "YOUR_GOOGLE_SERVER_CLIENT_ID";
  }
}
