/*
 * Holds one album or disc hit from an online music search, built by parsing the reply XML with
 * VTD-XML and stored through Externalizable. parseSearchResults picks a parser by query type.
 * Album searches give one result per match element, unless the reply is marked as a details reply,
 * in which case the details parser runs instead. Details replies give a single result that keeps
 * the whole XML and gets disc and track totals counted from nested detail lists. Cover URLs are
 * read back from that stored XML, while the other getters return fields set during parsing,
 * deserialization or through setters.
 */
package com.renvinia.android;

import android.content.Context;
import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.search.CoreSearchParameters;
import com.renvinia.android.search.CoreSearchParametersAlbumDetails;
import com.renvinia.android.search.CoreSearchParametersBase;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.VTDHelp;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.ListUtils;

public class CoreSearchResultMusic extends CoreSearchResult{
	private static final long serialVersionUID = -2780620258328389800L;
	private static final String LOG = CoreSearchResultMusic.class.getSimpleName();
	/**
	 * Written right after the superclass data; readExternal reads the trailing selection index and
	 * disc count only when the stored version is 2 or higher.
	 */
	private static final int SERIALIZED_VERSION = 2;

	private String mTitle;
	private String mDescription;
	/**
	 * Raw flag from the hascover tag; hasCover() treats only "1" as true.
	 */
	private String mHasCover;
	private String mCovers;
	private String mUPC;
	private String mFormat;
	private String mArtist;
	private String mAlbumID;
	private String mDiscID;
	private int mNrTracks;
	private int mNrDiscs;
	private String mCoverStatus;
	private String mCoverFront;
	private String mBarcode;
	private String mLabelNumber;
	private int mPlayingTime;
	private String mReleaseYear;
	/**
	 * Starts at -1, and streams written before version 2 leave it at -1.
	 */
	private int mSelectionIndex = -1;
	private CoreSearchMusic.QueryType mQueryType;
	/**
	 * Starts empty so addRegionID can append to it; setRegions replaces the list reference.
	 */
	private List<String> mRegions = new ArrayList<>();


	/**
	 * Casts each element, so every entry must be a CoreSearchResultMusic or a ClassCastException
	 * is thrown; a null list gives an empty result.
	 */
	public static List<CoreSearchResultMusic> getTypedList(List<CoreSearchResult> searchResults) {
		List<CoreSearchResultMusic> list = new ArrayList<>();

		for(CoreSearchResult csr : ListUtils.emptyIfNull(searchResults)) {
			list.add((CoreSearchResultMusic)csr);
		}

		return list;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException
	{
		super.readExternal(input);

		// The version comes before the fields, and the read order below must mirror writeExternal
		// exactly, or values land in the wrong fields or casts fail.
		int sVersion = input.readInt();
		
		mTitle = (String)input.readObject();
		mDescription = (String)input.readObject();
		mHasCover = (String)input.readObject();		
		mCovers = (String)input.readObject();
		mUPC = (String)input.readObject();
		mFormat = (String)input.readObject();
		mArtist = (String)input.readObject();
		mAlbumID = (String)input.readObject();
		mDiscID = (String)input.readObject();
		mNrTracks = input.readInt();
		mPlayingTime = input.readInt();
		mReleaseYear = (String)input.readObject();
		mCoverStatus = (String)input.readObject();
		mCoverFront = (String)input.readObject();
		mBarcode = (String) input.readObject();
		mRegions = (List<String>) input.readObject();
		mQueryType = (CoreSearchMusic.QueryType) input.readObject();
		mLabelNumber = (String) input.readObject();

		// Older streams end after mLabelNumber, so mSelectionIndex and mNrDiscs keep their initial
		// values of -1 and 0.
		if (sVersion >= 2) {
			mSelectionIndex = input.readInt();
			mNrDiscs = input.readInt();
		}
	}
	
	@Override
	public void writeExternal(ObjectOutput output) throws IOException
	{
		super.writeExternal(output);

		output.writeInt(SERIALIZED_VERSION);
		
		output.writeObject(mTitle);
		output.writeObject(mDescription);
		output.writeObject(mHasCover);		
		output.writeObject(mCovers);
		output.writeObject(mUPC);
		output.writeObject(mFormat);
		output.writeObject(mArtist);
		output.writeObject(mAlbumID);
		output.writeObject(mDiscID);
		output.writeInt(mNrTracks);
		output.writeInt(mPlayingTime);
		output.writeObject(mReleaseYear);
		output.writeObject(mCoverStatus);
		output.writeObject(mCoverFront);
		output.writeObject(mBarcode);
		output.writeObject(mRegions);
		output.writeObject(mQueryType);
		output.writeObject(mLabelNumber);
		// Always written, matching SERIALIZED_VERSION 2.
		output.writeInt(mSelectionIndex);
		output.writeInt(mNrDiscs);
	}

	private void loadFromXML(BookMark bookMark, CoreSearchMusic.QueryType queryType) {
		// Tags are read relative to the bookmarked element, one match element in the parsers
		// below.
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);
		
		mArtist = VTDHelp.textForTag(vn,"artist");
		mTitle = VTDHelp.textForTag(vn,"title");
		// The barcode is filled from the upc tag; mUPC is not set here.
		mBarcode = VTDHelp.textForTag(vn,"upc");
		mAlbumID = VTDHelp.textForTag(vn,"album_id");
		mDiscID = VTDHelp.textForTag(vn,"disc_id");
		mNrTracks = VTDHelp.intForTag(vn,"trackcount");
		mCoverFront = VTDHelp.textForTag(vn,"coverfront");
		mCoverStatus =  VTDHelp.textForTag(vn,"covers");
		mHasCover = VTDHelp.textForTag(vn,"hascover");
		mFormat = VTDHelp.textForTag(vn,"format");
		// For details results both counts are later replaced by the counts from the nested detail
		// lists.
		mNrDiscs = VTDHelp.intForTag(vn,"disccount");

		mDescription = VTDHelp.textForTag(vn,"description");

		String releaseDate = VTDHelp.textForTag(vn,"matchreleasedate");

		if (TextUtils.isEmpty(releaseDate) == false)
		{
			// Keeps the part before the first dash, so "1999-05-12" gives "1999" and "1999" stays
			// "1999"; a value made only of dashes splits to an empty array and leaves the year
			// unset.
			String[] components = releaseDate.split("-");
			if (components.length > 0)
				mReleaseYear = components[0];
		}
		mLabelNumber = VTDHelp.textForTag(vn,"labelnumber");

		mPlayingTime = VTDHelp.intForTag(vn,"playingtime");

		setThumbURLString(VTDHelp.textForTag(vn,"thumb"));
		setCoverLargeUrl(VTDHelp.textForTag(vn,"coverlarge"));
		mQueryType = queryType;
	}

	private static ArrayList<CoreSearchResult> parseAlbumSearchXML(BookMark bookMark, CoreSearchMusic.QueryType queryType, String xmlString) throws NavException {
		ArrayList<CoreSearchResult> list = new ArrayList<CoreSearchResult>();
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);

		// An album search reply may really be a details reply; the script tag of the first music
		// element tells which.
		if (vn.toElement(VTDNav.FIRST_CHILD, "musiclist") &&
				vn.toElement(VTDNav.FIRST_CHILD, "music"))
		{
			String script = VTDHelp.textForTag(vn,"script");
			if ("details".equals(script))
			{
				// Back to the root so the details path is walked again from the top.
				vn.toElement(VTDNav.ROOT);
				if (vn.toElement(VTDNav.FIRST_CHILD, "musiclist") &&
						vn.toElement(VTDNav.FIRST_CHILD, "music") &&
						vn.toElement(VTDNav.FIRST_CHILD, "match"))
				{
					// Restores the navigator to the bookmarked position so parseAlbumDetailsXML
					// starts there and not at the match element.
					bookMark.setCursorPosition();

					ArrayList<CoreSearchResult> detailResults = parseAlbumDetailsXML(bookMark, CoreSearchMusic.QueryType.ALBUM_DETAILS, xmlString);
					if (detailResults.size() > 0)
					{
						CoreSearchResultMusic firstResult = (CoreSearchResultMusic) detailResults.get(0);
						// A details reply holds one album, so its result is marked selected.
						firstResult.setSelected(true);
					}
					return detailResults;
				}
			}
		}

		// Reached for normal search replies, and for a details reply that has no match; the cursor
		// returns to the bookmarked position before matches are scanned.
		bookMark.setCursorPosition();

		// Each match child becomes one result tagged ALBUM_DETAILS; restoring the sub-bookmark
		// puts the cursor back on the match so NS steps to its next sibling.
		if (vn.toElement(VTDNav.FIRST_CHILD, "match"))
		{
			do {
				BookMark subBookMark = new BookMark(vn);
				CoreSearchResultMusic result = new CoreSearchResultMusic();
				result.loadFromXML(subBookMark, CoreSearchMusic.QueryType.ALBUM_DETAILS);
				list.add(result);
				subBookMark.setCursorPosition();
			}
			while (vn.toElement(VTDNav.NS));
		}

		return list;
	}
	
	/**
	 * Returns at most one result, built from the first match under musiclist/music.
	 */
	private static ArrayList<CoreSearchResult> parseAlbumDetailsXML(BookMark bookMark, CoreSearchMusic.QueryType queryType, String xmlString) throws NavException {
		ArrayList<CoreSearchResult> list = new ArrayList<CoreSearchResult>();

		CoreSearchResultMusic firstResult = null;
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);
		if (vn.toElement(VTDNav.FIRST_CHILD, "musiclist") &&
				vn.toElement(VTDNav.FIRST_CHILD, "music") &&
				vn.toElement(VTDNav.FIRST_CHILD, "match"))
		{
			BookMark subBookMark = new BookMark(vn);

            firstResult = new CoreSearchResultMusic();
            // The whole reply is kept on the result so getFrontCoverUrl and getBackCoverUrl can
            // read it later.
            firstResult.setResultXML(xmlString);
            firstResult.loadFromXML(subBookMark, queryType);
			firstResult.mQueryType = queryType;
			list.add(firstResult);

			subBookMark.setCursorPosition();
		}

		bookMark.setCursorPosition();

		// Example: two disc detail elements holding 10 and 12 track detail elements give nrDiscs 2
		// and nrTracks 22, the sum over all discs.
		int nrDiscs = 0;
		int nrTracks = 0;

		// Every disc is a detail element holding its own details list of tracks
		if (vn.toElement(VTDNav.FIRST_CHILD, "musiclist") &&
				vn.toElement(VTDNav.FIRST_CHILD, "music") &&
				vn.toElement(VTDNav.FIRST_CHILD, "details") &&
				vn.toElement(VTDNav.FIRST_CHILD, "detail"))
		{
			do
			{
				BookMark subBookMark = new BookMark(vn);
				nrDiscs++;

				if (VTDHelp.toFC( vn, "details") && VTDHelp.toFC(vn, "detail"))
				{
					do {
						BookMark subSubBookMark = new BookMark(vn);
						nrTracks++;
						subSubBookMark.setCursorPosition();
					}
					while (VTDHelp.toNextSibling(vn));
				}
				// Restoring the disc bookmark moves the cursor off the tracks, so the outer
				// toNextSibling steps to the next disc.
				subBookMark.setCursorPosition();

			}
			while (VTDHelp.toNextSibling(vn));
		}

		// These counts override trackcount and disccount from loadFromXML; with no match they are
		// discarded.
		if (firstResult != null)
		{
			firstResult.mNrDiscs = nrDiscs;
			firstResult.mNrTracks = nrTracks;
		}

		return list;
	}

	/**
	 * Returns an empty list when no bookmark can be made, when the query type is neither a search
	 * nor a details type, or when navigation throws.
	 */
	public static ArrayList<CoreSearchResult> parseSearchResults(String xmlString, CoreSearchMusic.QueryType queryType) {
		
		ArrayList<CoreSearchResult> list = new ArrayList<CoreSearchResult>();
		
		BookMark bookMark = VTDHelp.rootBookmarkForXMLString(xmlString);
		if (bookMark != null)
		{
			try
			{
				if (queryType == CoreSearchMusic.QueryType.ALBUM_SEARCH)
				{
					return parseAlbumSearchXML(bookMark, queryType, xmlString);
				}
				else if (queryType == CoreSearchMusic.QueryType.ALBUM_DETAILS || queryType == CoreSearchMusic.QueryType.DISC_DETAILS)
				{
                    // DISC_DETAILS replies are parsed with the same details layout.
                    return parseAlbumDetailsXML(bookMark, queryType, xmlString);
				}
			}
			catch (NavException e)
			{
				e.printStackTrace();
			}
		}
		
		return list;
	}

	public void addRegionID(String regionID)
	{
		// Null or empty IDs are ignored.
		if (StringUtils.isNotEmpty(regionID))
			mRegions.add(regionID);
	}


	@Override
	public CoreSearchParameters generateCoreSearchParametersForDetails(Context context, IapHelper iapHelper, Prefs prefs)
	{
		// The details request is keyed by this result's album and disc IDs.
		CoreSearchParametersAlbumDetails cspad = new CoreSearchParametersAlbumDetails(new CoreSearchParametersBase(context, iapHelper, prefs), mAlbumID, mDiscID);
		return cspad;
	}

	@Override
	public String getAddAutoProgressString() {
		// Title first, then artist, as "Title - Artist"; getPrimaryDetailsString uses the reverse
		// order.
		return CLZStringUtils.concatWithSeparatorNotNull(mTitle, mArtist, " - ");
	}
	
	public String getAlbumID() {
		return mAlbumID;
	}
	
	public String getArtist() {
		return mArtist;
	}
	
	public String getBackCoverUrl() {
		String backCoverUrl = null;
		// Reads from the stored reply XML; when no navigator is available the result is null.
		VTDNav xmlDoc = getXMLNav();
		
		if (xmlDoc != null)
		{
			// The cursor is put at the root before the walk and back at the root after, so callers
			// find it in the same state.
			VTDHelp.toRoot(xmlDoc);
			if (VTDHelp.toFC(xmlDoc,"musiclist") &&
					VTDHelp.toFC(xmlDoc,"music"))
			{
				backCoverUrl = VTDHelp.textForTag( xmlDoc, "coverback");
			}
			VTDHelp.toRoot(xmlDoc);
		}
		
		return backCoverUrl;
	}
	
	public String getBarcode() {
		return mBarcode;
	}
	
	public String getCovers() {
		return mCovers;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public String getFormat() {
		return mFormat;
	}
	
	public String getFrontCoverUrl() {
		String frontCoverUrl = null;
		// Read from the stored reply XML by the same walk as getBackCoverUrl, not from
		// mCoverFront.
		VTDNav xmlDoc = getXMLNav();

		if (xmlDoc != null)
		{
			VTDHelp.toRoot(xmlDoc);
			if (VTDHelp.toFC(xmlDoc,"musiclist") &&
					VTDHelp.toFC(xmlDoc,"music"))
			{
				frontCoverUrl = VTDHelp.textForTag( xmlDoc, "coverfront");
			}
			VTDHelp.toRoot(xmlDoc);
		}
		
		return frontCoverUrl;
	}
	
	public String getHasCover() {
		return mHasCover;
	}
	
	public String getLabelNumber() {
		return mLabelNumber;
	}
	
	public int getNrDiscs() {
		return mNrDiscs;
	}
	
	public int getNrTracks() {
		return mNrTracks;
	}
	
	public String getNrTracksString() {
		// Zero or negative gives null, 1 gives "1 track" and 12 gives "12 tracks".
		if (mNrTracks <= 0)
			return null;
		
		if (mNrTracks == 1)
			return "1 track";
		
		return mNrTracks + " tracks";
	}
	
	public String getPlayingTimeString() {
		// Seconds become m:ss with no hours, so 3725 gives 62 minutes and 5 seconds, "62:05"; zero
		// or less gives null.
		if (mPlayingTime > 0)
		{
			double minutes = (double)mPlayingTime / 60.0;
			int seconds = mPlayingTime % 60;
			int actualMinutes = (int)minutes;
			
			return String.format("%d:%02d",actualMinutes,seconds);
		}
		return null;
	}
	
	@Override
	public String getPrimaryDetailsString() {
		return CLZStringUtils.concatWithSeparator(mArtist, mTitle, " - ");
	}
	
	public CoreSearchMusic.QueryType getQueryType() {
		return mQueryType;
	}

	public List<String> getRegions() {
		return mRegions;
	}

	public String getReleaseYear() {
		return mReleaseYear;
	}
	
	@Override
	public String getSecondaryDetailsString() {
		if (mNrTracks > 0)
			return mNrTracks + " tracks";
		
		return null;
	}
	
	public int getSelectionIndex() {
		return mSelectionIndex;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getUPC() {
		return mUPC;
	}
	
	@Override
	public String getXMLCollectibleTagName()
	{
		// Matches the element names the parsers walk, musiclist containing music.
		return "music";
	}

	@Override
	public String getXMLListTagName()
	{
		return "musiclist";
	}

	public boolean hasCover() {
		// Only the exact string "1" counts, and null gives false.
		return "1".equals(mHasCover);
	}

	@Override
	public void postProcessCollectible(Collectible collectible, FilePathHelper filePathHelper)
	{
		super.postProcessCollectible(collectible, filePathHelper);

		// The collectible must be an Album; the search barcode fills the album's barcode only when
		// it is empty, so an existing one is kept.
		Album album = (Album)collectible;

		String existingBarcode = album.getBarcode();
		if (TextUtils.isEmpty(existingBarcode))
			album.setBarcode(getBarcode());
	}

	@Override
	protected void updateAfterDetailSearch()
	{

	}

	public void setBarcode(String barcode) {
		mBarcode = barcode;
	}

	public void setCombinedID(String combinedID)
	{
		combinedID.split("\\|");
	}

	public void setCovers(String covers)
	{
		mCovers = covers;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public void setFormat(String format)
	{
		mFormat = format;
	}

	public void setHasCover(String hasCover)
	{
		mHasCover = hasCover;
	}

	public void setNrDiscs(int nrDiscs)
	{
		mNrDiscs = nrDiscs;
	}

	@Override
	public void setOverrideBarcodeWithSearch(CoreSearch coreSearch) {
		// The search must be a CoreSearchMusic; its barcode is passed on to the String overload.
		CoreSearchMusic musicCoreSearch = (CoreSearchMusic)coreSearch;
		setOverrideBarcodeWithSearch(musicCoreSearch.getBarcode());
	}


	public void setRegions(List<String> regions)
	{
		mRegions = regions;
	}

	public void setSelectionIndex(int selectionIndex)
	{
		mSelectionIndex = selectionIndex;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public void setUPC(String upc)
	{
		mUPC = upc;
	}

	/**
	 * Collects distinct non-empty formats and sorts them in natural String order, so "Vinyl",
	 * "CD", "Vinyl", "" gives "CD", "Vinyl".
	 */
	public static List<String> getFormatsInSearchResults(List<CoreSearchResultMusic> searchResults) {
		Set<String> formatSet = new HashSet<>();

		for(CoreSearchResultMusic searchResult : searchResults) {
			if (!TextUtils.isEmpty(searchResult.getFormat())) {
				formatSet.add(searchResult.getFormat());
			}
		}

		ArrayList<String> formatList = new ArrayList<>(formatSet);
		Collections.sort(formatList);
		return formatList;
	}


}
