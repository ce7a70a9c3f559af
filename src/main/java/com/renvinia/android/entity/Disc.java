/*
 * Persists one disc of an album through ORMLite, holding its ordered tracks, title, storage
 * location and matrix numbers. The disc writes itself into three XML forms (Connect sync, core
 * submit and template) and reads VTD-XML bookmarks in three ways: one parses into memory only, and
 * two write track rows straight away. Stored tracks come from the mTracks foreign collection, seen
 * through the lazy getTracks snapshot. loadFromXML instead queues parsed tracks in
 * mScheduledTrackInserts for the caller to store. Methods that add tracks insert an empty Track
 * row first so it has an id, then fill it and update it. SQLExceptions are printed and swallowed,
 * so a failed step leaves the earlier writes in place.
 */
package com.renvinia.android.entity;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.TrackType;
import com.renvinia.android.database.Database;
import com.renvinia.android.edit.EditDisc;
import com.renvinia.android.edit.EditTrack;
import com.renvinia.android.entity.manytomany.TrackArtist;
import com.renvinia.android.entity.manytomany.TrackComposer;
import com.renvinia.android.interf.ExportableToCoreXml;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

@DatabaseTable(tableName = Disc.TABLE_NAME)
public class Disc implements ExportableToCoreXml {

	@DatabaseField(generatedId = true, columnName = COLUMN_NAME_ID)
	private int mId;

	@DatabaseField(columnName = COLUMN_NAME_RANK)
	private int mRank;
	@DatabaseField(columnName = COLUMN_NAME_INDEX)
	private int mIndex;

	@DatabaseField(columnName = COLUMN_NAME_CONNECT_HASH, index = true)
	private String mConnectHash;

	@DatabaseField(columnName = COLUMN_NAME_CLZDISCID, index = true)
	private String mCLZDiscID;

	/**
	 * Eagerly loaded tracks ordered by their "position" column; methods that delete or merge
	 * tracks refresh it first so it matches the database.
	 */
	@ForeignCollectionField(orderColumnName = "position", eager = true, maxEagerLevel = 999)
	private ForeignCollection<Track> mTracks;

	@DatabaseField(columnName = COLUMN_NAME_TITLE)
	private String mTitle;

	/**
	 * Snapshot of mTracks built on first getTracks call; loadFromXML and updateForSearchResult
	 * reset it to null so the next call rebuilds it.
	 */
	private List<Track> mCachedTracks;

	@DatabaseField(columnName = COLUMN_NAME_STORAGE_DEVICE, foreign = true, foreignAutoRefresh = true)
	private StorageDevice mStorageDevice;

	@DatabaseField(columnName = COLUMN_NAME_STORAGE_SLOT)
	private String mStorageSlot;

	@DatabaseField(columnName = COLUMN_NAME_MATRIX_A)
	private String mMatrixA;

	@DatabaseField(columnName = COLUMN_NAME_MATRIX_B)
	private String mMatrixB;

	public static final String TABLE_NAME = "disc";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_RANK = "rank";
	public static final String COLUMN_NAME_INDEX = "index";
	public static final String COLUMN_NAME_CONNECT_HASH = "connectHash";
	public static final String COLUMN_NAME_CLZDISCID = "clzDiscId";
	public static final String COLUMN_NAME_STORAGE_DEVICE = "storageDevice_id";
	public static final String COLUMN_NAME_STORAGE_SLOT = "storageSlot";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_MATRIX_A = "matrixa";
	public static final String COLUMN_NAME_MATRIX_B = "matrixb";
	public static final String COLUMN_NAME_COLLECTIBLE = "album_id";

	@DatabaseField(columnName = COLUMN_NAME_COLLECTIBLE, foreign = true)
	protected Album mAlbum;

	/**
	 * Tracks parsed by loadFromXML, each followed by its own scheduled sub-tracks, and not yet
	 * stored; stays null until loadFromXML runs, and the scheduled-insert getters iterate it
	 * without a null check.
	 */
	private List<Track> mScheduledTrackInserts;

	/**
	 * Reloads the collection before deleting, so rows added since the disc was loaded are removed
	 * too; does nothing when mTracks was never set.
	 */
	private void deleteAllTracks(Database database) {
		if (mTracks != null) {
			try {
				mTracks.refreshCollection();
				for (Track track : mTracks) {
					deleteTrack(track, database);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteTrack(Track track, Database database) {
		// The track prepares its own dependents for removal before its row goes, so they are not
		// left pointing at a deleted track.
		track.prepareForDelete(database);
		try {
			database.getDaoForClass(Track.class).delete(track);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the discs in list order, each wrapped in elementTagName, and returns the same builder
	 * for chaining.
	 */
	public static XMLStringBuilder exportToConnectXML(XMLStringBuilder xmlBuilder, List<Disc> discList, String elementTagName, Database database) {
		for (Disc disc : discList) {
			disc.exportToConnectXML(xmlBuilder, elementTagName, database);
		}
		return xmlBuilder;
	}

	/**
	 * The zero-based position in iteration order becomes each disc's discIndex, which feeds the
	 * "Disc #n" fallback title; a null iterable writes nothing.
	 */
	public static void exportToTemplateXML(XMLStringBuilder builder, Iterable<Disc> discIterable, Database database) {
		if (discIterable != null) {
			int i = 0;

			for (Disc disc : discIterable) {
				disc.exportToTemplateXML(builder, i, database);
				i++;
			}
		}
	}

	/**
	 * Linear scan with no early exit, so when several tracks share a hash the last one wins; a
	 * null or empty hash never matches, and such tracks are always recreated.
	 */
	private Track getTrackWithHash(String trackHash) {
		if (StringUtils.isEmpty(trackHash)) {
			return null; // tracks without hash can not be reused
		}

		Track result = null;
		for (Track t : mTracks) {
			if (trackHash.equals(t.getConnectHash())) {
				result = t;
			}
		}
		return result;
	}

	/**
	 * Copies the scalar fields and shares the same StorageDevice reference, but not mId,
	 * mConnectHash or mAlbum, so the copy keeps its own row identity. Each copied track is created
	 * empty to get an id, linked to this disc, filled, then updated.
	 */
	public void copyFrom(Disc discToCopy, Database database) {
		mCLZDiscID = discToCopy.mCLZDiscID;

		mRank = discToCopy.mRank;
		mIndex = discToCopy.getIndex();
		mStorageSlot = discToCopy.mStorageSlot;

		mTitle = discToCopy.mTitle;

		mStorageDevice = discToCopy.mStorageDevice;
		mMatrixA = discToCopy.mMatrixA;
		mMatrixB = discToCopy.mMatrixB;

		for (Track trackToCopy : discToCopy.getTracks()) {
			Track track = new Track();
			try {
				database.getDaoForClass(Track.class).create(track);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			track.setDisc(this);
			track.copyFrom(trackToCopy, database);

			try {
				database.getDaoForClass(Track.class).update(track);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Union over all tracks; the HashSet drops names that several tracks share.
	 */
	public Set<String> deepGetArtistNames(Database database) {
		HashSet<String> artistsNames = new HashSet<>();

		for (Track track : getTracks()) {
			CollectionUtils.addAll(artistsNames, track.deepGetArtistNames(database));
		}
		return artistsNames;
	}

	public Set<String> deepGetComposerNames(Database database) {
		HashSet<String> composers = new HashSet<>();

		for (Track track : getTracks()) {
			CollectionUtils.addAll(composers, track.deepGetComposerNames(database));
		}

		return composers;
	}

	/**
	 * Prefers the scheduled inserts when loadFromXML has run, so a parsed disc that is not yet
	 * stored reports its parsed titles; otherwise it uses the stored tracks.
	 */
	public Set<String> deepGetTrackTitles() {
		HashSet<String> trackTitles = new HashSet<>();

		if (mScheduledTrackInserts != null) {
			for (Track track : mScheduledTrackInserts) {
				CollectionUtils.addAll(trackTitles, track.deepGetTrackTitles());
			}
		} else if (getTracks() != null) {
			for (Track track : getTracks()) {
				CollectionUtils.addAll(trackTitles, track.deepGetTrackTitles());
			}
		}

		return trackTitles;

	}

	/**
	 * getConnectHash may create and persist a hash as a side effect. bpdiscid falls back to "0"
	 * when empty. The storagedevice element is always written, left empty without a device, and
	 * tracks are numbered from 1.
	 */
	public XMLStringBuilder exportToConnectXML(XMLStringBuilder builder, String elementTagName, Database database) {
		builder.appendOpenTag(elementTagName);
		builder.appendWithTagName(getConnectHash(database), "hash");
		builder.appendWithTagName((StringUtils.isNotEmpty(mCLZDiscID)) ? mCLZDiscID : "0", "bpdiscid");
		builder.appendWithTagName(mIndex, "index");
		builder.appendWithTagName(getNrTracks(), "nrtracks");
		builder.appendWithTagName(mTitle, "title");
		builder.appendWithTagName(mRank, "rank");

		builder.appendOpenTag("storagedevice");
		if (getStorageDevice() != null) {
			builder.appendWithTagName(getStorageDevice().displayName, "displayname");
		}
		builder.appendCloseTag("storagedevice");

		builder.appendWithTagName(getStorageSlot(), "storageslot");

		Track.exportToConnectXML(builder, getTracks(), 1, database);

		builder.appendWithTagName(getMatrixA(), "matrixnumbersidea");
		builder.appendWithTagName(getMatrixB(), "matrixnumbersideb");

		builder.appendCloseTag(elementTagName);
		return builder;
	}

	@Override
	public XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder xmlBuilder, String tagName, Database database) {
		xmlBuilder.appendWithTagName(getNrTracks(), "nrtracks");
		xmlBuilder.appendWithTagName(getConnectHash(database), "hash");
		xmlBuilder.appendWithTagName((StringUtils.isNotEmpty(mCLZDiscID)) ? mCLZDiscID : "0", "bpdiscid");
		xmlBuilder.appendWithTagName(mIndex, "index");
		xmlBuilder.appendWithTagName(mTitle, "title");
		xmlBuilder.appendWithTagName(mRank, "rank");
		xmlBuilder.appendWithTagName(getStorageSlot(), "storageslot");

		xmlBuilder.appendOpenTag("details");
		for (Track track : getTracks()) {
			if (track.getType() == TrackType.HEADER) {
				xmlBuilder.appendOpenTagWithAttr("detail", "type", "header");
			} else {
				xmlBuilder.appendOpenTagWithAttr("detail", "type", "track");
			}
			track.exportToCoreSubmitXml(xmlBuilder, "", database);
			xmlBuilder.appendCloseTag("detail");
		}
		xmlBuilder.appendCloseTag("details");

		return xmlBuilder;
	}

	/**
	 * Example: discIndex 0 with no title writes "Disc #1". The total from getDuration is written
	 * twice, once as raw seconds and once through secondsToMinSec. Tracks are numbered from 0
	 * here, unlike the Connect export.
	 */
	public XMLStringBuilder exportToTemplateXML(XMLStringBuilder builder, int discIndex, Database database) {
		builder.appendOpenTagWithAttr("detail", "type", "disc");

		// always write a title, falling back to the disc number when none is set
		if (TextUtils.isEmpty(this.mTitle)) {
			builder.appendWithTagName("Disc #" + (discIndex + 1), "title");
		} else {
			builder.appendWithTagName(this.mTitle, "title");
		}

		LookUpItem.exportToTemplateXML(builder, mStorageDevice, "storagedevice");
		builder.appendWithTagName(this.mStorageSlot, "storageslot");
		builder.appendWithTagName(this.mMatrixA, "matrixnumbersidea");
		builder.appendWithTagName(this.mMatrixB, "matrixnumbersideb");

		int duration = getDuration();
		builder.appendWithTagName(duration, "lengthsecs");
		builder.appendWithTagName(CLZStringUtils.secondsToMinSec(duration), "length");

		builder.appendOpenTag("details");
		Track.exportToTemplateXML(builder, getTracks(), 0, database);
		builder.appendCloseTag("details");

		builder.appendCloseTag("detail");

		return builder;
	}

	public String getCLZDiscID() {
		return mCLZDiscID;
	}

	/**
	 * Reading the hash can write to the database: a disc without one gets a new hash and its whole
	 * row is updated at once. If that update fails, the new hash lives only in memory.
	 */
	public String getConnectHash(Database database) {
		if (TextUtils.isEmpty(mConnectHash)) {
			mConnectHash = CLZStringUtils.getNewConnectHash();

			try {
				database.getDaoForClass(Disc.class).update(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return mConnectHash;
	}

	/**
	 * Sums seconds. TRACK entries add their own duration, HEADER entries add their sub-tracks'
	 * total, and other types add nothing. Example: a 200 s track plus a header over 100 s and 50 s
	 * gives 350.
	 */
	public int getDuration() {

		int result = 0;
		for (Track track : getTracks()) {
			if (track.getType() == TrackType.TRACK) {
				result += track.getDuration();
			} else if (track.getType() == TrackType.HEADER) {
				result += track.getDurationOfSubTracks();
			}
		}
		return result;
	}

	public int getId() {
		return mId;
	}

	public int getIndex() {
		return mIndex;
	}

	public String getMatrixA() {
		return mMatrixA;
	}

	public String getMatrixB() {
		return mMatrixB;
	}

	/**
	 * Each track reports its own count, so a header can count its sub-tracks instead of itself.
	 */
	public int getNrTracks() {
		int nrTracks = 0;
		for (Track track : getTracks()) {
			nrTracks += track.getNrTracks();
		}
		return nrTracks;
	}

	/**
	 * Flattens every scheduled track's artist links into one list, in track order.
	 */
	public List<TrackArtist> getScheduledTrackArtistInserts() {
		List<TrackArtist> list = new ArrayList<TrackArtist>();
		for (Track track : mScheduledTrackInserts) {
			list.addAll(track.getScheduledTrackArtistInserts());
		}
		return list;
	}

	public List<TrackComposer> getScheduledTrackComposerInserts() {
		List<TrackComposer> list = new ArrayList<TrackComposer>();
		for (Track track : mScheduledTrackInserts) {
			list.addAll(track.getScheduledTrackComposerInserts());
		}
		return list;

	}

	public List<Track> getScheduledTrackInserts() {
		return mScheduledTrackInserts;
	}

	public StorageDevice getStorageDevice() {
		return mStorageDevice;
	}

	public String getStorageDeviceString() {
		return (mStorageDevice != null) ? mStorageDevice.displayName : null;
	}

	public String getStorageSlot() {
		return mStorageSlot;

	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Built only once. Later changes to mTracks stay hidden until the cache is reset to null.
	 */
	public List<Track> getTracks() {
		if (mCachedTracks == null) {
			mCachedTracks = new ArrayList<>();
			for (Track track : this.mTracks) {
				// loads the track's sub tracks
				track.getTracks();
				mCachedTracks.add(track);
			}
		}
		return mCachedTracks;
	}

	/**
	 * Parses into memory only and stores no track. Parsed tracks and their sub-tracks are queued
	 * in mScheduledTrackInserts for the caller to insert.
	 */
	public void loadFromXML(BookMark bookMark, Database database) throws NavException {
		mCachedTracks = null;
		mScheduledTrackInserts = new ArrayList<>();

		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);

		mConnectHash = VTDHelp.textForTag(vn, "hash");
		// Going through getConnectHash means an empty hash from the XML is replaced by a new one
		// and the row is updated. A literal "(null)" text is treated as no hash.
		if ("(null)".equals(getConnectHash(database))) {
			mConnectHash = null;
		}
		mCLZDiscID = VTDHelp.textForTag(vn, "bpdiscid");
		mIndex = VTDHelp.intForTag(vn, "index");
		mTitle = VTDHelp.textForTag(vn, "title");
		mRank = VTDHelp.intForTag(vn, "rank");

		if (vn.toElement(VTDNav.FC, "tracks")) {
			if (vn.toElement(VTDNav.FC, "track")) {
				do {
					// Bookmark each track element; setCursorPosition below moves the navigator
					// back after Track.loadFromXML has moved it, so the next-sibling step
					// continues from this track.
					BookMark trackBM = new BookMark(vn);

					Track track = new Track();
					track.setDisc(this);
					track.loadFromXML(trackBM);
					mScheduledTrackInserts.add(track);
					if (track.getScheduledTrackInserts() != null) {
						mScheduledTrackInserts.addAll(track.getScheduledTrackInserts());
					}

					trackBM.setCursorPosition();
				} while (vn.toElement(VTDNav.NS));
			}
		}
	}

	/**
	 * Removes only the disc's track rows; the disc row itself is not deleted here.
	 */
	public void prepareForDelete(Database database) {
		deleteAllTracks(database);
	}

	public void setAlbum(Album album) {
		mAlbum = album;
	}

	public void setCLZDiscID(String clzDiscID) {
		this.mCLZDiscID = clzDiscID;
	}

	public void setConnectHash(String connectHash) {
		this.mConnectHash = connectHash;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public void setMatrixA(String matrix) {
		this.mMatrixA = matrix;
	}

	public void setMatrixB(String matrix) {
		this.mMatrixB = matrix;
	}

	public void setRank(int rank) {
		this.mRank = rank;
	}

	public void setTitle(String discTitle) {
		this.mTitle = discTitle;
	}

	/**
	 * Replaces all stored tracks with those under details/detail in a search result. The title is
	 * kept when the result has none, but bpdiscid is always overwritten, even with an empty value.
	 */
	public void updateForSearchResult(BookMark bm, Database database) {
		mCachedTracks = null;

		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bm);

		deleteAllTracks(database);

		String discTitle = VTDHelp.textForTag(vn, "title");
		if (StringUtils.isNotEmpty(discTitle)) {
			mTitle = discTitle;
		}

		mCLZDiscID = VTDHelp.textForTag(vn, "bpdiscid");

		if (VTDHelp.toFC(vn, "details")) {
			if (VTDHelp.toFC(vn, "detail")) {
				do {
					BookMark trackBM = new BookMark(vn);
					Track track = new Track();
					track.setDisc(this);
					try {
						// Insert first so the track has an id before its own update logic runs and
						// links child rows to it.
						database.getDaoForClass(Track.class).create(track);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					track.updateForSearchResult(trackBM, database);
					try {
						database.getDaoForClass(Track.class).update(track);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					trackBM.setCursorPosition();
				} while (VTDHelp.toNextSibling(vn));
			}
		}
	}

	/**
	 * Adds a new track row for each tracks/track element; stored tracks are not removed here.
	 */
	public void updateWithConnectSyncXML(BookMark bm, Database database) {
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bm);

		mConnectHash = VTDHelp.textForTag(vn, "hash");
		mCLZDiscID = VTDHelp.textForTag(vn, "bpdiscid");
		mIndex = VTDHelp.intForTag(vn, "index");

		if (VTDHelp.toFC(vn, "tracks")) {
			if (VTDHelp.toFC(vn, "track")) {
				do {
					BookMark trackBM = new BookMark(vn);
					Track track = new Track();
					track.setDisc(this);
					try {
						database.getDaoForClass(Track.class).create(track);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					track.updateWithConnectSyncXML(trackBM, database);
					try {
						database.getDaoForClass(Track.class).update(track);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					trackBM.setCursorPosition();
				} while (VTDHelp.toNextSibling(vn));
			}
		}
		// Moves back to the disc element after the track loop, so the tags below are read at disc
		// level and not inside the last track.
		bm.setCursorPosition();

		mTitle = VTDHelp.textForTag(vn, "title");
		// Storage device is resolved by display name, and a new lookup row is inserted when none
		// matches.
		mStorageDevice = database.getOrInsertLookUpItem(StorageDevice.class, VTDHelp.parseDisplayNameForLookUpItem(vn, "storagedevice"));
		mStorageSlot = VTDHelp.textForTag(vn, "storageslot");

		mMatrixA = VTDHelp.textForTag(vn, "matrixnumbersidea");
		mMatrixB = VTDHelp.textForTag(vn, "matrixnumbersideb");
	}

	/**
	 * Merges editor state. Tracks whose hash matches are reused, the rest are created, positions
	 * are renumbered from 1 in editor order, and stored tracks left out are deleted. Example:
	 * stored A, B, C and edited B then new D gives B at position 1, D created at 2, A and C
	 * deleted.
	 */
	public void updateWithEditDisc(EditDisc editDisc, Database database) {
		try {
			// Refresh so the hash lookup sees the current rows.
			mTracks.refreshCollection();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		ArrayList<Track> trackArray = new ArrayList<>();

		int position = 1;

		for (EditTrack editTrack : editDisc.getTracks()) {

			Track track = getTrackWithHash(editTrack.getConnectHash());
			if (track == null) {
				// If we don't yet have a track with this hash, we need to create a new one
				track = new Track();
				track.setDisc(this);
				track.setType(editTrack.getTrackType());
				try {
					database.getDaoForClass(Track.class).create(track);
					// Refresh after insert so values assigned by the database are loaded into the
					// new object.
					database.getDaoForClass(Track.class).refresh(track);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			track.setPosition(position);
			track.updateWithEditTrack(editTrack, database);
			try {
				database.getDaoForClass(Track.class).update(track);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			trackArray.add(track);

			position++;
		}

		// Ids of every track kept or created by the edit; any stored track outside this set is
		// deleted below.
		Set<Integer> trackIDs = new HashSet<>();
		for (Track track : trackArray) {
			trackIDs.add(track.getId());
		}

		try {
			// Refresh again so newly created tracks appear in the collection; their ids are in
			// trackIDs, so they are kept.
			mTracks.refreshCollection();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		for (Track track : mTracks) {
			if (!trackIDs.contains(track.getId())) {
				deleteTrack(track, database);
			}
		}

		// These disc fields change in memory only; this method never updates the disc row itself.
		setTitle(editDisc.getTitle());
		mStorageDevice = database.getOrInsertLookUpItem(StorageDevice.class, editDisc.getStorageDevice());
		mStorageSlot = editDisc.getStorageSlot();
		mMatrixA = editDisc.getMatrixA();
		mMatrixB = editDisc.getMatrixB();
	}
}
