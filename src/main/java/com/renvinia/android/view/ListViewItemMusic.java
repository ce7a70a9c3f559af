/*
 * Binds one music collectible to a list row. setCollectible fills the cover, title, date, artist,
 * format, status, index and sort-field views from a PartialResultMusic, following the user's Prefs
 * and the list's current sort option. It depends on setUpView having looked up the child views
 * after inflation. The collection status and index each have a top copy and a middle copy, and the
 * sort option decides which copy's block is visible.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.PartialResult;
import com.renvinia.android.database.PartialResultArtistReleaseDate;
import com.renvinia.android.database.PartialResultDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.fragment.CollectibleListFragment;
import com.renvinia.android.sorting.SortOption;
import com.renvinia.android.sorting.SortOptionProviderMusic;
import com.renvinia.android.util.Prefs;
import com.renvinia.javamobile.android.music.R;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;

public class ListViewItemMusic extends ListViewItem
{
	private final static String LOG =  ListViewItemMusic.class.getName();

	private ImageView mCoverImageView = null;
	private TextView mTitleTextView = null;
	private TextView mArtistTextView = null;
	private TextView mYearTextView = null;
	private TextView mFormatTextView = null;
	private TextView mIndexTextView = null;
	private TextView mSortFieldTextView = null;
	private ImageView mSortFieldImageView = null;
	private ImageView mCollectionStatusImageView = null;
	private View mCollectionStatusView = null;

	private ImageView mCollectionStatusImageViewMiddle = null;
	private TextView mIndexTextViewMiddle = null;

	private ViewGroup mSeenItCollectionStatusBlock = null;
	private ViewGroup mSortingBlock = null;
	private ViewGroup mSeenItCollectionStatusBlockMiddle = null;

	@Inject
	public ListViewItemMusic(Context context)
	{
		super(context);
	}

	public ListViewItemMusic(Context context,AttributeSet inAttrs)
	{
		super(context,inAttrs);
	}

	public ListViewItemMusic(Context context,AttributeSet inAttrs,int defStyle)
	{
		super(context,inAttrs,defStyle);
	}

	/**
	 * super already clears the selected and activated state; after that the row drops the previous
	 * cover, title, status icon and index so stale content does not show before it is rebound.
	 */
	@Override
	public void prepareForReuse()
	{
		super.prepareForReuse();

		mCoverImageView.setImageResource(R.drawable.cover_placeholder_thumb);
		mTitleTextView.setText(null);
		mCollectionStatusImageView.setImageDrawable(null);
		mIndexTextView.setText(null);

		setSelected(false);
		setActivated(false);
	}

	/**
	 * Highlight and selection both map onto the activated state, so the row's background cannot
	 * tell them apart.
	 */
	@Override
	public void setBackgroundForHighlighted(boolean inIsHightlighted)
	{
		setActivated(inIsHightlighted);
	}

	@Override
	public void setBackgroundForSelected(boolean inIsSelected)
	{
		setActivated(inIsSelected);
	}

	@Override
	public void setCollectible(PartialResult inPartialResult,CollectibleListFragment.CollectibleListFragmentOptions inCollectibleListFragmentOptions,Prefs inPrefs)
	{
		// The cast throws ClassCastException for any other PartialResult subtype. A null input
		// passes the cast, and the method then returns below with every view left unchanged.
		PartialResultMusic theCollectible = (PartialResultMusic)inPartialResult;

		SortOption theSortOption = inCollectibleListFragmentOptions.getSortOption();

		if (theCollectible == null)
			return;

		// When a cover path is stored, Picasso loads that file and center-crops it to the list
		// cover dimensions; onlyScaleDown keeps it from enlarging an image that is already
		// smaller. Otherwise the placeholder is loaded.
		if (StringUtils.isNotEmpty(theCollectible.getDisplayCoverPath()))
		{
			int width = getResources().getDimensionPixelSize(R.dimen.mainListCoverSizeWidth);
			int height = getResources().getDimensionPixelSize(R.dimen.mainListCoverSizeHeight);
			Picasso.get().load(new File(theCollectible.getDisplayCoverPath())).resize(width, height).centerCrop().onlyScaleDown().into(mCoverImageView);

		}
		else
		{
			Picasso.get().load(R.drawable.cover_placeholder_thumb).into(mCoverImageView);
		}

		// The sort title replaces the title only when the preference is on and the sort title is
		// non-empty, so an item without a sort title still shows its plain title.
		if (inPrefs.getDisplayShowSortTitles() == true && TextUtils.isEmpty(theCollectible.getSortTitle()) == false)
			mTitleTextView.setText(theCollectible.getSortTitle());
		else
			mTitleTextView.setText(theCollectible.getTitle());

		// A full localized date appears only for the artist-and-release-date sorts or the
		// release-date sort, and only when the item has the matching date subtype. Otherwise the
		// row shows the bare year: 1994 gives "1994", and 0 gives an empty string.
		if ((theSortOption == SortOptionProviderMusic.SORT_OPTION_ARTIST_RELEASE_DATE_ASC || theSortOption == SortOptionProviderMusic.SORT_OPTION_ARTIST_RELEASE_DATE_DESC) && theCollectible instanceof PartialResultArtistReleaseDate)
		{
			PartialResultArtistReleaseDate theArtistCollectible = (PartialResultArtistReleaseDate)theCollectible;
			mYearTextView.setText(CLZStringUtils.localizedDate(theArtistCollectible.getReleaseYear(),theArtistCollectible.getReleaseMonth(),theArtistCollectible.getReleaseDay(),true));
		}
		else if (theSortOption == SortOptionProviderMusic.SORT_OPTION_RELEASE_DATE && theCollectible instanceof PartialResultDate)
		{
			PartialResultDate theReleaseDateCollectible = (PartialResultDate)theCollectible;
			mYearTextView.setText(CLZStringUtils.localizedDate(theReleaseDateCollectible.getReleaseYear(),theReleaseDateCollectible.getMonth(),theReleaseDateCollectible.getDay(),true));
		}
		else
		{
			mYearTextView.setText(theCollectible.getReleaseYear() > 0 ? theCollectible.getReleaseYear() + "" : "");
		}

		boolean theShowArtists = inPrefs.getDisplayShowSortNames() && TextUtils.isEmpty(theCollectible.getArtistComposerSortNameString()) == false;
		if (theShowArtists)
			mArtistTextView.setText(theCollectible.getArtistComposerSortNameString());
		else
			mArtistTextView.setText(theCollectible.getArtistComposerDisplayNameString());

		// A quantity of 1 leaves the quantity text null. Any other value, 0 included, builds text
		// such as "Qty: 3", which is joined to the format with " - ".
		String theQtyString = null;
		if (theCollectible.getQuantity() != 1)
			theQtyString = "Qty: " + theCollectible.getQuantity();
		mFormatTextView.setText(CLZStringUtils.concatWithSeparator(theCollectible.getFormat(),theQtyString," - "));

		// When there is no status, resource id 0 clears both icons so that a reused row does not
		// keep the previous item's icon.
		if (theCollectible.getCollectionStatus() != null)
		{
			mCollectionStatusImageView.setImageResource(theCollectible.getCollectionStatus().getResIDForListIcon());
			mCollectionStatusImageViewMiddle.setImageResource(theCollectible.getCollectionStatus().getResIDForListIcon());
		}
		else
		{
			mCollectionStatusImageView.setImageResource(0);
			mCollectionStatusImageViewMiddle.setImageResource(0);
		}

		// Index 12 shows as "#12" in both copies; with the preference off, both copies are emptied
		// rather than hidden.
		if (inPrefs.getShowIndexInUi() == true)
		{
			mIndexTextView.setText("#" + theCollectible.getIndex());
			mIndexTextViewMiddle.setText("#" + theCollectible.getIndex());
		}
		else
		{
			mIndexTextView.setText("");
			mIndexTextViewMiddle.setText("");
		}

		mSortFieldTextView.setText(theCollectible.getCellField());
		mSortFieldImageView.setImageResource(theCollectible.getImageResource());
		mSortFieldImageView.setVisibility(theCollectible.getImageResource() > 0 ? View.VISIBLE : View.GONE);

		// When the sort value is shown, the sorting block appears and the status and index move to
		// their middle copies; otherwise the sorting block is gone and the top copies show.
		if (theSortOption.shouldShowInListView() == true)
		{
			mSortingBlock.setVisibility(View.VISIBLE);

			mSeenItCollectionStatusBlock.setVisibility(View.GONE);
			mSeenItCollectionStatusBlockMiddle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSortingBlock.setVisibility(View.GONE);

			mSeenItCollectionStatusBlock.setVisibility(View.VISIBLE);
			mSeenItCollectionStatusBlockMiddle.setVisibility(View.GONE);
		}

		// Items that are in the collection, or that have no status, get no colored bar; any other
		// status paints its own list bar color.
		if (theCollectible.getCollectionStatus() == CollectionStatus.IN_COLLECTION || theCollectible.getCollectionStatus() == null)
			mCollectionStatusView.setBackgroundResource(0);
		else
			mCollectionStatusView.setBackgroundResource(theCollectible.getCollectionStatus().getListBarColorId());
	}

	@Override
	public void setUpView()
	{
		// Fills every field that setCollectible and prepareForReuse use, and each id must exist in
		// the inflated row layout.
		mCoverImageView = (ImageView)findViewById(R.id.listviewitemcover);
		mTitleTextView = (TextView)findViewById(R.id.listviewitemtitleyear);
		mArtistTextView = (TextView)findViewById(R.id.listviewitemartist);
		mCollectionStatusImageView = (ImageView)findViewById(R.id.listviewitemcollectionstatus);
		mIndexTextView = (TextView)findViewById(R.id.listviewitemindex);
		mYearTextView = (TextView)findViewById(R.id.yearTextView);
		mFormatTextView = (TextView)findViewById(R.id.formatTextField);
		mSeenItCollectionStatusBlock = (ViewGroup)findViewById(R.id.listviewitemseenitstatusblock);
		mSortingBlock = (ViewGroup)findViewById(R.id.listviewitemsortblock);
		mSortFieldImageView = (ImageView)findViewById(R.id.listviewitemsortimageview);
		mSortFieldTextView = (TextView)findViewById(R.id.listviewitemsortfield);
		mCollectionStatusView = findViewById(R.id.collectionStatusView);

		mCollectionStatusImageViewMiddle = (ImageView)findViewById(R.id.listviewitemcollectionstatus_middle);
		mIndexTextViewMiddle = (TextView)findViewById(R.id.listviewitemindex_middle);
		mSeenItCollectionStatusBlockMiddle = (ViewGroup)findViewById(R.id.listviewitemseenitstatusblock_middle);
	}
}
