/*
 * Music variant that shows every result as one flat row with thumbnail, title, artist, format and
 * track count, and optionally a barcode, plus a can't-find row with a fixed label.
 * getFlexibleItemsForCoreItems wraps each result in an item that shares one holder factory per row
 * type. The cat-no flag set through setInCatNoMode is read at bind time, so it changes only rows
 * bound afterwards. The add button label switches to a multi-disc wording when more than one
 * result is checked.
 */
package com.renvinia.android.add;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.CoreSearchResultMusic;
import com.renvinia.javamobile.android.music.R;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

@Deprecated
public class CoreSearchResultsFragmentMusic extends CoreSearchResultsFragment<CoreSearchResultMusic> {


	@Override
	public List<AbstractFlexibleItem> getFlexibleItemsForCoreItems(List<CoreSearchResultMusic> coreItems) {

		// Each result becomes one SingleItemMusic with no parent or child rows; a null list gives
		// no rows.
		List<AbstractFlexibleItem> items = new ArrayList<AbstractFlexibleItem>();

		for (CoreSearchResultMusic coreSearchResultMusic : ListUtils.emptyIfNull(coreItems)) {
			SingleItemMusic singleItem = new SingleItemMusic(mSingleViewHolderFactoryMusic, coreSearchResultMusic);
			items.add(singleItem);
		}

		return items;
	}

	@Override
	protected CantFindItem getNewCantFindItem() {
		return new CantFindItemMusic(mCantFindViewHolderFactoryMusic);
	}

	/**
	 * One factory per holder type is shared by all items; the factories keep no state.
	 */
	private SingleViewHolderFactoryMusic mSingleViewHolderFactoryMusic = new SingleViewHolderFactoryMusic();
	private CantFindViewHolderFactoryMusic mCantFindViewHolderFactoryMusic = new CantFindViewHolderFactoryMusic();
	/**
	 * Read on every bind; while false the barcode line stays hidden.
	 */
	private boolean mInCatNoMode = false;

	private class SingleViewHolderFactoryMusic extends ViewHolderFactory<SingleViewHolderMusic> {
		@Override
		public SingleViewHolderMusic getNewViewHolder(View view, FlexibleAdapter adapter) {
			return new SingleViewHolderMusic(view, adapter);
		}
	}

	private class SingleViewHolderMusic extends SingleViewHolder<CoreSearchResultMusic> {

		private ImageView mThumbImageView;
		private TextView mTitleTextView;
		private TextView mArtistTextView;
		private TextView mCatNoTextView;
		private TextView mBarcodeTextView;
		private TextView mFormatTracksTextView;

		SingleViewHolderMusic(View view, FlexibleAdapter adapter) {
			super(view, adapter);

			// Views are looked up once per holder and reused for each result bound to it.
			mThumbImageView = (ImageView) view.findViewById(R.id.thumb);
			mTitleTextView = (TextView) view.findViewById(R.id.topTextView);
			mArtistTextView = (TextView) view.findViewById(R.id.artistTextView);
			mBarcodeTextView = (TextView) view.findViewById(R.id.barcodeTextView);
			mFormatTracksTextView = (TextView) view.findViewById(R.id.formatTracksTextView);
		}

		@Override
		public void bind(final CoreSearchResultMusic coreSearchResult) {
			// super.bind first stores the result for clicks and runs updateExists.
			super.bind(coreSearchResult);

			// Picasso loads the thumbnail asynchronously and shows the placeholder until it
			// arrives; targeting the same ImageView replaces any earlier request for a recycled
			// row.
			Picasso.get()
					.load(coreSearchResult.getThumbURLString())
					.placeholder(R.drawable.cover_placeholder_thumb)
					.into(mThumbImageView);

			mTitleTextView.setText(coreSearchResult.getTitle());
			mArtistTextView.setText(coreSearchResult.getArtist());

			mFormatTracksTextView.setText(
					CLZStringUtils.concatWithSeparator(coreSearchResult.getFormat(), coreSearchResult.getNrTracksString(), " - ")
			);

			if (mCatNoTextView != null) {
				if (mInCatNoMode) {
					mCatNoTextView.setText(coreSearchResult.getLabelNumber());
				}
				else {
					mCatNoTextView.setText("");
				}
			}

			String barcode = coreSearchResult.getBarcode();
			// Shown only when the barcode is non-empty and cat-no mode is on; a barcode with the
			// mode off is hidden, and GONE takes no layout space.
			if (!TextUtils.isEmpty(barcode) && mInCatNoMode) {
				mBarcodeTextView.setVisibility(View.VISIBLE);
				mBarcodeTextView.setText(barcode);
			}
			else {
				mBarcodeTextView.setVisibility(View.GONE);
			}

			// The listener is reset on every bind because holders are recycled; without a large
			// cover the old listener is removed so a previous result's cover cannot open.
			if (!TextUtils.isEmpty(coreSearchResult.getCoverLargeUrl())) {
				mThumbImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set after binding still
						// receives the event.
						if (getListener() != null) {
							getListener().shouldShowFullCover(CoreSearchResultsFragmentMusic.this, coreSearchResult.getCoverLargeUrl(), mThumbImageView);
						}
					}
				});
			}
			else {
				mThumbImageView.setOnClickListener(null);
				mThumbImageView.setClickable(false);
			}
		}

		@Override
		void updateExists(CoreSearchResultMusic coreSearchResult) {
			// Delegates to setHighLightedIfExists with the title view as the view to mark.
			setHighLightedIfExists(false, coreSearchResult, true, mTitleTextView);
		}
	}

	private class SingleItemMusic extends SingleItem<CoreSearchResultMusic, SingleViewHolderMusic> {
		SingleItemMusic(ViewHolderFactory<SingleViewHolderMusic> singleViewHolderFactory, CoreSearchResultMusic coreSearchResult) {
			super(singleViewHolderFactory, coreSearchResult);
		}
	}

	private class CantFindViewHolderFactoryMusic extends ViewHolderFactory<CantFindViewHolderMusic> {
		@Override
		public CantFindViewHolderMusic getNewViewHolder(View view, FlexibleAdapter adapter) {
			return new CantFindViewHolderMusic(view, adapter);
		}
	}

	private class CantFindViewHolderMusic extends CantFindViewHolder {

		private TextView mTextView;

		CantFindViewHolderMusic(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			mTextView = (TextView) view.findViewById(R.id.topTextView);
		}

		public void bind() {
			super.bind();

			// Fixed label, set again on every bind.
			mTextView.setText("Not found? Add this album manually");
		}
	}

	private class CantFindItemMusic extends CantFindItem<CantFindViewHolderMusic> {

		CantFindItemMusic(ViewHolderFactory<CantFindViewHolderMusic> cantFindViewHolderFactory) {
			super(cantFindViewHolderFactory);
		}
	}

	/**
	 * Rows already bound keep their barcode state until they are bound again.
	 */
	public void setInCatNoMode(boolean inCatNoMode) {
		mInCatNoMode = inCatNoMode;
	}

	@Override
	protected void updateAddButtonText() {
		// Two or more checked results offer a multi-disc album, e.g. 3 checked reads "Add 3 as
		// Multi-Disc Album"; 0 or 1 fall back to the base text, and without a button the label is
		// left alone.
		if (getCheckedCoreSearchResults().size() > 1) {
			// add multi disc album
			if (mAddAutoAddButton != null) {
				mAddAutoAddButton.setButtonText("Add " + getCheckedCoreSearchResults().size() + " as Multi-Disc Album");
			}
		}
		else {
			super.updateAddButtonText();
		}
	}
}
