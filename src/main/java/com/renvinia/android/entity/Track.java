/*
 * Stores one node of a tree of tracks with ORMLite: a row can point to a disc and to a parent
 * track, and its children load eagerly through a foreign collection ordered by position. Rows are
 * filled from XML read with VTD-XML in three ways. The desktop import only schedules inserts for a
 * caller to save, while the search-result and sync readers write rows as they go. Rows are also
 * edited from an EditTrack, deep-copied, deleted recursively and written out to two XML formats.
 * Recursive methods walk getTracks(), which snapshots the children on first call; only loadFromXML
 * and updateForSearchResult clear that snapshot. Artist and composer lists are cached in fields
 * that the parsing and editing paths reset.
 */
package com.renvinia.android.entity;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.TrackType;
import com.renvinia.android.database.Database;
import com.renvinia.android.edit.EditTrack;
import com.renvinia.android.entity.manytomany.TrackArtist;
import com.renvinia.android.entity.manytomany.TrackComposer;
import com.renvinia.android.interf.ExportableToCoreXml;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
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

import org.apache.commons.codec.jarjar.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;

@DatabaseTable(tableName = Track.TABLE_NAME)
public class Track implements ExportableToCoreXml {
	
	public static final String TABLE_NAME = "track";
	
	public static final String COLUMN_NAME_ID = "id";

	/**
	 * Foreign key to the parent track; the mTracks collection is filled from rows whose value here
	 * is this track's id.
	 */
	public static final String COLUMN_NAME_TRACK = "track_id";
	public static final String COLUMN_NAME_DISC= "disc_id";

	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_INDEX = "index";
	public static final String COLUMN_NAME_POSITION = "position";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_DURATION = "duration";

	/**
	 * Identifies a subtrack across edits and syncs; it comes from sync XML or an EditTrack, or
	 * getOrGenerateHash derives it from position, title and duration.
	 */
	public static final String COLUMN_NAME_HASH = "hash";

	
	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	private int mId;

	@DatabaseField(columnName = COLUMN_NAME_POSITION)
	private int mPosition;
	
	@DatabaseField(columnName = COLUMN_NAME_TYPE)
	private TrackType mType;
	
	@DatabaseField(columnName = COLUMN_NAME_TITLE)
	private String mTitle;
	
	@DatabaseField(columnName = COLUMN_NAME_INDEX)
	private int mIndex;
	
	@DatabaseField(columnName = COLUMN_NAME_DURATION)
	private int mDuration;

	@DatabaseField(columnName = COLUMN_NAME_HASH)
	private String mHash;

	@DatabaseField(columnName = COLUMN_NAME_DISC, foreign = true,index=true)
	private Disc mDisc;
	
	@DatabaseField(columnName = COLUMN_NAME_TRACK, foreign = true,index=true)
	private Track mTrack;
	
	/**
	 * Eager loading up to depth 999 means loading one track pulls in its whole nested subtree,
	 * ordered by the position column.
	 */
	@ForeignCollectionField(eager = true, maxEagerLevel = 999, orderColumnName=Track.COLUMN_NAME_POSITION)
	private ForeignCollection<Track> mTracks;

	// non db columns
	
	private List<Track> mScheduledTrackInserts;
	/**
	 * Snapshot of mTracks built by getTracks(); null means it has not been built yet.
	 */
	private List<Track> mCachedTracks;
	/**
	 * Cached artist list; null makes getArtists query the join table, and a non-null list (even
	 * empty) is returned as is.
	 */
	private List<Artist> mArtists;
	private List<Composer> mComposers;
	/**
	 * Join rows built by the desktop import but not saved here; callers fetch them through the
	 * getters below and insert them.
	 */
	private List<TrackArtist> mScheduledTrackArtistInserts;
	private List<TrackComposer> mScheduledTrackComposerInserts;
	
	/**
	 * No-argument constructor, which ORMLite needs to build instances from rows.
	 */
	public Track() {
	}
	
	/*
	 * for import
	 */
	
	public void loadFromXML(BookMark entryBookMark) throws NavException {
		// Clears the snapshot so a later getTracks() rebuilds it instead of returning stale
		// children.
		mCachedTracks = null;
		
		// Filled as a flattened pre-order list of the whole subtree: child A with children A1, A2,
		// followed by B, gives [A, A1, A2, B].
		mScheduledTrackInserts = new ArrayList<>();
		
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);

		// Uses its own navigator from the bookmark, so it does not disturb the cursor used for the
		// fields below.
		parseArtistComposerForDesktopImport(entryBookMark);
		
		String type = VTDHelp.textForTag(nav, "type");
		mType = TrackType.trackTypeForString(type);
		mTitle = VTDHelp.textForTag(nav, "title");
		mDuration = VTDHelp.intForTag(nav, "duration");
		mPosition = VTDHelp.intForTag(nav, "position");

		if (nav.toElement(VTDNav.FIRST_CHILD,"tracks" ) ) {
			if (nav.toElement(VTDNav.FIRST_CHILD, "track")) {
				do {
					// The recursive load moves the shared cursor, so the child's start is saved
					// here and restored afterwards.
					BookMark subBookMark = new BookMark(nav);

					Track scheduledTrack = new Track();
					// The parent link is set before loading so the scheduled row already refers to
					// this track when the caller inserts it.
					scheduledTrack.setTrack(this);
					scheduledTrack.loadFromXML(subBookMark);
					
					mScheduledTrackInserts.add(scheduledTrack);
					
					List<Track> subTracks = scheduledTrack.getScheduledTrackInserts();
					if (subTracks != null) {
						mScheduledTrackInserts.addAll(subTracks);
					}
					
					// Returns the cursor to this child element so NEXT_SIBLING steps to the next
					// track rather than from somewhere inside the child.
					subBookMark.setCursorPosition();
					
				} while (nav.toElement(VTDNav.NEXT_SIBLING));
			}
		}
	}
	
	/**
	 * Builds unsaved TrackArtist and TrackComposer rows whose sort order follows XML order, 0, 1,
	 * 2 and so on. A NavException is printed, and composers are still parsed after an artist
	 * failure.
	 */
	private void parseArtistComposerForDesktopImport(BookMark entryBookMark) {
		mScheduledTrackArtistInserts = new ArrayList<>();
		mScheduledTrackComposerInserts = new ArrayList<>();

		// Pre-set to an empty list so a failed parse still leaves a non-null cache, which keeps
		// getArtists from querying for an unsaved track.
		mArtists = new ArrayList<>();
		
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);
		
		try {
			mArtists = VTDHelp.parseLookupItemList(nav, "artists", "artist", Artist.class);

			int artistIndex = 0;
			for (Artist artist : mArtists) {
				TrackArtist trackArtist = new TrackArtist();
				
				trackArtist.setTrack(this);
				trackArtist.setArtist(artist);
				trackArtist.setSortOrder(artistIndex);
				mScheduledTrackArtistInserts.add(trackArtist);
				
				artistIndex++;
			}
		} catch (NavException e) {
			e.printStackTrace();
		}
		
		mComposers = new ArrayList<>();
		try {
			mComposers = VTDHelp.parseLookupItemList(nav, "composers", "composer", Composer.class);
			
			int composerIndex = 0;
			for (Composer composer : mComposers) {
				TrackComposer trackComposer = new TrackComposer();
				
				trackComposer.setTrack(this);
				trackComposer.setComposer(composer);
				trackComposer.setSortOrder(composerIndex);
				mScheduledTrackComposerInserts.add(trackComposer);
				
				composerIndex++;
			}
		} catch (NavException e) {
			e.printStackTrace();
		}
	}

	public void setDisc(Disc disc) {
		mDisc = disc;
	}
	
	/*
	 * Data retrieval
	 */

	public int getDuration() {
		// Own duration plus the recursive totals of all children: a header of 0 with children of
		// 180 and 200 gives 380.
		int result = mDuration;

		for(Track subTrack : getTracks()) {
			result += subTrack.getDuration();
		}
		
		return result;
	}
	
	/**
	 * Leaves out this track's own mDuration; the template export uses it as a header's length.
	 */
	public int getDurationOfSubTracks() {
		int result = 0;

		for(Track subTrack : getTracks()) {
			result += subTrack.getDuration();
		}
		
		return result;
	}

	public String getTitle() {
		return mTitle;
	}
	
	/**
	 * Runs a subselect: the inner query picks artist_id from the join table for this track, and
	 * the outer one loads those artists. The final order comes from the outer sortname ordering.
	 * On SQLException an empty list is cached, so there is no retry until mArtists is reset.
	 */
	public List<Artist> getArtists(Database database) {
		if (mArtists == null) {
			try {
				QueryBuilder<TrackArtist, Integer> innerQueryBuilder = database
						.getDaoForClass(TrackArtist.class)
						.queryBuilder();

				innerQueryBuilder.selectColumns("artist_id");
				
				innerQueryBuilder.where().eq("track_id", mId);

				innerQueryBuilder.orderBy("sortorder",true);
				
				Dao<Artist, Integer> artistDao = database.getDaoForClass(Artist.class);

				QueryBuilder<Artist, Integer> queryBuilder = artistDao.queryBuilder();
				queryBuilder.where().in("id", innerQueryBuilder);
				queryBuilder.orderBy("sortname", true);
				PreparedQuery<Artist> preparedQuery = queryBuilder.prepare();
			
				mArtists = artistDao.query(preparedQuery);
			} catch (SQLException e) {
				e.printStackTrace();
				mArtists = new ArrayList<>();
			}
		}
		
		return mArtists;
	}
	
	public List<Composer> getComposers(Database database) {
		if (mComposers == null) {
			try {
				QueryBuilder<TrackComposer, Integer> innerQueryBuilder = database
						.getDaoForClass(TrackComposer.class)
						.queryBuilder();

				innerQueryBuilder.selectColumns("composer_id");
				
				innerQueryBuilder.where().eq("track_id", mId);

				innerQueryBuilder.orderBy("sortorder",true);

				Dao<Composer, Integer> composerDao = database.getDaoForClass(Composer.class);

				QueryBuilder<Composer, Integer> queryBuilder = composerDao.queryBuilder();
				queryBuilder.where().in("id", innerQueryBuilder);
				queryBuilder.orderBy("sortname", true);
				PreparedQuery<Composer> preparedQuery = queryBuilder.prepare();
				
				mComposers = composerDao.query(preparedQuery);
			} catch (SQLException e) {
				e.printStackTrace();
				mComposers = new ArrayList<>();
			}
		}
		
		return mComposers;
	}
	
	public TrackType getType() {
		return mType;
	}

	public int getId() {
		return mId;
	}
	
	
	public int getNrTracks() {
		// Counts only TRACK nodes in the subtree; a header with two tracks under it gives 2.
		int count = 0;
		
		if (mType == TrackType.TRACK) {
			count++;
		}
		
		for(Track subTrack : getTracks()) {
			count += subTrack.getNrTracks();
		}
		
		return count;
	}
	
	/**
	 * Calling getTracks() on each child builds the snapshots for the whole subtree in one pass. It
	 * relies on mTracks having been filled by ORMLite.
	 */
	public List<Track> getTracks() {
		if (mCachedTracks == null) {
			mCachedTracks = new ArrayList<>();
			for (Track track : mTracks) {
				track.getTracks();
				mCachedTracks.add(track);
			}
		}
		
		return mCachedTracks;
	}
	
	/*
	 * DB access
	 */
	public void setTrack(Track track) {
		mTrack = track;
	}
	
	public void setType(TrackType type) {
		mType = type;
	}
	
	public List<Track> getScheduledTrackInserts() {
		return mScheduledTrackInserts;
	}
	
	public List<TrackArtist> getScheduledTrackArtistInserts() {
		return mScheduledTrackArtistInserts;
	}
	
	public List<TrackComposer> getScheduledTrackComposerInserts() {
		return mScheduledTrackComposerInserts;
	}
	
	/**
	 * Refreshes the children from the database, removes this track's join rows, then depth-first
	 * prepares and deletes every child. The row of this track itself is left for the caller to
	 * delete, as deleteTrack does.
	 */
	public void prepareForDelete(Database database) {
		try {
			mTracks.refreshCollection();
			
			clearArtists(database);
			clearComposers(database);

			for (Track subTrack : mTracks) { 
				subTrack.prepareForDelete(database);

				database.getDaoForClass(Track.class).delete(subTrack);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies the scalar fields but not the hash, disc or parent. It then duplicates the artist and
	 * composer links with their sort orders and recursively copies the children. This track must
	 * already have an id, because the new rows reference it.
	 */
	public void copyFrom(Track track, Database database) {
		mType = track.mType;
		mTitle = track.mTitle;
		mDuration = track.mDuration;
		mPosition = track.mPosition;
		mIndex = track.mIndex;
		
		try {
			QueryBuilder<TrackArtist, Integer> arQb = database.getDaoForClass(TrackArtist.class).queryBuilder();
			
			arQb.where().eq("track_id", track.getId());
			
			for (TrackArtist ta : arQb.query()) {
				TrackArtist nta = new TrackArtist();
				// Each new join row is inserted empty first, then filled and updated.
				database.getDaoForClass(TrackArtist.class).create(nta);
				nta.setTrack(this);
				nta.setArtist(ta.getArtist());
				nta.setSortOrder(ta.getSortOrder());
				database.getDaoForClass(TrackArtist.class).update(nta);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			QueryBuilder<TrackComposer, Integer> arQb = database.getDaoForClass(TrackComposer.class).queryBuilder();
			
			arQb.where().eq("track_id", track.getId());
			
			for (TrackComposer tc : arQb.query()) {
				TrackComposer ntc = new TrackComposer();
				database.getDaoForClass(TrackComposer.class).create(ntc);
				ntc.setTrack(this);
				ntc.setComposer(tc.getComposer());
				ntc.setSortOrder(tc.getSortOrder());
				database.getDaoForClass(TrackComposer.class).update(ntc);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		// Each copied child is inserted first so it has an id before its own copyFrom writes links
		// and grandchildren that point to it, then it is updated to save the copied fields.
		for (Track subTrack : track.getTracks()) {
			Track nsubTrack = new Track();
			
			try {
				database.getDaoForClass(Track.class).create(nsubTrack);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			nsubTrack.setTrack(this);
			nsubTrack.copyFrom(subTrack,database);
			
			try {
				database.getDaoForClass(Track.class).update(nsubTrack);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Union of display names, with nulls ignored. On the import path it walks the scheduled
	 * inserts; otherwise it walks the database children. Because the scheduled list is already
	 * flattened, descendants can be visited more than once, and the set removes the duplicates.
	 */
	public Set<String> deepGetArtistNames(Database database) {
		Set<String> names = new HashSet<>();
		
		for (Artist artist : getArtists(database)) {
			CollectionUtils.addIgnoreNull(names, artist.getDisplayName());
		}
		
		if (mScheduledTrackInserts != null) {
			for (Track track : mScheduledTrackInserts) {
				CollectionUtils.addAll(names, track.deepGetArtistNames(database));
			}
		}
		else if (getTracks() != null) {
			for (Track track : getTracks()) {
				CollectionUtils.addAll(names, track.deepGetArtistNames(database));
			}
		}
		
		return names;
	}
	
	public Set<String> deepGetComposerNames(Database database) {
		Set<String> composerNames = new HashSet<>();
		
		for (Composer composer : getComposers(database)) {
			CollectionUtils.addIgnoreNull(composerNames, composer.getDisplayName());
		}
		
		if (mScheduledTrackInserts != null) {
			for (Track track : mScheduledTrackInserts) {
				CollectionUtils.addAll(composerNames, track.deepGetComposerNames(database));
			}
		}
		else if (getTracks() != null) {
			for (Track track : getTracks()) {
				CollectionUtils.addAll(composerNames, track.deepGetComposerNames(database));				
			}
		}
		
		return composerNames;
	}

	/**
	 * Collects the titles of the whole subtree plus this track's own title, choosing children the
	 * same way as deepGetArtistNames.
	 */
	public Set<String> deepGetTrackTitles() {
		Set<String> trackTitles = new HashSet<>();
				
		if (mScheduledTrackInserts != null) {
			for (Track track : mScheduledTrackInserts) {
				CollectionUtils.addAll(trackTitles, track.deepGetTrackTitles());
			}
		}
		else if (getTracks() != null) {
			for (Track track : getTracks()) {
				CollectionUtils.addAll(trackTitles, track.deepGetTrackTitles());
			}
		}
		
		CollectionUtils.addIgnoreNull(trackTitles,mTitle);
		
		return trackTitles;
	}
	
	private void deleteTrack(Track track, Database database) {
		track.prepareForDelete(database);

		try {
			database.getDaoForClass(Track.class).delete(track);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the title, duration, artists, type and hash, then reconciles subtracks by hash.
	 * Matched children are reused, unmatched ones get new rows, positions restart at 1 in edit
	 * order, and children missing from the edit are deleted. For example, existing h1, h2, h3 and
	 * an edit listing h3 plus a new one give h3 at position 1, the new row at 2, and h1 and h2
	 * deleted.
	 */
	void updateWithEditTrack(EditTrack editTrack, Database database) {
		mTitle = editTrack.getTitle();
		mDuration = editTrack.getDuration();
		clearArtists(database);
		addArtists(editTrack.getArtists(), database);
		mType = editTrack.getTrackType();
		if (!TextUtils.isEmpty(editTrack.getConnectHash())) {
			mHash = editTrack.getConnectHash();
		} else {
			// A parent has already called setPosition before recursing here, so a generated hash
			// uses the new position; nothing is generated if a hash already exists.
			getOrGenerateHash(database);
		}
		
		List<Track> scheduledSubtracks = new ArrayList<>();

		int position = 1;
		for (EditTrack editSubtrack: editTrack.getSubtracks()) {
			Track track = getTrackWithHash(editSubtrack.getConnectHash());

			if (track == null) {
				track = new Track();
				track.setTrack(this);
				track.setType(TrackType.TRACK);

				try {
					database.getDaoForClass(Track.class).create(track);
					// Refreshing after the insert loads the new row's fields, including its child
					// collection, before it is edited recursively.
					database.getDaoForClass(Track.class).refresh(track);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

			track.setPosition(position);
			track.updateWithEditTrack(editSubtrack, database);
			track.setTrack(this);

			try {
				database.getDaoForClass(Track.class).update(track);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			scheduledSubtracks.add(track);
			position++;
		}

		// delete subtracks that are no longer part of the edited track
		Set<Integer> trackIdsToKeep = new HashSet<>();
		for(Track scheduledSubtrack : scheduledSubtracks) {
			trackIdsToKeep.add(scheduledSubtrack.getId());
		}

		if (mTracks != null) {
			try {
				// Reloads the children so the rows created above are seen, and those not in
				// trackIdsToKeep are removed.
				mTracks.refreshCollection();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			for (Track subTrack : mTracks) {
				if (!trackIdsToKeep.contains(subTrack.getId())) {
					deleteTrack(subTrack, database);
				}
			}
		}
	}

	/**
	 * Searches mTracks directly, not the snapshot. An empty hash returns null so a new row is
	 * created, and if hashes repeat the last match wins.
	 */
	private Track getTrackWithHash(String hash) {
		if (StringUtils.isEmpty(hash)) {
			return null;
		}

		Track track = null;
		for(Track connectTrack : mTracks) {
			if (hash.equals(connectTrack.getConnectHash())) {
				track = connectTrack;
			}
		}
		return track;
	}

	private void addArtists(List<String> artists, Database database) {
		for (String artist : artists) {
				addArtist(artist, database);
		}
	}

	/**
	 * Looks up or inserts the artist by name and adds a join row without a sort order, then clears
	 * mArtists so the next getArtists requeries.
	 */
	private void addArtist(String artist, Database database) {
		Artist a =  database.getOrInsertLookUpItem(Artist.class, artist);

		if (a != null) {
			TrackArtist connectTrackArtist = new TrackArtist();
			connectTrackArtist.setTrack(this);
			connectTrackArtist.setArtist(a);

			try {
				database.getDaoForClass(TrackArtist.class).createIfNotExists(connectTrackArtist);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			mArtists=null;
		}
	}

	/**
	 * Deletes every join row for mId; the cached mArtists list is not changed here.
	 */
	private void clearArtists(Database database) {
		try {
			QueryBuilder<TrackArtist, Integer> taQB = database
					.getDaoForClass(TrackArtist.class).queryBuilder();

			taQB.where().eq("track_id", mId);

			List<TrackArtist> trackArtistsToRemove = taQB.query();

			database.getDaoForClass(TrackArtist.class).delete(
					trackArtistsToRemove);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void clearComposers(Database database) {
		try {
			QueryBuilder<TrackComposer, Integer> tcQB = database
					.getDaoForClass(TrackComposer.class).queryBuilder();

			tcQB.where().eq("track_id", mId);

			List<TrackComposer> trackComposersToRemove = tcQB.query();

			database.getDaoForClass(TrackComposer.class).delete(
					trackComposersToRemove);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * exporting
	 */
	@Override
	public XMLStringBuilder exportToCoreSubmitXml(XMLStringBuilder builder,String rootTagBase, Database database) {
		// The submit format carries only the title and artists.
		builder.appendWithTagName(getTitle(), "title");
		LookUpItem.exportToCoreSubmitXml(builder, this.getArtists(database), "artists", "artist");

		return builder;
	}
	
	/**
	 * index is a running track number shared across the whole tree, and startTrack is the 1-based
	 * place among siblings. Headers get position -1 and do not use up a number. Siblings [header,
	 * track, track] starting at 1 give positions -1, 1, 2, index tags 1, 2, 3, and a return value
	 * of 3.
	 */
	public int exportToConnectXML(XMLStringBuilder builder, int index,int startTrack, Database database) {
		builder.appendOpenTag("track");

		if (mType == TrackType.HEADER) {
			builder.appendWithTagName("header", "type");
			builder.appendWithTagName("-1", "position");
		}
		else {
			builder.appendWithTagName(index, "position");
			index++;
		}
		
		builder.appendWithTagName(startTrack, "index");
		builder.appendWithTagName(mTitle, "title");
		builder.appendWithTagName(mDuration, "length");

		builder.appendWithTagName(getOrGenerateHash(database), "hash");
		
		LookUpItem.exportToTemplateXML(builder, getArtists(database), "artists", "artist");
		LookUpItem.exportToTemplateXML(builder, getComposers(database), "composers", "composer");
		
		if (!getTracks().isEmpty()) {
			 // Children continue the same running number and hand back the next free one.
			 index = exportToConnectXML(builder, getTracks(), index,database);
		}
		
		builder.appendCloseTag("track");
		
		return index;
	}

	/**
	 * Creates the hash lazily as the MD5 hex of the two-digit position, the title (empty if null)
	 * and the duration. Position 3, "Intro" and 95 hash "03Intro95". It is saved at once so later
	 * exports reuse it.
	 */
	private String getOrGenerateHash(Database database) {
		if (TextUtils.isEmpty(mHash)) {
		 String hashString = TextUtils.isEmpty(mTitle) ? "":mTitle;

			mHash = DigestUtils.md5Hex(String.format("%02d%s%d",mPosition,hashString,mDuration));

			try {
				database.getDaoForClass(Track.class).update(this);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mHash;
	}

	public String getConnectHash() {
		return mHash;
	}

	/**
	 * A null list returns startIndex without writing a tracks element; the sibling number restarts
	 * at 1 for each list.
	 */
	public static int exportToConnectXML(XMLStringBuilder builder, Iterable<Track> tracks, int startIndex, Database database) {
		 int currentIndex = startIndex;

		if (tracks == null) {
			return currentIndex;
		}

		builder.appendOpenTag("tracks");

		int trackIndex = 1;
		for (Track track : tracks) {
			currentIndex = track.exportToConnectXML(builder, currentIndex,trackIndex,database);
			trackIndex++;
		}

		builder.appendCloseTag("tracks");

		return currentIndex;
	}

	/**
	 * index holds the last number used and is incremented before writing, so a first track reached
	 * with 0 gets position 1. Headers get no position, and their length is the sum of their
	 * children. A details element is always written, even when there are no children.
	 */
	public int exportToTemplateXML(XMLStringBuilder builder, int index, Database database) {
		builder.appendOpenTagWithAttr("detail","type",mType == TrackType.TRACK ? "track":"header");
		builder.appendWithTagName(mTitle, "title");
		
		if (mType == TrackType.TRACK) {
			index++;
			builder.appendWithTagName(index, "position");
		}

		int durationOfSubTracks = mType == TrackType.HEADER ? getDurationOfSubTracks() : mDuration;
		
		builder.appendWithTagName(durationOfSubTracks, "lengthsecs");
		builder.appendWithTagName(CLZStringUtils.secondsToMinSec(durationOfSubTracks), "length");
		
		LookUpItem.exportToTemplateXML(builder, this.getArtists(database), "artists", "artist");
		LookUpItem.exportToTemplateXML(builder, this.getComposers(database), "composers", "composer");
		
		builder.appendOpenTag("details");
		index = exportToTemplateXML(builder,getTracks(), index,database);
		builder.appendCloseTag("details");
		builder.appendCloseTag("detail");
		
		return index;
	}
	
	public static int exportToTemplateXML(XMLStringBuilder builder, Iterable<Track> tracks, int index, Database database) {
		int currentIndex = index;
		
		if (tracks == null) {
			return currentIndex;
		}
		
		
		for (Track track : tracks) {
			currentIndex = track.exportToTemplateXML(builder,currentIndex,database);
		}
		

		
		return currentIndex;
	}
	
	/**
	 * Reads the template layout: type is an attribute and length is in lengthsecs. Each child row
	 * is inserted first so it has an id before its links are created, then filled recursively and
	 * updated. The cursor is restored at the end.
	 */
	public void updateForSearchResult(BookMark entryBookMark, Database database) {
		mCachedTracks = null;
		
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);
		
		parseArtistsForTrack(entryBookMark, database);
		parseComposersForTrack(entryBookMark, database);
		
		String type = VTDHelp.attributeForNameAtCurrentPosition(nav,"type");
		mType = TrackType.trackTypeForString(type);
		mTitle = VTDHelp.textForTag(nav, "title");
		mPosition = VTDHelp.intForTag(nav, "position");
		mDuration = VTDHelp.intForTag(nav, "lengthsecs");

		if (VTDHelp.toFC(nav, "details") && VTDHelp.toFC(nav, "detail")) {
			do {
				BookMark subBookMark = new BookMark(nav);
				
				Track scheduledTrack = new Track();
				scheduledTrack.setTrack(this);
				try {
					database.getDaoForClass(Track.class).create(scheduledTrack);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				scheduledTrack.updateForSearchResult(subBookMark, database);
				
				try {
					database.getDaoForClass(Track.class).update(scheduledTrack);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				

				subBookMark.setCursorPosition();
				
			} while ( VTDHelp.toNextSibling(nav));
		}
		
		entryBookMark.setCursorPosition();
	}
	
	/**
	 * Reads what exportToConnectXML writes. The sibling number in index becomes mPosition, length
	 * becomes the duration and the hash is taken as given. Any type other than "header" becomes
	 * TRACK.
	 */
	public void updateWithConnectSyncXML(BookMark entryBookMark, Database database) {
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);
		
		mPosition = VTDHelp.intForTag(nav, "index");
		mTitle = VTDHelp.textForTag(nav, "title");
		mDuration = VTDHelp.intForTag(nav, "length");

		mHash = VTDHelp.textForTag(nav, "hash");
		
		String typeStr = VTDHelp.textForTag(nav, "type");
		
		if ("header".equals(typeStr)){
			mType = TrackType.HEADER;
		}
		else {
			mType = TrackType.TRACK;
		}

		parseArtistsForTrack(entryBookMark, database);
		parseComposersForTrack(entryBookMark, database);
		
		// Children are created, filled and updated in the same order as in updateForSearchResult,
		// so each has an id before its own links and subtracks are written.
		if (VTDHelp.toFC(nav, "tracks") && VTDHelp.toFC(nav, "track")) {
			do {
				BookMark subBookMark = new BookMark(nav);
				
				Track scheduledTrack = new Track();
				scheduledTrack.setTrack(this);
				
				try {
					database.getDaoForClass(Track.class).create(scheduledTrack);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				scheduledTrack.updateWithConnectSyncXML(subBookMark, database);

				try {
					database.getDaoForClass(Track.class).update(scheduledTrack);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				subBookMark.setCursorPosition();
				
			} while ( VTDHelp.toNextSibling(nav));
		}
		
		entryBookMark.setCursorPosition();
	}

	/**
	 * For each name it gets or inserts the artist, adds a join row if absent (with no sort order)
	 * and caches the artist. This way getArtists returns the parsed list without a query, and the
	 * cursor is reset afterwards.
	 */
	private void parseArtistsForTrack(BookMark entryBookMark, Database database) {
		mArtists = new ArrayList<>();
		
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);
		
		List<String> artistNameList = VTDHelp.parseConnectLookUpItemListForTag(nav,"artists", "artist");

		for (String artistName : artistNameList) {
			Artist artist =  database.getOrInsertLookUpItem(Artist.class, artistName);
			
			if (artist != null) {
				TrackArtist ta = new TrackArtist();
				ta.setTrack(this);
				ta.setArtist(artist);
				
				try {
					database.getDaoForClass(TrackArtist.class).createIfNotExists(ta);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				
				mArtists.add(artist);
			}
		}
		
		entryBookMark.setCursorPosition();
	}
	
	/**
	 * Same steps as parseArtistsForTrack for composers: get or insert each one, link it if no link
	 * exists, cache it and reset the cursor.
	 */
	private void parseComposersForTrack(BookMark entryBookMark, Database database) {
		mComposers = new ArrayList<>();
		
		VTDNav nav = VTDHelp.getNavigatorAtBookMark(entryBookMark);
		
		List<String> composerNameList = VTDHelp.parseConnectLookUpItemListForTag(nav,"composers", "composer");

		for (String composerName : composerNameList) {
			Composer composer = database.getOrInsertLookUpItem(Composer.class, composerName);

			if (composer != null) {
				TrackComposer tc = new TrackComposer();
				tc.setTrack(this);
				tc.setComposer(composer);

				try {
					database.getDaoForClass(TrackComposer.class).createIfNotExists(tc);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mComposers.add(composer);
			}
		}
		
		entryBookMark.setCursorPosition();
	}
	
	public void setPosition(int position) {
		mPosition = position;
	}
}
