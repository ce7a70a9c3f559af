/*
 * Defines the music-collection database on top of the shared DatabaseHelper base, with albums as
 * the main collectible. A static block registers every entity class and describes how each lookup
 * type is linked to an album. upgradeTables moves an older schema forward one version at a time,
 * and createTables builds a fresh one. The remaining overrides and helpers shape ORMLite queries
 * for list rows, filters, duplicate checks and statistics. They also extend the shared delete,
 * merge and usage logic to instruments, storage devices, and artists and composers credited on
 * tracks, which album-level links do not cover.
 */
package com.renvinia.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.renvinia.CLZUtils;
import com.renvinia.android.ClzId;
import com.renvinia.android.ClzIdMusic;
import com.renvinia.android.CoreSearchResult;
import com.renvinia.android.CoreSearchResultMusic;
import com.renvinia.android.MusicPrefs;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Artist;
import com.renvinia.android.entity.BoxSet;
import com.renvinia.android.entity.Chorus;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.entity.Composer;
import com.renvinia.android.entity.Composition;
import com.renvinia.android.entity.Condition;
import com.renvinia.android.entity.Conductor;
import com.renvinia.android.entity.Country;
import com.renvinia.android.entity.Deleted;
import com.renvinia.android.entity.DeletedBase;
import com.renvinia.android.entity.Disc;
import com.renvinia.android.entity.Engineer;
import com.renvinia.android.entity.Extra;
import com.renvinia.android.entity.Format;
import com.renvinia.android.entity.Genre;
import com.renvinia.android.entity.Instrument;
import com.renvinia.android.entity.Label;
import com.renvinia.android.entity.Link;
import com.renvinia.android.entity.ListenDate;
import com.renvinia.android.entity.Loan;
import com.renvinia.android.entity.LoanV2;
import com.renvinia.android.entity.Loaner;
import com.renvinia.android.entity.LoanerV2;
import com.renvinia.android.entity.Location;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.entity.MediaCondition;
import com.renvinia.android.entity.Musician;
import com.renvinia.android.entity.Orchestra;
import com.renvinia.android.entity.Owner;
import com.renvinia.android.entity.Packaging;
import com.renvinia.android.entity.PlotNote;
import com.renvinia.android.entity.PlotNoteBase;
import com.renvinia.android.entity.Producer;
import com.renvinia.android.entity.SearchFields;
import com.renvinia.android.entity.SignedBy;
import com.renvinia.android.entity.Songwriter;
import com.renvinia.android.entity.SoundType;
import com.renvinia.android.entity.Spars;
import com.renvinia.android.entity.StorageDevice;
import com.renvinia.android.entity.Store;
import com.renvinia.android.entity.Studio;
import com.renvinia.android.entity.SubCollection;
import com.renvinia.android.entity.SubCollectionBase;
import com.renvinia.android.entity.Tag;
import com.renvinia.android.entity.Track;
import com.renvinia.android.entity.VinylColor;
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
import com.renvinia.android.sorting.SortOption;
import com.renvinia.android.util.PriceStringUtils;
import com.renvinia.android.util.TIntListUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import gnu.trove.list.TIntList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.ListUtils;

/**
 * Most work runs through builders from getDaoForClass. Errors are caught and printed rather than
 * thrown, so each public method returns an empty, zero or partial result when a query fails.
 */
public class DatabaseHelperMusic extends DatabaseHelper
{
	public static final String DATABASE_NAME = "database";
	/**
	 * Each upgradeTables step raises the schema by exactly one version, the last one going from 15
	 * to 16. A new schema change needs this number raised and a matching step added at the end of
	 * upgradeTables.
	 */
	public static final int DATABASE_VERSION = 16;
	
	/**
	 * insertDefaultSubCollection gives this display name to the subcollection it creates, both on
	 * a version 8 upgrade and wherever the base class calls it.
	 */
	public static final String DEFAULT_COLLECTION_NAME = "My music collection";
	/**
	 * The tag is built from the base class name, so log lines from this subclass appear under the
	 * DatabaseHelper tag.
	 */
	private static final String LOG = DatabaseHelper.class.getName();
	
	/**
	 * Fills the class lists inherited from the base helper once, when the class is loaded.
	 * createTables walks allDatabaseClasses, so any entity missing here gets no table in a new
	 * database.
	 */
	static
	{
		additionalClasses.add(Disc.class);
		additionalClasses.add(Track.class);
		additionalClasses.add(PlotNote.class);
		additionalClasses.add(SearchFields.class);
		additionalClasses.add(Deleted.class);
		additionalClasses.add(TrackArtist.class);
		additionalClasses.add(TrackComposer.class);
		additionalClasses.add(LoanV2.class);
		additionalClasses.add(LoanerV2.class);
		additionalClasses.add(SubCollection.class);
		additionalClasses.add(Link.class);
		additionalClasses.add(ListenDate.class);
		
		// Lookup entities are value lists such as artists or formats that albums refer to. Loaner,
		// StorageDevice and Instrument are registered here but have no LookUpItemInfo entry
		// further down. StorageDevice and Instrument get their own handling in countUsage, delete
		// and merge.
		lookUpItemClasses.add(Artist.class);
		lookUpItemClasses.add(Composer.class);
		lookUpItemClasses.add(Condition.class);
		lookUpItemClasses.add(Conductor.class);
		lookUpItemClasses.add(Country.class);
		lookUpItemClasses.add(Extra.class);
		lookUpItemClasses.add(Format.class);
		lookUpItemClasses.add(Genre.class);
		lookUpItemClasses.add(Label.class);
		lookUpItemClasses.add(Loaner.class);
		lookUpItemClasses.add(Location.class);
		lookUpItemClasses.add(Orchestra.class);
		lookUpItemClasses.add(Owner.class);
		lookUpItemClasses.add(SoundType.class);
		lookUpItemClasses.add(StorageDevice.class);
		lookUpItemClasses.add(Store.class);
		lookUpItemClasses.add(Studio.class);
		lookUpItemClasses.add(Tag.class);
		lookUpItemClasses.add(Packaging.class);
		lookUpItemClasses.add(VinylColor.class);
		lookUpItemClasses.add(MediaCondition.class);
		lookUpItemClasses.add(Composition.class);
		lookUpItemClasses.add(Chorus.class);
		lookUpItemClasses.add(Songwriter.class);
		lookUpItemClasses.add(Producer.class);
		lookUpItemClasses.add(Engineer.class);
		lookUpItemClasses.add(Instrument.class);
		lookUpItemClasses.add(Musician.class);
		lookUpItemClasses.add(BoxSet.class);
		lookUpItemClasses.add(Spars.class);
		lookUpItemClasses.add(SignedBy.class);
		
		// Link entities that join an album to many lookup items. Loan is grouped with them.
		manytoManyClasses.add(AlbumArtist.class);
		manytoManyClasses.add(AlbumComposer.class);
		manytoManyClasses.add(AlbumConductor.class);
		manytoManyClasses.add(AlbumExtra.class);
		manytoManyClasses.add(AlbumGenre.class);
		manytoManyClasses.add(AlbumOrchestra.class);
		manytoManyClasses.add(AlbumSoundType.class);
		manytoManyClasses.add(AlbumStudio.class);
		manytoManyClasses.add(AlbumTag.class);
		manytoManyClasses.add(Loan.class);
		manytoManyClasses.add(AlbumComposition.class);
		manytoManyClasses.add(AlbumChorus.class);
		manytoManyClasses.add(AlbumSongwriter.class);
		manytoManyClasses.add(AlbumProducer.class);
		manytoManyClasses.add(AlbumEngineer.class);
		manytoManyClasses.add(AlbumMusician.class);
		manytoManyClasses.add(AlbumSignedBy.class);
		
		// The four-argument form pairs a lookup class with its album link class and that link's
		// table name. The three-argument form instead names a single id column on the album table,
		// such as packaging_id or spars_id, which upgradeTables adds to album.
		lookUpItemInfoList.add(new LookUpItemInfo(Artist.class, AlbumArtist.class, null, "albumartist"));
		lookUpItemInfoList.add(new LookUpItemInfo(Composer.class, AlbumComposer.class, null, "albumcomposer"));
		lookUpItemInfoList.add(new LookUpItemInfo(Condition.class, null, "condition_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Conductor.class, AlbumConductor.class, null, "albumconductor"));
		lookUpItemInfoList.add(new LookUpItemInfo(Country.class, null, "country_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Extra.class, AlbumExtra.class, null, "albumextra"));
		lookUpItemInfoList.add(new LookUpItemInfo(Format.class, null, "format_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Genre.class, AlbumGenre.class, null, "albumgenre"));
		lookUpItemInfoList.add(new LookUpItemInfo(Label.class, null, "label_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Location.class, null, "location_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Owner.class, null, "owner_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Orchestra.class, AlbumOrchestra.class, null, "albumorchestra"));
		lookUpItemInfoList.add(new LookUpItemInfo(SoundType.class, AlbumSoundType.class, null, "albumsoundtype"));
		lookUpItemInfoList.add(new LookUpItemInfo(Store.class, null, "store_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Studio.class, AlbumStudio.class, null, "albumstudio"));
		lookUpItemInfoList.add(new LookUpItemInfo(Tag.class, AlbumTag.class, null, "albumtag"));
		lookUpItemInfoList.add(new LookUpItemInfo(Packaging.class, null, "packaging_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(VinylColor.class, null, "vinylColor_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(MediaCondition.class, null, "mediaCondition_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Composition.class, AlbumComposition.class, null, "albumcomposition"));
		lookUpItemInfoList.add(new LookUpItemInfo(Chorus.class, AlbumChorus.class, null, "albumchorus"));
		lookUpItemInfoList.add(new LookUpItemInfo(Songwriter.class, AlbumSongwriter.class, null, "albumsongwriter"));
		lookUpItemInfoList.add(new LookUpItemInfo(Producer.class, AlbumProducer.class, null, "albumproducer"));
		lookUpItemInfoList.add(new LookUpItemInfo(Engineer.class, AlbumEngineer.class, null, "albumengineer"));
		lookUpItemInfoList.add(new LookUpItemInfo(Musician.class, AlbumMusician.class, null, "albummusician"));
		lookUpItemInfoList.add(new LookUpItemInfo(BoxSet.class, null, "boxset_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(Spars.class, null, "spars_id"));
		lookUpItemInfoList.add(new LookUpItemInfo(SignedBy.class, AlbumSignedBy.class, null, "albumsignedby"));
		
		// Album is added after every lookup, link and extra class, so on a fresh install its table
		// is created last.
		allDatabaseClasses.addAll(additionalClasses);
		allDatabaseClasses.addAll(lookUpItemClasses);
		allDatabaseClasses.addAll(manytoManyClasses);
		allDatabaseClasses.add(Album.class);
	}
	
	public DatabaseHelperMusic(Context context)
	{
		// Opens the file named DATABASE_NAME at DATABASE_VERSION; the null third argument leaves
		// the cursor factory at its default.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Each block checks for one exact version, does that version's changes and then sets
	 * oldVersion to the next one. A database at version 4 therefore runs the steps for 4, 5 and
	 * onward in order. Reordering the blocks or leaving out an increment would skip later steps.
	 */
	@Override
	protected void upgradeTables(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException
	{
		if (oldVersion == 1)
		{
			// Adds indexes on the track columns used to look tracks up by disc and by id.
			database.execSQL("CREATE INDEX disc_id_idx ON track ( disc_id )");
			database.execSQL("CREATE INDEX track_id_idx ON track ( track_id )");
			oldVersion = 2;
		}
		
		if (oldVersion == 2)
		{
			// Adds an integer sortorder column with an index to each album and track link table.
			// configureQueryBuilderForPartialResults later orders by the albumartist and
			// albumcomposer sortorder columns.
			addColumnAndCreateIndex(database, "albumartist", "sortorder", "INTEGER");
			addColumnAndCreateIndex(database, "albumcomposer", "sortorder", "INTEGER");
			addColumnAndCreateIndex(database, "albumgenre", "sortorder", "INTEGER");
			addColumnAndCreateIndex(database, "albumtag", "sortorder", "INTEGER");
			addColumnAndCreateIndex(database, "trackartist", "sortorder", "INTEGER");
			addColumnAndCreateIndex(database, "trackcomposer", "sortorder", "INTEGER");
			
			oldVersion = 3;
		}
		
		if (oldVersion == 3)
		{
			database.execSQL("DROP TABLE IF EXISTS uservalues");
			
			addColumnAndCreateIndex(database, "album", "myrating", "INTEGER");
			// Moves each album's rating from the separate myrating lookup table into a plain
			// integer column on album. The UPDATE must run before the DROP, or the display names
			// it copies would already be gone. Release year is handled the same way just below.
			database.execSQL("UPDATE album SET myrating = (SELECT displayname FROM myrating where album.myRating_id = myrating.id) WHERE album.id = id");
			database.execSQL("DROP TABLE IF EXISTS myrating");
			
			addColumnAndCreateIndex(database, "album", "releaseyear", "INTEGER");
			database.execSQL("UPDATE album SET releaseyear = (SELECT displayname FROM releaseyear where album.releaseYear_id = releaseyear.id) WHERE album.id = id");
			database.execSQL("DROP TABLE IF EXISTS releaseyear");
			
			oldVersion = 4;
		}
		
		if (oldVersion == 4)
		{
			addColumnToTable(database, "track", "hash", "TEXT");
			oldVersion = 5;
		}
		
		if (oldVersion == 5)
		{
			addColumnToTable(database, "album", "quickSearchTitle", "VARCHAR");
			addColumnToTable(database, "album", "quickSearchArtists", "VARCHAR");
			addColumnToTable(database, "album", "quickSearchComposers", "VARCHAR");
			
			oldVersion = 6;
		}
		
		if (oldVersion == 6)
		{
			addColumnToTable(database, "album", "addedDateYear", "INTEGER");
			addColumnToTable(database, "album", "addedDateMonth", "INTEGER");
			addColumnToTable(database, "album", "addedDateDay", "INTEGER");
			// Existing rows have no record of when they were added or changed, so every album gets
			// today's year, month and day as both its added and its last-modified date.
			database.execSQL("UPDATE album SET addedDateYear = '" + CLZUtils.todayYear() + "'");
			database.execSQL("UPDATE album SET addedDateMonth = '" + CLZUtils.todayMonth() + "'");
			database.execSQL("UPDATE album SET addedDateDay = '" + CLZUtils.todayDayOfMonth() + "'");

			addColumnToTable(database, "album", "lastModifiedDateYear", "INTEGER");
			addColumnToTable(database, "album", "lastModifiedDateMonth", "INTEGER");
			addColumnToTable(database, "album", "lastModifiedDateDay", "INTEGER");
			database.execSQL("UPDATE album SET lastModifiedDateYear = '" + CLZUtils.todayYear() + "'");
			database.execSQL("UPDATE album SET lastModifiedDateMonth = '" + CLZUtils.todayMonth() + "'");
			database.execSQL("UPDATE album SET lastModifiedDateDay = '" + CLZUtils.todayDayOfMonth() + "'");
			
			// These two columns are only created here; their values are not filled in by this
			// step.
			addColumnToTable(database, "album", "numberOfTracks", "INTEGER");
			addColumnToTable(database, "album", "totalDuration", "INTEGER");
			
			oldVersion = 7;
		}
		
		if (oldVersion == 7)
		{
			// createTableIfNotExists leaves tables that already exist untouched, so this step can
			// run where some of these tables are already present.
			TableUtils.createTableIfNotExists(connectionSource, Packaging.class);
			TableUtils.createTableIfNotExists(connectionSource, VinylColor.class);
			TableUtils.createTableIfNotExists(connectionSource, MediaCondition.class);
			
			addColumnToTable(database, "album", "packaging_id", "INTEGER");
			addColumnToTable(database, "album", "vinylColor_id", "INTEGER");
			addColumnToTable(database, "album", "mediaCondition_id", "INTEGER");
			addColumnToTable(database, "album", "vinylWeight", "INTEGER");
			addColumnToTable(database, "album", "vinylRpm", "VARCHAR");
			
			addColumnToTable(database, "album", "originalReleaseDateYear", "INTEGER");
			addColumnToTable(database, "album", "originalReleaseDateMonth", "INTEGER");
			addColumnToTable(database, "album", "originalReleaseDateDay", "INTEGER");
			
			TableUtils.createTableIfNotExists(connectionSource, LoanerV2.class);
			TableUtils.createTableIfNotExists(connectionSource, LoanV2.class);
			
			// The split year/month/day dates are converted into single timestamp columns next. The
			// new columns must exist before the batch below writes to them.
			addColumnToTable(database, "album", "dateAdded", "BIGINT");
			addColumnToTable(database, "album", "dateModified", "BIGINT");

			final List<ConvertDates> convertDates = new ArrayList<>();
			
			// All rows are read into convertDates before any UPDATE runs, so the cursor is fully
			// consumed before the album table is changed. For example, an album with id 3 and
			// added parts 2015, 6, 1 gets dateAdded set to CLZUtils.getUnixTimeStampFor(2015, 6,
			// 1).
			Dao dao = getDaoForClass(Album.class);
			QueryBuilder queryBuilder = dao.queryBuilder();
			queryBuilder.selectRaw("id", "addedDateYear", "addedDateMonth", "addedDateDay", "lastModifiedDateYear", "lastModifiedDateMonth", "lastModifiedDateDay");
			loopCursorForQuery(dao, queryBuilder, new CursorLooper() {
				@Override
				public void iterate(int n, WrappedCursor cursor) {
					ConvertDates dates = new ConvertDates();
					dates.id = cursor.getInt(0);
					dates.addedYear = cursor.getInt(1);
					dates.addedMonth = cursor.getInt(2);
					dates.addedDay = cursor.getInt(3);
					dates.modifiedYear = cursor.getInt(4);
					dates.modifiedMonth = cursor.getInt(5);
					dates.modifiedDay = cursor.getInt(6);
					
					convertDates.add(dates);
				}
			});

			try
			{
				// The anonymous Callable can only use a final local, so database is copied into
				// one here.
				final SQLiteDatabase finalDatabase = database;

				// callBatchTasks runs all the updates as one ORMLite batch. If it throws, the
				// error is printed, dateAdded and dateModified stay unset and the upgrade still
				// moves on to version 8.
				dao.callBatchTasks(new Callable<Object>() {@Override public Object call() {
					for (ConvertDates dates : convertDates)
					{
						finalDatabase.execSQL("UPDATE album SET dateAdded = " + CLZUtils.getUnixTimeStampFor(dates.addedYear, dates.addedMonth, dates.addedDay) + " WHERE id = " + dates.id);
						finalDatabase.execSQL("UPDATE album SET dateModified = " + CLZUtils.getUnixTimeStampFor(dates.modifiedYear, dates.modifiedMonth, dates.modifiedDay) + " WHERE id = " + dates.id);
					}
					
					return null;
				}});
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			oldVersion = 8;
		}
		
		if (oldVersion == 8)
		{
			// Subcollections are created before albums get their subcollection_id. The default one
			// must exist so every existing album can be assigned to it.
			TableUtils.createTable(connectionSource, SubCollection.class);
			
			addColumnAndCreateIndex(database, "album", "subcollection_id", "INTEGER");
			
			// create default collection
			SubCollectionBase defaultSubCollection = insertDefaultSubCollection();
			// Every existing album is placed in the default collection. Its hash is stored as the
			// current collection in the prefs so that collection is the one selected after the
			// upgrade.
			database.execSQL("UPDATE album SET subcollection_id = '" + defaultSubCollection.getId() + "'");
			mPrefs.setCurrentCollectionHash(defaultSubCollection.getHash());
			
			addColumnToTable(database, "album", "hasCustomCover", "SMALLINT");
			oldVersion = 9;
		}
		
		if (oldVersion == 9)
		{
			addColumnToTable(database, "album", "recordingDateYear", "INTEGER");
			addColumnToTable(database, "album", "recordingDateMonth", "INTEGER");
			addColumnToTable(database, "album", "recordingDateDay", "INTEGER");
			
			// Creates the lookup tables and album link tables for studio, extra, conductor,
			// orchestra and sound type, each lookup paired with its link table.
			TableUtils.createTable(connectionSource, Studio.class);
			TableUtils.createTable(connectionSource, AlbumStudio.class);
			TableUtils.createTable(connectionSource, Extra.class);
			TableUtils.createTable(connectionSource, AlbumExtra.class);
			TableUtils.createTable(connectionSource, Conductor.class);
			TableUtils.createTable(connectionSource, AlbumConductor.class);
			TableUtils.createTable(connectionSource, Orchestra.class);
			TableUtils.createTable(connectionSource, AlbumOrchestra.class);
			TableUtils.createTable(connectionSource, SoundType.class);
			TableUtils.createTable(connectionSource, AlbumSoundType.class);
			
			oldVersion = 10;
		}
		
		if (oldVersion == 10)
		{
			// Adds the search and filter columns to each lookup table that existed at this
			// version. The string argument is the table name and the class is its entity.
			addSearchAndFilterColumnsToLookUpItemTable(database, "artist", Artist.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "composer", Composer.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "condition", Condition.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "conductor", Conductor.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "country", Country.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "extra", Extra.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "format", Format.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "genre", Genre.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "label", Label.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "loaner", Loaner.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "location", Location.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "orchestra", Orchestra.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "owner", Owner.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "soundtype", SoundType.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "storagedevice", StorageDevice.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "store", Store.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "studio", Studio.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "tag", Tag.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "packaging", Packaging.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "vinylcolor", VinylColor.class);
			addSearchAndFilterColumnsToLookUpItemTable(database, "mediacondition", MediaCondition.class);
			
			oldVersion = 11;
		}
		
		if (oldVersion == 11)
		{
			// Adds integer cent columns next to the old text price columns. The loop below fills
			// the new columns from the text ones for every album.
			addColumnToTable(database, "album", "currentValueCents", "INTEGER");
			addColumnToTable(database, "album", "purchasePriceCents", "INTEGER");
			
			final List<AlbumValue> albumValues = new ArrayList<>();
			
			// Only id and the two text prices are read here. A failing query is printed and leaves
			// albumValues empty, so no rows are converted.
			try
			{
				Dao dao = getDaoForClass(Album.class);
				QueryBuilder queryBuilder = dao.queryBuilder();
				queryBuilder.selectRaw(compileColumns("album", "id"), compileColumns("album", "currentValue"), compileColumns("album", "purchasePrice"));
				loopCursorForQuery(dao, queryBuilder, new CursorLooper() {
					@Override
					public void iterate(int n, WrappedCursor cursor) {
						albumValues.add(new AlbumValue(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
					}
				});
			}
			catch (SQLException e) { e.printStackTrace(); }
			
			for (AlbumValue albumValue : albumValues)
			{
				// TextUtils.isEmpty is true for both null and "", so a missing price becomes 0
				// cents without calling PriceStringUtils. Any other text is parsed by
				// getCentsForCurrencyString.
				int currentValueCents = TextUtils.isEmpty(albumValue.currentValue) ? 0 : PriceStringUtils.getCentsForCurrencyString(albumValue.currentValue);
				int purchasePriceCents = TextUtils.isEmpty(albumValue.purchasePrice) ? 0 : PriceStringUtils.getCentsForCurrencyString(albumValue.purchasePrice);
				
				ContentValues cv = new ContentValues();
				cv.put("currentValueCents", currentValueCents);
				cv.put("purchasePriceCents", purchasePriceCents);
				// Each album is updated by its own id. The id is an int read from the table, not
				// user text.
				database.update("album", cv, "id = " + albumValue.albumId, null);
			}
			
			oldVersion = 12;
		}
		
		if (oldVersion == 12)
		{
			// Clears the small cover path on every album. cleanUpThumbnailImages then deletes
			// thumbnail files, and no row is left pointing at one of them.
			ContentValues cv = new ContentValues();
			cv.put("frontCoverSmallPath", "");
			database.update("album", cv, null, null);
			mFilePathHelper.cleanUpThumbnailImages();
			
			oldVersion = 13;
		}
		
		if (oldVersion == 13)
		{
			addColumnToTable(database, "album", "subtitle", "VARCHAR");
			// The new spars_id column is the album-side key named by the Spars entry in
			// lookUpItemInfoList.
			addColumnToTable(database, "album", "spars_id", "INTEGER");

			TableUtils.createTable(connectionSource, Spars.class);
			
			TableUtils.createTable(connectionSource, Composition.class);
			TableUtils.createTable(connectionSource, AlbumComposition.class);
			TableUtils.createTable(connectionSource, Chorus.class);
			TableUtils.createTable(connectionSource, AlbumChorus.class);
			TableUtils.createTable(connectionSource, Songwriter.class);
			TableUtils.createTable(connectionSource, AlbumSongwriter.class);
			TableUtils.createTable(connectionSource, Producer.class);
			TableUtils.createTable(connectionSource, AlbumProducer.class);
			TableUtils.createTable(connectionSource, Engineer.class);
			TableUtils.createTable(connectionSource, AlbumEngineer.class);
			TableUtils.createTable(connectionSource, Link.class);
			TableUtils.createTable(connectionSource, Instrument.class);
			TableUtils.createTable(connectionSource, Musician.class);
			TableUtils.createTable(connectionSource, AlbumMusician.class);
			
			TableUtils.createTable(connectionSource, BoxSet.class);
			addColumnToTable(database, "album", "boxset_id", "INTEGER");
			// The column default only covers rows written later, so the UPDATE below also sets
			// 999999 on every existing album. Ascending boxsetOrder in getAlbumsForBoxSet then
			// puts albums without a real position after any real position.
			addColumnToTable(database, "album", "boxsetOrder", "INTEGER", "999999");
			ContentValues cv = new ContentValues();
			cv.put("boxsetOrder", "999999");
			database.update("album", cv, null, null);

			addColumnToTable(database, "track", "index", "INTEGER");

			oldVersion = 14;
		}

		if (oldVersion == 14)
		{
			addColumnToTable(database, "album", "backCoverPath", "VARCHAR");
			addColumnToTable(database, "album", "hasCustomBackCover", "SMALLINT");

			oldVersion = 15;
		}

		if (oldVersion == 15)
		{
			// The last step creates the signed-by and listen-date tables and adds the matrix
			// columns to disc and the last-cleaned date parts to album. As the final step, it does
			// not raise oldVersion any further.
			TableUtils.createTable(connectionSource, SignedBy.class);
			TableUtils.createTable(connectionSource, AlbumSignedBy.class);

			TableUtils.createTable(connectionSource, ListenDate.class);

			addColumnToTable(database, "disc", "matrixa", "VARCHAR");
			addColumnToTable(database, "disc", "matrixb", "VARCHAR");

			addColumnToTable(database, "album", "lastCleanedYear", "INTEGER");
			addColumnToTable(database, "album", "lastCleanedMonth", "INTEGER");
			addColumnToTable(database, "album", "lastCleanedDay", "INTEGER");
		}
	}
	
	/**
	 * Holds one album's id and its two raw text prices during the version 11 upgrade. They are
	 * read in one pass and converted in a second pass.
	 */
	private static class AlbumValue
	{
		int albumId;
		String currentValue;
		String purchasePrice;
		
		AlbumValue(int albumId, String currentValue, String purchasePrice)
		{
			this.albumId = albumId;
			this.currentValue = currentValue;
			this.purchasePrice = purchasePrice;
		}
	}
	
	/**
	 * Creates one table for each class in allDatabaseClasses, in the order the static block added
	 * them, then calls ensureConstantLookUpItems. The elapsed time is logged only at debug level.
	 */
	@Override
	protected void createTables(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
	{
		long start = System.currentTimeMillis();
	    for (Class<?> clazz : allDatabaseClasses)
	    {
	    	TableUtils.createTable(connectionSource, clazz);
	    }
	    
	    ensureConstantLookUpItems();
	    
		long timeTaken = System.currentTimeMillis() - start;
		Log.d(LOG, "Database created in " + timeTaken + "ms");
	}
	
	/**
	 * After the base class empties the database, the track-count/duration conversion is marked as
	 * done in the prefs. mPrefs must be a MusicPrefs here, or the cast throws ClassCastException.
	 */
	@Override
	public void clearDatabase()
	{
		super.clearDatabase();
		((MusicPrefs)mPrefs).setDidConvertNumtracksDuration(true);
	}
	
	/**
	 * Builds the query that fills album list rows. Artist and composer are reached through their
	 * link tables and format is joined directly. Left joins keep albums that have no artist,
	 * composer or format, and such albums give null in those columns. An album with two artists
	 * and one composer comes back as two rows, which getPartialResultsForCursor merges by album
	 * id.
	 */
	@Override
	public void configureQueryBuilderForPartialResults(QueryBuilder<? extends Collectible, Integer> queryBuilder, SortOption sortOption, TIntList albumIds)
	{
		try
		{
			QueryBuilder artistQueryBuilder = getDaoForClass(Artist.class).queryBuilder();
			QueryBuilder albumArtistQueryBuilder = getDaoForClass(AlbumArtist.class).queryBuilder();
			albumArtistQueryBuilder.leftJoin(artistQueryBuilder);
			queryBuilder.leftJoin(albumArtistQueryBuilder);
			
			QueryBuilder composerQueryBuilder = getDaoForClass(Composer.class).queryBuilder();
			QueryBuilder albumComposerQueryBuilder = getDaoForClass(AlbumComposer.class).queryBuilder();
			albumComposerQueryBuilder.leftJoin(composerQueryBuilder);
			queryBuilder.leftJoin(albumComposerQueryBuilder);
			
			QueryBuilder formatQueryBuilder = getDaoForClass(Format.class).queryBuilder();
			queryBuilder.leftJoin(formatQueryBuilder);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The sort option may add its own joins and columns. Its columns go after the standard
		// ones, which is where getPartialResultsForCursor starts handing columns to
		// updatePartialResult.
		sortOption.performJoinsForQueryBuilder(this, queryBuilder);
		
		List<String> selectColumns = new ArrayList<>();
		selectColumns.addAll(getStandardPartialResultsColumns());
		selectColumns.addAll(sortOption.getPartialResultsColumns());
	
		// Ordering by link sortorder returns an album's artists and composers in their stored
		// order, so they reach addArtist and addComposer in that order.
		String orderBy = compileColumns("albumartist", "sortorder") + " ASC, " + compileColumns("albumcomposer", "sortorder") + " ASC";
		queryBuilder.orderByRaw(orderBy);
		
		// The column order here is fixed and must match the numeric indexes read in
		// getPartialResultsForCursor.
		queryBuilder.selectRaw(selectColumns.toArray(new String[selectColumns.size()]));
		// The album id list is always applied. The sort option's extra raw condition is joined to
		// it with AND only when it is non-empty.
		if (!TextUtils.isEmpty(sortOption.getAdditionalWhereStatementRaw()))
		{
			queryBuilder.where().raw(compileColumns("album", "id") + " in (" + TIntListUtils.commaSeparatedString(albumIds) + ") AND " + sortOption.getAdditionalWhereStatementRaw());
		}
		else
		{
			queryBuilder.where().raw(compileColumns("album", "id") + " in (" + TIntListUtils.commaSeparatedString(albumIds) + ")");
		}
	}
	
	/**
	 * Returns the 19 standard list columns at indexes 0 to 18. getPartialResultsForCursor reads
	 * them by these positions, and its count marks where sort-option columns begin. Adding,
	 * removing or moving a column here means changing both places.
	 */
	private List<String> getStandardPartialResultsColumns()
	{
		List<String> selectColumns = new ArrayList<>();
		selectColumns.add(compileColumns("album", "id"));
		selectColumns.add(compileColumns("album", "title"));
		selectColumns.add(compileColumns("album", "sortTitle"));
		selectColumns.add(compileColumns("artist", "displayname"));
		selectColumns.add(compileColumns("artist", "normalizedSortname"));
		selectColumns.add(compileColumns("composer", "displayname"));
		selectColumns.add(compileColumns("composer", "normalizedSortname"));
		selectColumns.add(compileColumns("format", "displayname"));
		selectColumns.add(compileColumns("album", "releaseyear"));
		selectColumns.add(compileColumns("album", "collectionStatus"));
		selectColumns.add(compileColumns("album", "index"));
		selectColumns.add(compileColumns("artist", "normalizedDisplayname"));
		selectColumns.add(compileColumns("composer", "normalizedDisplayname"));
		selectColumns.add(compileColumns("artist", "sortname"));
		selectColumns.add(compileColumns("composer", "sortname"));
		selectColumns.add(compileColumns("album", "frontCoverLargePath"));
		selectColumns.add(compileColumns("album", "quantity"));
		selectColumns.add(compileColumns("album", "numberOfTracks"));
		selectColumns.add(compileColumns("album", "totalDuration"));
		
		return selectColumns;
	}
	
	/**
	 * Adds the standard sound types and SPARS names through getOrInsertLookUpItem, one call per
	 * name in each list.
	 */
	@Override
	protected void prefillDatabaseValues()
	{
		for (String soundTypeString : SoundType.getStandardSoundTypeStrings())
		{
			getOrInsertLookUpItem(SoundType.class, soundTypeString, null, false);
		}

		for (String sparsName : Spars.getStandardSparsNames())
		{
			getOrInsertLookUpItem(Spars.class, sparsName, null, false);
		}
	}
	
	/**
	 * The base class calls this hook, and createTables calls it after building tables. The music
	 * database adds no constant lookup items.
	 */
	@Override
	protected void ensureConstantLookUpItems()
	{
		// do nothing
	}
	
	/**
	 * Adds link-table filters for songwriter, producer, engineer and musician only; other filter
	 * types add nothing here. The filter must be a LookUpItemFilterMusic, or the cast throws. The
	 * link builder's where clause restricts its rows to the chosen lookup id. distinct() keeps an
	 * album once even if it has several matching link rows, for example a musician credited twice
	 * on it.
	 */
	@Override
	protected void addLookUpItemIdFilter(QueryBuilder<? extends Collectible, Integer> albumQueryBuilder, Where<? extends Collectible, Integer> where, LookUpItemFilter filter) throws SQLException
	{
		if (filter != null)
		{
			LookUpItemFilterMusic musicFilter = (LookUpItemFilterMusic)filter;
			if (musicFilter.getType() == LookUpItemFilterType.SONGWRITER)
			{
				QueryBuilder qb = getDaoForClass(AlbumSongwriter.class).queryBuilder();

				try { qb.where().eq("lookupitem_id", filter.getLookUpItemId()); }
				catch (SQLException e) { e.printStackTrace(); }

				albumQueryBuilder.leftJoin(qb);
				albumQueryBuilder.distinct();
			}
			else if (musicFilter.getType() == LookUpItemFilterType.PRODUCER)
			{
				QueryBuilder qb = getDaoForClass(AlbumProducer.class).queryBuilder();

				try { qb.where().eq("lookupitem_id", filter.getLookUpItemId()); }
				catch (SQLException e) { e.printStackTrace(); }

				albumQueryBuilder.leftJoin(qb);
				albumQueryBuilder.distinct();
			}
			else if (musicFilter.getType() == LookUpItemFilterType.ENGINEER)
			{
				QueryBuilder qb = getDaoForClass(AlbumEngineer.class).queryBuilder();

				try { qb.where().eq("lookupitem_id", filter.getLookUpItemId()); }
				catch (SQLException e) { e.printStackTrace(); }

				albumQueryBuilder.leftJoin(qb);
				albumQueryBuilder.distinct();
			}
			else if (musicFilter.getType() == LookUpItemFilterType.MUSICIAN)
			{
				QueryBuilder qb = getDaoForClass(AlbumMusician.class).queryBuilder();

				try { qb.where().eq("lookupitem_id", filter.getLookUpItemId()); }
				catch (SQLException e) { e.printStackTrace(); }

				albumQueryBuilder.leftJoin(qb);
				albumQueryBuilder.distinct();
			}
		}
	}
	
	/**
	 * Album is both the collectible class and the main collectible class, so the two methods below
	 * return the same class.
	 */
	@Override
	public Class<Album> getCollectibleClass()
	{
		return Album.class;
	}

	@Override
	public Class getMainCollectibleClass()
	{
		return Album.class;
	}

	/**
	 * The raw table name that compileColumns and the upgrade SQL use for albums.
	 */
	@Override
	public String getCollectibleTableName()
	{
		return "album";
	}
	
	@Override
	public String getDatabaseName()
	{
		return DATABASE_NAME;
	}

	@Override
	public int getDatabaseVersion()
	{
		return DATABASE_VERSION;
	}
	
	@Override
	protected Class<? extends SubCollectionBase> getSubCollectionClass()
	{
		return SubCollection.class;
	}
	
	/**
	 * Returns all subcollections ordered by sortrank, ascending. If the query fails, the error is
	 * printed and an empty list is returned.
	 */
	@Override
	List<SubCollection> getSubCollections()
	{
		List<SubCollection> subCollections = new ArrayList<>();
		
		try
		{
			QueryBuilder queryBuilder = getDaoForClass(SubCollection.class).queryBuilder();
			queryBuilder.orderBy("sortrank", true);
			subCollections.addAll(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return subCollections;
	}
	
	/**
	 * Names the new subcollection DEFAULT_COLLECTION_NAME, applies the default-collection values
	 * and saves it. If dao.create throws, the object is returned unsaved. If the DAO lookup itself
	 * throws, null is returned.
	 */
	@Override
	SubCollectionBase insertDefaultSubCollection()
	{
		SubCollection defaultSubCollection = null;
		
		try
		{
			Dao dao = getDaoForClass(SubCollection.class);
			defaultSubCollection = new SubCollection();
			defaultSubCollection.setDisplayName(DEFAULT_COLLECTION_NAME);
			defaultSubCollection.setValuesForDefaultCollection();
			dao.create(defaultSubCollection);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return defaultSubCollection;
	}

	@Override
	Class<? extends DeletedBase> getDeletedClass()
	{
		return Deleted.class;
	}
	
	/**
	 * Instruments and storage devices are counted on their own, because albums reach them through
	 * albummusician rows and disc rows rather than through a LookUpItemInfo entry. Artists and
	 * composers use the base count plus their track-level links.
	 */
	@Override
	public int countUsage(LookUpItem lookUpItem)
	{
		if (lookUpItem.getClass() == Instrument.class)
		{
			long numAlbums = 0;

			try
			{
				// Counts albummusician rows whose instrument is this item. These are rows, not
				// distinct albums, so two musicians playing the same instrument on one album count
				// as 2.
				QueryBuilder queryBuilder = getDaoForClass(AlbumMusician.class).queryBuilder();
				queryBuilder.where().eq("instrument", lookUpItem.getId());
				numAlbums = queryBuilder.countOf();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return (int)numAlbums;
		}

		if (lookUpItem.getClass() == StorageDevice.class)
		{
			long numAlbums = 0;

			try
			{
				// Counts discs stored on this device, so an album with three discs on it counts as
				// 3.
				QueryBuilder queryBuilder = getDaoForClass(Disc.class).queryBuilder();
				queryBuilder.where().eq("storageDevice_id", lookUpItem.getId());
				numAlbums = queryBuilder.countOf();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return (int)numAlbums;
		}

		// For an artist, the base count plus the trackartist rows is returned. For example, 2 from
		// the base count and 5 track credits give 7. If the track count query fails, only the base
		// count is returned.
		int usageCount = super.countUsage(lookUpItem);
		
		if (lookUpItem.getClass() == Artist.class)
		{
			long numArtist = 0;
			
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(TrackArtist.class).queryBuilder();
				queryBuilder.where().eq("artist_id", lookUpItem.getId());
				numArtist = queryBuilder.countOf();
			} catch (SQLException e) {
				e.printStackTrace();
				return usageCount;
			}
			
			return (int)(usageCount + numArtist);
		}
		else if (lookUpItem.getClass() == Composer.class)
		{
			long numComposers = 0;
			
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(TrackComposer.class).queryBuilder();
				queryBuilder.where().eq("composer_id", lookUpItem.getId());
				numComposers = queryBuilder.countOf();
			} catch (SQLException e) {
				e.printStackTrace();
				return usageCount;
			}
			
			return (int)(usageCount + numComposers);
		}
		
		return usageCount;
	}
	
	/**
	 * Clears every reference to the item, removes it and re-saves each affected album as dirty.
	 * Affected albums are always collected first, because once the references are cleared the
	 * lookup would find none. Each album is reloaded by id before saving, so the saved copy
	 * reflects the cleared link rows rather than the list's stale objects.
	 */
	@Override
	public void deleteLookUpItemAndMarkCollectiblesDirty(LookUpItem lookUpItem)
	{
		if (lookUpItem.getClass() == Instrument.class)
		{
			List<Collectible> affectedCollectibles = getCollectiblesForLookUpItem(lookUpItem);
			
			doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);

			ContentValues cv = new ContentValues();
			// Only the instrument on the albummusician rows is cleared; the musician links stay on
			// the albums.
			cv.putNull("instrument");
			getWritableDatabase().update("albummusician", cv, "instrument = ?", new String[] {String.valueOf(lookUpItem.getId())});
			for (Collectible collectible : affectedCollectibles)
			{
				collectible = getCollectible(collectible.getId());
				collectible.setDirty(true);
				saveCollectibleChanges(collectible, true, true);
			}

			ContentValues cv2 = new ContentValues();
			cv2.putNull("defaultInstrument");
			// Musicians whose default instrument was this item have that default cleared before
			// the instrument row is deleted.
			getWritableDatabase().update("musician", cv2, "defaultInstrument = ?", new String[] {String.valueOf(lookUpItem.getId())});

			try
			{
				Dao dao = getDaoForClass(lookUpItem.getClass());
				// prepareForDelete runs with the file path helper before the row is removed.
				lookUpItem.prepareForDelete(mFilePathHelper);
				dao.delete(lookUpItem);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (lookUpItem.getClass() == StorageDevice.class)
		{
			// The storage-device branch first clears storageDevice_id on the discs, then deletes
			// the device, and only then re-saves the affected albums.
			List<Collectible> affectedCollectibles = getCollectiblesForLookUpItem(lookUpItem);
			
			doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);

			ContentValues cv = new ContentValues();
			cv.putNull("storageDevice_id");
			getWritableDatabase().update("disc", cv, "storageDevice_id = ?", new String[] {String.valueOf(lookUpItem.getId())});
			
			try
			{
				Dao dao = getDaoForClass(lookUpItem.getClass());
				lookUpItem.prepareForDelete(mFilePathHelper);
				dao.delete(lookUpItem);				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			for (Collectible collectible : affectedCollectibles)
			{
				collectible = getCollectible(collectible.getId());
				collectible.setDirty(true);
				saveCollectibleChanges(collectible, true, true);
			}
		}
		else
		{
			// For artists and composers the base class handles the album-level links first. The
			// track links below are still in place at this point, so getCollectiblesForLookUpItem
			// still finds the albums through their tracks.
			super.deleteLookUpItemAndMarkCollectiblesDirty(lookUpItem);
			
			if (lookUpItem.getClass() == Artist.class)
			{
				List<Collectible> affectedCollectibles = getCollectiblesForLookUpItem(lookUpItem);
				
				doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);
				
				// The id comes from the lookup entity, not from user text. Only track credits for
				// this artist are removed; the tracks themselves stay.
				String rawSQL = "DELETE FROM trackartist WHERE artist_id = " + lookUpItem.getId();
				getWritableDatabase().execSQL(rawSQL);
				
				for (Collectible collectible : affectedCollectibles)
				{
					collectible = getCollectible(collectible.getId());
					collectible.setDirty(true);
					saveCollectibleChanges(collectible, true, true);
				}
			}
			else if (lookUpItem.getClass() == Composer.class)
			{
				List<Collectible> affectedCollectibles = getCollectiblesForLookUpItem(lookUpItem);
				
				doAdditionalMarkingForModificationsToLookUpItem(lookUpItem);
				
				String rawSQL = "DELETE FROM trackcomposer WHERE composer_id = " + lookUpItem.getId();
				getWritableDatabase().execSQL(rawSQL);
				
				for (Collectible collectible : affectedCollectibles)
				{
					collectible = getCollectible(collectible.getId());
					collectible.setDirty(true);
					saveCollectibleChanges(collectible, true, true);
				}
			}
		}
	}
	
	/**
	 * Repoints every reference from each source item to the target and deletes the sources, then
	 * re-saves each affected album as dirty. An album found for several sources is in
	 * affectedCollectibles once per source and is saved once per occurrence.
	 */
	@Override
	public void merge(List<LookUpItem> sourceLookUpItems, LookUpItem targetLookUpItem)
	{
		if (targetLookUpItem.getClass() == Instrument.class)
		{
			List<Collectible> affectedCollectibles = new ArrayList<>();

			for (LookUpItem sourceLookUpItem : sourceLookUpItems)
			{
				// A source with the target's own id is skipped, so the target is never repointed
				// to itself or deleted.
				if (sourceLookUpItem.getId() == targetLookUpItem.getId()) { continue; }

				affectedCollectibles.addAll(getCollectiblesForLookUpItem(sourceLookUpItem));

				doAdditionalMarkingForModificationsToLookUpItem(sourceLookUpItem);

				// Album musicians and musicians' default instruments are both moved to the target,
				// because both columns can hold an instrument id.
				String rawSQL = "UPDATE albummusician SET instrument = " + targetLookUpItem.getId() + " WHERE instrument = " + sourceLookUpItem.getId();
				getWritableDatabase().execSQL(rawSQL);

				rawSQL = "UPDATE musician SET defaultInstrument = " + targetLookUpItem.getId() + " WHERE defaultInstrument = " + sourceLookUpItem.getId();
				getWritableDatabase().execSQL(rawSQL);

				try
				{
					Dao dao = getDaoForClass(sourceLookUpItem.getClass());
					dao.delete(sourceLookUpItem);
				} catch (SQLException e) {
					e.printStackTrace();
				}				
			}

			for (Collectible collectible : affectedCollectibles)
			{
				collectible = getCollectible(collectible.getId());
				collectible.setDirty(true);
				saveCollectibleChanges(collectible, true, true);
			}
		}
		else if (targetLookUpItem.getClass() == StorageDevice.class)
		{
			List<Collectible> affectedCollectibles = new ArrayList<>();

			for (LookUpItem sourceLookUpItem : sourceLookUpItems)
			{
				if (sourceLookUpItem.getId() == targetLookUpItem.getId()) { continue; }

				doAdditionalMarkingForModificationsToLookUpItem(sourceLookUpItem);

				affectedCollectibles.addAll(getCollectiblesForLookUpItem(sourceLookUpItem));

				// For storage devices the affected albums are collected before the discs are
				// moved, since afterwards the source id no longer matches any disc.
				String rawSQL = "UPDATE Disc SET storageDevice_id = " + targetLookUpItem.getId() + " WHERE storageDevice_id = " + sourceLookUpItem.getId();
				getWritableDatabase().execSQL(rawSQL);

				try
				{
					Dao dao = getDaoForClass(targetLookUpItem.getClass());
					dao.delete(sourceLookUpItem);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			for (Collectible collectible : affectedCollectibles)
			{
				collectible = getCollectible(collectible.getId());
				collectible.setDirty(true);
				saveCollectibleChanges(collectible, true, true);
			}
		}
		else
		{
			// The base merge handles album-level links first. For artists and composers, the
			// track-level credits are then moved below.
			super.merge(sourceLookUpItems, targetLookUpItem);
			
			if (targetLookUpItem.getClass() == Artist.class)
			{
				List<Collectible> affectedCollectibles = new ArrayList<>();
				// emptyIfNull turns a null list into an empty one for this loop. The comparison
				// with == skips only the entry that is the target object itself.
				for (LookUpItem sourceLookUpItem : ListUtils.emptyIfNull(sourceLookUpItems))
				{
					if (sourceLookUpItem == targetLookUpItem) { continue; }
					
					doAdditionalMarkingForModificationsToLookUpItem(sourceLookUpItem);
					
					try
					{
						QueryBuilder trackArtistQueryBuilder = getDaoForClass(TrackArtist.class).queryBuilder();
						// The source entity is passed as the value for the foreign artist_id
						// column. The left-join chain runs from trackartist through track and disc
						// up to album, which yields the albums that have a track credited to this
						// source. These albums are read before the UPDATE repoints the rows.
						trackArtistQueryBuilder.where().eq("artist_id", sourceLookUpItem);
						
						QueryBuilder trackQueryBuilder = getDaoForClass(Track.class).queryBuilder();
						trackQueryBuilder.leftJoin(trackArtistQueryBuilder);
						
						QueryBuilder discQueryBuilder = getDaoForClass(Disc.class).queryBuilder();
						discQueryBuilder.leftJoin(trackQueryBuilder);
						
						QueryBuilder albumQueryBuilder = getDaoForClass(Album.class).queryBuilder();
						albumQueryBuilder.leftJoin(discQueryBuilder);
						
						affectedCollectibles.addAll(albumQueryBuilder.query());
						
						String rawSQL = "UPDATE trackartist SET artist_id = " + targetLookUpItem.getId() + " WHERE artist_id = " + sourceLookUpItem.getId();
						getWritableDatabase().execSQL(rawSQL);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
				for (Collectible collectible : affectedCollectibles)
				{
					collectible = getCollectible(collectible.getId());
					collectible.setDirty(true);
					saveCollectibleChanges(collectible, true, true);
				}
			}
			else if (targetLookUpItem.getClass() == Composer.class)
			{
				List<Collectible> affectedCollectibles = new ArrayList<>();
				for (LookUpItem sourceLookUpItem : ListUtils.emptyIfNull(sourceLookUpItems))
				{
					if (sourceLookUpItem == targetLookUpItem) { continue; }
					
					doAdditionalMarkingForModificationsToLookUpItem(sourceLookUpItem);
					
					try
					{
						// Same chain as the artist case, for trackcomposer rows: albums are read
						// through track and disc before composer_id is repointed to the target.
						QueryBuilder trackComposerQueryBuilder = getDaoForClass(TrackComposer.class).queryBuilder();
						trackComposerQueryBuilder.where().eq("composer_id", sourceLookUpItem);
						
						QueryBuilder trackQueryBuilder = getDaoForClass(Track.class).queryBuilder();
						trackQueryBuilder.leftJoin(trackComposerQueryBuilder);
						
						QueryBuilder discQueryBuilder = getDaoForClass(Disc.class).queryBuilder();
						discQueryBuilder.leftJoin(trackQueryBuilder);
						
						QueryBuilder albumQueryBuilder = getDaoForClass(Album.class).queryBuilder();
						albumQueryBuilder.leftJoin(discQueryBuilder);
						
						affectedCollectibles.addAll(albumQueryBuilder.query());

						String rawSQL = "UPDATE trackcomposer SET composer_id = " + targetLookUpItem.getId() + " WHERE composer_id = " + sourceLookUpItem.getId();
						getWritableDatabase().execSQL(rawSQL);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				
				for (Collectible collectible : affectedCollectibles)
				{
					collectible = getCollectible(collectible.getId());
					collectible.setDirty(true);
					saveCollectibleChanges(collectible, true, true);
				}
			}
		}
	}
	
	/**
	 * Finds the albums that use a lookup item. No distinct is applied, so an album can appear more
	 * than once. For an artist, for example, it can appear once from the base list and once for
	 * each matching track. Callers reload each entry by id before saving it.
	 */
	@Override
	public List<Collectible> getCollectiblesForLookUpItem(LookUpItem lookUpItem)
	{
		List<Collectible> collectibles = new ArrayList<>();
		
		if (lookUpItem instanceof Instrument)
		{
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(Album.class).queryBuilder();

				QueryBuilder queryBuilder2 = getDaoForClass(AlbumMusician.class).queryBuilder();
				// An inner join on albummusician restricted to this instrument returns only albums
				// that have a musician row with it.
				queryBuilder2.where().eq("instrument", lookUpItem);
				queryBuilder.join(queryBuilder2);

				collectibles.addAll(queryBuilder.query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (lookUpItem instanceof StorageDevice)
		{
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(Album.class).queryBuilder();

				// The join goes through disc, so an album is returned once for each of its discs
				// stored on this device.
				QueryBuilder queryBuilder2 = getDaoForClass(Disc.class).queryBuilder();
				queryBuilder2.where().eq("storageDevice_id", lookUpItem.getId());
				queryBuilder.join(queryBuilder2);

				collectibles.addAll(queryBuilder.query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (lookUpItem instanceof Artist)
		{
			// Album-level links come from the base class. The track-level query below adds albums
			// where the artist is credited only on a track.
			collectibles.addAll(super.getCollectiblesForLookUpItem(lookUpItem));
			
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(TrackArtist.class).queryBuilder();
				queryBuilder.where().eq("artist_id", lookUpItem.getId());
				
				QueryBuilder queryBuilder2 = getDaoForClass(Track.class).queryBuilder();
				queryBuilder2.leftJoin(queryBuilder);
				
				QueryBuilder queryBuilder3 = getDaoForClass(Disc.class).queryBuilder();
				queryBuilder3.leftJoin(queryBuilder2);
				
				QueryBuilder queryBuilder4 = getDaoForClass(Album.class).queryBuilder();
				queryBuilder4.leftJoin(queryBuilder3);
				
				collectibles.addAll(queryBuilder4.query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (lookUpItem instanceof Composer)
		{
			collectibles.addAll(super.getCollectiblesForLookUpItem(lookUpItem));
			
			try
			{
				QueryBuilder queryBuilder = getDaoForClass(TrackComposer.class).queryBuilder();
				queryBuilder.where().eq("composer_id", lookUpItem.getId());
				
				QueryBuilder queryBuilder2 = getDaoForClass(Track.class).queryBuilder();
				queryBuilder2.leftJoin(queryBuilder);
				
				QueryBuilder queryBuilder3 = getDaoForClass(Disc.class).queryBuilder();
				queryBuilder3.leftJoin(queryBuilder2);
				
				QueryBuilder queryBuilder4 = getDaoForClass(Album.class).queryBuilder();
				queryBuilder4.leftJoin(queryBuilder3);
				
				collectibles.addAll(queryBuilder4.query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else
		{
			collectibles.addAll(super.getCollectiblesForLookUpItem(lookUpItem));
		}
		
		return collectibles;
	}
	
	/**
	 * Folds the joined rows from configureQueryBuilderForPartialResults into one
	 * PartialResultMusic per album id. The first row for an album sets title, format, year, status
	 * and index. Every row adds its artist and composer and resets cover, quantity, track count
	 * and duration. Results come from HashMap.values(), so they do not keep the cursor's order.
	 * The sort option's own columns start at index 19, the size of the standard column list.
	 */
	@Override
	public List<PartialResult> getPartialResultsForCursor(Cursor cursor, SortOption sortOption, final License license)
	{
		List<PartialResult> partialResults = new ArrayList<>();
		
		final Map<Integer, PartialResultMusic> resultsMap = new HashMap<>();
		
		int startSortAdditionColumns = getStandardPartialResultsColumns().size();
		
		loopCursor(cursor, false, new CursorLooper() {
			@Override
			public void iterate(int i, WrappedCursor cursor)
			{
				int albumID = cursor.getInt(0);
				
				PartialResultMusic partialResult = resultsMap.get(albumID);
				if (partialResult == null)
				{
					// The sort option creates the result object, and the cast requires it to be a
					// PartialResultMusic.
					partialResult = (PartialResultMusic)sortOption.getNewPartialResult(albumID);
					resultsMap.put(albumID, partialResult);
					
					partialResult.setTitle(cursor.getString(1));
					partialResult.setSortTitle(cursor.getString(2));
					partialResult.setFormat(cursor.getString(7));
					partialResult.setReleaseYear(cursor.getInt(8));
					partialResult.setCollectionStatus(CollectionStatus.getEnum(cursor.getString(9)));
					partialResult.setIndex(cursor.getInt(10));
				}
				
				// The arguments are display name, sort name, normalized display name and
				// normalized sort name, taken from columns 3, 13, 11 and 4. A row from a left join
				// with no artist passes nulls here.
				partialResult.addArtist(cursor.getString(3), cursor.getString(13), cursor.getString(11), cursor.getString(4));
				partialResult.addComposer(cursor.getString(5), cursor.getString(14), cursor.getString(12), cursor.getString(6));
				partialResult.setFullCoverPath(cursor.getString(15));
				partialResult.setQuantity(cursor.getInt(16));
				partialResult.setNumTracks(cursor.getInt(17));
				partialResult.setDuration(cursor.getInt(18));

				sortOption.updatePartialResult(partialResult, cursor, startSortAdditionColumns, mPrefs);
			}
		});
		
		partialResults.addAll(resultsMap.values());
		
		return partialResults;
	}
	
	/**
	 * Collects ids and statuses of albums whose clzID matches, across every collection status and
	 * under the given SQL filter. The count passed to finishWhere includes the added clzID
	 * condition, so it is combined with the filter's own clauses.
	 */
	@Override
	protected Database.ExistIds getExistingCollectibleIds(ClzId clzId, boolean extendedSearch, String sqlStatement)
	{
		ClzIdMusic clzIdMusic = (ClzIdMusic)clzId;
		
		final Database.ExistIds existIds = new Database.ExistIds();
		
		try
		{
			DatabaseFilter filter = new DatabaseFilter(CollectionStatus.allStatuses(), null, sqlStatement, null);

			CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);

			int numClauses = queryBuilder2.numClauses;

			QueryBuilder queryBuilder = queryBuilder2.queryBuilder;
			Where<?, Integer> where = queryBuilder2.where;

			where.eq("clzID", clzIdMusic.getClzId());

			queryBuilder.selectRaw(compileColumns("album", "id"), compileColumns("album", "collectionStatus"));
			queryBuilder2.finishWhere(numClauses + 1);

			CursorLooper cursorLooper = new CursorLooper()
			{
				@Override
				public void iterate(int n, WrappedCursor cursor)
				{
					int albumID = cursor.getInt(0);
					CollectionStatus collectionStatus = CollectionStatus.getEnum(cursor.getString(1));

					existIds.addId(albumID, collectionStatus);
				}
			};

			loopCursorForQuery(getDaoForClass(getMainCollectibleClass()), queryBuilder, cursorLooper);
		}
		catch (SQLException e) { e.printStackTrace(); }
		
		return existIds;
	}

	/**
	 * Looks for albums matching a core search result in two passes into the same existIds. The
	 * first pass matches clzID against the result's album id. The second pass matches barcode and
	 * runs only when the barcode is non-empty. An album matched by both is passed to addId twice.
	 */
	@Override
	protected Database.ExistIds getExistingCollectibleIds(CoreSearchResult coreSearchResult, boolean extendedSearch, String sqlStatement)
	{
		List<CollectionStatus> statuses = new ArrayList<>();
		
		final Database.ExistIds existIds = new Database.ExistIds();
		
		CoreSearchResultMusic coreSearchResultMusic = (CoreSearchResultMusic)coreSearchResult;
		
		try
		{
			DatabaseFilter filter = new DatabaseFilter(CollectionStatus.allStatuses(), null, sqlStatement, null);

			CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);

			int numClauses = queryBuilder2.numClauses;

			QueryBuilder queryBuilder = queryBuilder2.queryBuilder;
			Where<?, Integer> where = queryBuilder2.where;

			where.eq("clzID", coreSearchResultMusic.getAlbumID());

			queryBuilder.selectRaw(compileColumns("album", "id"), compileColumns("album", "collectionStatus"));
			queryBuilder2.finishWhere(numClauses + 1);

			CursorLooper cursorLooper = new CursorLooper()
			{
				@Override
				public void iterate(int n, WrappedCursor cursor)
				{
					int albumID = cursor.getInt(0);
					CollectionStatus status = CollectionStatus.getEnum(cursor.getString(1));
					
					existIds.addId(albumID, status);
				}
			};

			loopCursorForQuery(getDaoForClass(getMainCollectibleClass()), queryBuilder,  cursorLooper);
		}
		catch (SQLException e) { e.printStackTrace(); }
		
		String barcode = coreSearchResultMusic.getBarcode();
		
		if (!TextUtils.isEmpty(barcode))
		{
			try
			{
				DatabaseFilter filter = new DatabaseFilter(CollectionStatus.allStatuses(), null, sqlStatement, null);

				CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);

				int numClauses = queryBuilder2.numClauses;

				QueryBuilder queryBuilder = queryBuilder2.queryBuilder;
				Where<?, Integer> where = queryBuilder2.where;

				where.eq("barcode", barcode);

				queryBuilder.selectRaw(compileColumns("album", "id"), compileColumns("album", "collectionStatus"));
				queryBuilder2.finishWhere(numClauses + 1);

				CursorLooper cursorLooper = new CursorLooper()
				{
					@Override
					public void iterate(int n, WrappedCursor cursor)
					{
						int albumID = cursor.getInt(0);
						CollectionStatus status = CollectionStatus.getEnum(cursor.getString(1));
						
						existIds.addId(albumID, status);
					}
				};

				loopCursorForQuery(getDaoForClass(getMainCollectibleClass()), queryBuilder, cursorLooper);
			}
			catch (SQLException e) { e.printStackTrace(); }
		}
		
		return existIds;
	}

	/**
	 * Finds plot notes whose plot or note contains the search text. The text is wrapped in %
	 * wildcards, and or(2) joins the two LIKE clauses before it. Any % or _ inside the search text
	 * also acts as a wildcard. If the DAO lookup fails, null is returned.
	 */
	@Override
	protected QueryBuilder<? extends PlotNoteBase, Integer> getPlotNoteSearchQueryBuilder(String searchString)
	{
		QueryBuilder<PlotNote, Integer> qb = null;

		try
		{
			qb = getDaoForClass(PlotNote.class).queryBuilder();
			Where<PlotNote, Integer> w = qb.where();
			w.like("plot", "%" + searchString + "%");
			w.like("note", "%" + searchString + "%");
			w.or(2);
		}
		catch (SQLException e) { e.printStackTrace(); }

		return qb;
	}
	
	// --------------------------------------------------------------------------------------------------
	// random stuff
	// --------------------------------------------------------------------------------------------------

	public int getNumberOfDiscs(DatabaseFilter filter)
	{
		try
		{
			CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);

			QueryBuilder queryBuilder = queryBuilder2.queryBuilder;

			queryBuilder2.finishWhere();

			QueryBuilder discQueryBuilder = getDaoForClass(Disc.class).queryBuilder();
			queryBuilder.join(discQueryBuilder);

			queryBuilder.selectRaw(compileColumns("album", "quantity"), compileColumns("disc", "id"));

			// The anonymous looper cannot assign to a local variable, so the running total lives
			// in a mutable holder.
			final Int finalInter = new Int();

			CursorLooper cursorLooper = new CursorLooper()
			{
				@Override
				public void iterate(int n, WrappedCursor cursor)
				{
					int quantity = cursor.getInt(0);
					finalInter.mInt += quantity;
				}
			};

			loopCursorForQuery(getDaoForClass(Album.class), queryBuilder, cursorLooper);

			return finalInter.mInt;
		}
		catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Picks one random front cover path among the filtered albums. The two added conditions
	 * exclude null and empty paths, which is why finishWhere receives numClauses + 2. If nothing
	 * matches or the query fails, whatever FinalStringer starts with is returned.
	 */
	String getRandomBackdopCover(DatabaseFilter filter)
	{
		final FinalStringer finalString = new FinalStringer();

		try
		{
			Dao dao = getDaoForClass(getMainCollectibleClass());
			CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);
			QueryBuilder queryBuilder = queryBuilder2.queryBuilder;
			int numClauses = queryBuilder2.numClauses;

			queryBuilder2.where.isNotNull("frontCoverLargePath");
			queryBuilder2.where.not().eq("frontCoverLargePath", "");

			queryBuilder2.finishWhere(numClauses + 2);

			queryBuilder.selectRaw(compileColumns("album", "frontCoverLargePath"));
			queryBuilder.orderByRaw("RANDOM()");
			queryBuilder.limit(1L);

			CursorLooper cursorLooper = (n, cursor) -> finalString.string = cursor.getString(0);
			
			loopCursorForQuery(dao, queryBuilder, cursorLooper);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return finalString.string;
	}

	/**
	 * Returns up to maxResults filtered albums, newest dateAdded first. index, also descending,
	 * breaks ties between albums added at the same time. Returns an empty list if the query fails.
	 */
	List<? extends Collectible> getRecentPurchases(DatabaseFilter filter, int maxResults)
	{
		try
		{
			CollectibleQueryBuilder queryBuilder2 = getFilteredCollectibleQueryBuilder(filter);
			QueryBuilder<? extends Collectible, Integer> queryBuilder = queryBuilder2.queryBuilder;

			queryBuilder2.finishWhere();

			queryBuilder.orderBy("dateAdded", false);
			queryBuilder.orderBy("index", false);
			queryBuilder.limit(Long.valueOf(maxResults));

			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return new ArrayList<>();
	}
	
	/**
	 * Returns the albums of a box set in ascending boxsetOrder. Albums still at the upgrade
	 * default of 999999 come after any that have a real position.
	 */
	List<Album> getAlbumsForBoxSet(BoxSet boxSet)
	{
		List<Album> albums = new ArrayList<>();

		try
		{
			Dao dao = getDaoForClass(Album.class);
			QueryBuilder queryBuilder = dao.queryBuilder();

			queryBuilder.orderBy("boxsetOrder", true);
			queryBuilder.where().eq("boxset_id", boxSet.getId());

			albums = dao.query(queryBuilder.prepare());
		}
		catch (SQLException e) { e.printStackTrace(); }

		return albums;
	}
	
	/**
	 * Only id, clzID and mDiscs are loaded, so each Album has just enough to build its ClzIdMusic;
	 * its other fields are unset. Album ids are unique, so each id becomes one map key. If the
	 * query fails, an empty map is returned.
	 */
	@Override
	Map<Integer, ClzId> getCollectibleIdClzIdMap()
	{
		Map<Integer, ClzId> resultsMap = new HashMap<>();
		List<Album> albums = new ArrayList<>();
		
		try
		{
			Dao dao = getDaoForClass(getCollectibleClass());
			QueryBuilder queryBuilder = dao.queryBuilder();
			queryBuilder.selectColumns("id", "clzID", "mDiscs");
			
			albums.addAll(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		for (Album album : albums)
		{
			resultsMap.put(album.getId(), album.getClzIdMusic());
		}
		
		return resultsMap;
	}
	
	/**
	 * Looks up the display name of the songwriter, producer, engineer or musician named by the
	 * filter's id. An empty string is returned when the filter is null, has another type, names no
	 * existing row, or the query fails.
	 */
	String getDisplayNameForLookUpItemFilter(LookUpItemFilterMusic filter)
	{
		if (filter != null)
		{
			if (filter.getType() == LookUpItemFilterType.SONGWRITER)
			{
				try
				{
					QueryBuilder albumQueryBuilder = getDaoForClass(Songwriter.class).queryBuilder();
					albumQueryBuilder.where().eq("id", filter.getLookupItemId());

					Songwriter songwriter = (Songwriter)albumQueryBuilder.queryForFirst();
					if (songwriter != null) { return songwriter.getDisplayName(); }
				}
				catch (SQLException e) { e.printStackTrace(); }
			}
			else if (filter.getType() == LookUpItemFilterType.PRODUCER)
			{
				try
				{
					QueryBuilder albumQueryBuilder = getDaoForClass(Producer.class).queryBuilder();
					albumQueryBuilder.where().eq("id", filter.getLookupItemId());

					Producer producer = (Producer)albumQueryBuilder.queryForFirst();
					if (producer != null) { return producer.getDisplayName(); }
				}
				catch (SQLException e) { e.printStackTrace(); }
			}
			else if (filter.getType() == LookUpItemFilterType.ENGINEER)
			{
				try
				{
					QueryBuilder albumQueryBuilder = getDaoForClass(Engineer.class).queryBuilder();
					albumQueryBuilder.where().eq("id", filter.getLookupItemId());

					Engineer engineer = (Engineer)albumQueryBuilder.queryForFirst();
					if (engineer != null) { return engineer.getDisplayName(); }
				}
				catch (SQLException e) { e.printStackTrace(); }
			}
			else if (filter.getType() == LookUpItemFilterType.MUSICIAN)
			{
				try
				{
					QueryBuilder albumQueryBuilder = getDaoForClass(Musician.class).queryBuilder();
					albumQueryBuilder.where().eq("id", filter.getLookupItemId());

					Musician musician = (Musician)albumQueryBuilder.queryForFirst();
					if (musician != null) { return musician.getDisplayName(); }
				}
				catch (SQLException e) { e.printStackTrace(); }
			}
		}
		
		return "";
	}
}
