/*
 * Shows a swipeable pager of cover images whose count and file paths come from a data source. Each
 * page is an ImageView loaded through Picasso from the file path, or from a placeholder drawable
 * when the path is null or empty. Views are kept in a sparse array by position: created in
 * instantiateItem and dropped in destroyItem. This lets setOnFullCoverTouchListener rebind clicks
 * on views that already exist. Page selections go to the scroll listener and taps go to the touch
 * listener. setDataSource can run before the pager exists; its index is stored and applied in
 * onActivityCreated.
 */
package com.renvinia.android.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvinia.R;
import com.squareup.picasso.Picasso;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;

public class FullCoverScrollFragment extends RoboORMSherlockFragment {
	private ViewPager mViewPager;
	private FullCoverScrollDataSource mDataSource;
	private int mCurrentIndex;
	/**
	 * ViewPager keeps this many pages alive on each side of the current one, so up to seven views
	 * can be registered at once.
	 */
	private static final int OFFSCREEN_COVER_LIMIT = 3;
	/**
	 * Keyed by page position; holds only pages currently attached to the pager.
	 */
	private SparseArray<ImageView> mRegisteredImageViews = new SparseArray<ImageView>();
	private OnFullCoverScrollListener mOnFullCoverScrollListener;
	private OnFullCoverTouchListener mOnFullCoverTouchListener;

	public interface OnFullCoverTouchListener {
		public void onFullCoverTouch();
	}

	public interface OnFullCoverScrollListener {
		public void onFullCoverScroll(int position);
	}
	
	public interface FullCoverScrollDataSource {
		public String getImagePathForIndex(int index);
		public int getNumberOfImages();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fullcoverscrollfragment, container, false);
		
		return rootView;
	}

	/**
	 * The object returned for each page is the ImageView itself, which isViewFromObject relies on.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Dropping the cache entry means a later instantiateItem for this position builds and
			// loads a new view.
			mRegisteredImageViews.remove(position);
		}

		@Override
		public int getCount() {
			// With no data source the pager shows zero pages.
			if (mDataSource != null) {
				return mDataSource.getNumberOfImages();
			}
			
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imagePath = null;
			if (mDataSource != null) {
				imagePath = mDataSource.getImagePathForIndex(position);
			}
			
			// A view still registered for this position is reused without reloading its image.
			ImageView imageView = mRegisteredImageViews.get(position);
			
			if (imageView == null) {
				imageView = new ImageView(getActivity());
				// isNotEmpty treats both null and "" as no path, so either one shows the
				// placeholder.
				if (StringUtils.isNotEmpty(imagePath)) {
					Picasso.get().load(new File(imagePath)).into(imageView);
				} else {
					Picasso.get().load(R.drawable.cover_placeholder_thumb).into(imageView);
				}
				
				mRegisteredImageViews.put(position, imageView);

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnFullCoverTouchListener != null) {
							mOnFullCoverTouchListener.onFullCoverTouch();
						}
					}
				});
			}

			container.addView(imageView);
			return imageView;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Needs the view inflated in onCreateView, which has run by this callback.
		mViewPager = (ViewPager) getView().findViewById(R.id.fullcoverscrollviewpager);
		mViewPager.setAdapter(mPagerAdapter);
		// Applies the index stored by a setDataSource call made before the pager existed.
		mViewPager.setCurrentItem(mCurrentIndex);
		mViewPager.setOffscreenPageLimit(OFFSCREEN_COVER_LIMIT);
		
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				if (mOnFullCoverScrollListener != null) {
					mOnFullCoverScrollListener.onFullCoverScroll(position);
					
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setDataSource(FullCoverScrollDataSource dataSource, int currentIndex) {
		mDataSource = dataSource;
		mCurrentIndex = currentIndex;
		
		// Tells the adapter the page count may have changed.
		mPagerAdapter.notifyDataSetChanged();
		
		if (mViewPager != null) {
			// Moves only to an index below the image count: with 5 images, index 5 is skipped and
			// the pager keeps its current page. Setting the adapter again rebuilds the pages from
			// the new source.
			if (currentIndex < mDataSource.getNumberOfImages()) {
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setCurrentItem(currentIndex);
			}
		}
	}

	public void setOnFullCoverScrollListener(OnFullCoverScrollListener onFullCoverScrollListener) {
		mOnFullCoverScrollListener = onFullCoverScrollListener;
	}
	
	/**
	 * Shared handler used when rebinding existing views; it forwards taps exactly as the per-view
	 * listener in instantiateItem does.
	 */
	private View.OnClickListener onCoverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnFullCoverTouchListener != null) {
				mOnFullCoverTouchListener.onFullCoverTouch();
			}
		}
	};

	public void setOnFullCoverTouchListener(OnFullCoverTouchListener onFullCoverTouchListener) {
		mOnFullCoverTouchListener = onFullCoverTouchListener;
		
		// rebind click listeners on cover views that already exist
		for (int i = 0; i < mRegisteredImageViews.size(); i++) {
			ImageView imageView = mRegisteredImageViews.valueAt(i);
			if (imageView != null) {
				imageView.setOnClickListener(onCoverClickListener);
			}
		}
	}
}
