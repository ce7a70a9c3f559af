/*
 * Draws the header of the top section over a sectioned list and turns raw list clicks into
 * section-relative callbacks. The view registers itself as its own scroll listener. Each onScroll
 * works out which section is at the top, fetches and measures that section's header view from the
 * SectionedBaseAdapter, and computes a vertical offset from the next header coming up.
 * dispatchDraw then paints that header over the rows at the offset. The scroll and click paths
 * both subtract the ListView's own header views before asking the adapter, and the click paths
 * unwrap the HeaderViewListAdapter that ListView may put around the adapter.
 */
package com.renvinia.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a {@link SectionedBaseAdapter} that draws the header of the section at the top
 * pinned over the list while its rows scroll by. Clicks are reported as (section, position in
 * section) through its own listeners.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Receives positions relative to the section; a click on a section's header row goes to
	 * onSectionClick instead.
	 */
	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}

	public interface OnItemLongClickListener {
		/**
		 * headerSection carries the same value as section in the calls made by
		 * setOnItemLongClickListener.
		 */
		void onItemLongClick(AdapterView<?> parent, View view, int section, int position, long id, int headerSection);

		void onSectionLongClick(AdapterView<?> parent, View view, int section, long id, int headerSection);
	}

	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	/**
	 * View type of mCurrentHeader; a change forces a fresh header view instead of converting the
	 * old one of another type.
	 */
	private int mCurrentHeaderViewType = 0;
	/**
	 * Zero or negative vertical shift of the pinned header while the next section's header pushes
	 * it up.
	 */
	private float mHeaderOffset;
	private boolean mShouldPin = true;
	/**
	 * Section whose header mCurrentHeader shows; compared to decide whether the header needs a new
	 * layout.
	 */
	private int mCurrentSection = 0;
	/**
	 * Measure-spec mode from the last onMeasure, used to measure the pinned header at the list's
	 * width.
	 */
	private int mWidthMode;
	private int mHeightMode;
	/**
	 * The outside scroll listener; the view itself stays registered with ListView and forwards
	 * each callback here.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Registers through super so that the overridden setOnScrollListener cannot replace this
		// view's own pinning listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setPinHeaders(boolean shouldPin) {
		mShouldPin = shouldPin;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Drops the old adapter's header view; a non-sectioned adapter leaves mAdapter null, which
		// turns pinning off.
		mCurrentHeader = null;
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// While the ListView's own header views are on screen, or there is nothing to pin, no
		// header is drawn and rows hidden earlier are shown again.
		if (mAdapter == null || mAdapter.getCount() == 0 || !mShouldPin || firstVisibleItem < getHeaderViewsCount()) {
			mCurrentHeader = null;
			mHeaderOffset = 0.0f;
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				View header = getChildAt(i - firstVisibleItem);
				if (header != null) {
					header.setVisibility(VISIBLE);
				}
			}
			return;
		}

		// From here positions are adapter positions, without the ListView's own header views.
		firstVisibleItem -= getHeaderViewsCount();

		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		int viewType = mAdapter.getSectionHeaderViewType(section);
		// The old view is passed for reuse only when its view type matches the new section's.
		mCurrentHeader = getSectionHeaderView(section, mCurrentHeaderViewType != viewType ? null : mCurrentHeader);
		ensurePinnedHeaderLayout(mCurrentHeader);
		mCurrentHeaderViewType = viewType;
		mCurrentSection = section;

		mHeaderOffset = 0.0f;

		// The next section's header pushes the pinned one up as it arrives.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			if (mAdapter.isSectionHeader(i)) {
				View header = getChildAt(i - firstVisibleItem);
				if (header == null) {
					continue;
				}
				float headerTop = header.getTop();
				float pinnedHeaderHeight = mCurrentHeader.getMeasuredHeight();
				header.setVisibility(VISIBLE);
				// Example: a pinned header 40px tall with the next header's top at 25 and height
				// 40 gives offset -15, so the pinned header ends exactly where the next one
				// starts.
				if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
					mHeaderOffset = headerTop - header.getHeight();
				} else if (headerTop <= 0) {
					// A header row at or above the top is hidden because the pinned copy is drawn
					// in its place.
					header.setVisibility(INVISIBLE);
				}
			}
		}

		// Makes dispatchDraw paint the header at the new offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private View getSectionHeaderView(int section, View oldView) {
		// Lays out again only when the section changes or no view was reused;
		// ensurePinnedHeaderLayout also runs afterwards if the view requested a layout.
		boolean shouldLayout = section != mCurrentSection || oldView == null;

		View view = mAdapter.getSectionHeaderView(section, oldView, this);
		if (shouldLayout) {
			ensurePinnedHeaderLayout(view);
			mCurrentSection = section;
		}
		return view;
	}

	private void ensurePinnedHeaderLayout(View header) {
		if (header.isLayoutRequested()) {
			// Width follows the list's measured width; height is exact when the layout params give
			// a fixed pixel height, otherwise the header takes its natural height.
			int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode);

			int heightSpec;
			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			if (layoutParams != null && layoutParams.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the pinned header lies on top of the rows.
		super.dispatchDraw(canvas);
		if (mAdapter == null || !mShouldPin || mCurrentHeader == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		// Clipping to the header's height keeps its content from spilling below it.
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
		mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				SectionedBaseAdapter adapter = sectionedAdapter(parent);
				if (adapter == null) {
					return;
				}
				// Negative positions belong to the ListView's own header views and are ignored.
				int position = rawPosition - getHeaderViewsCount();
				if (position < 0) {
					return;
				}
				int section = adapter.getSectionForPosition(position);
				int positionInSection = adapter.getPositionInSectionForPosition(position);
				// -1 from the adapter marks a section header row.
				if (positionInSection == -1) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, positionInSection, id);
				}
			}
		});
	}

	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
				SectionedBaseAdapter adapter = sectionedAdapter(parent);
				if (adapter == null) {
					return false;
				}
				int position = rawPosition - getHeaderViewsCount();
				if (position < 0) {
					return false;
				}
				int section = adapter.getSectionForPosition(position);
				int positionInSection = adapter.getPositionInSectionForPosition(position);
				if (positionInSection == -1) {
					listener.onSectionLongClick(parent, view, section, id, section);
				} else {
					listener.onItemLongClick(parent, view, section, positionInSection, id, section);
				}
				// The long press is consumed, so no click follows it.
				return true;
			}
		});
	}

	private static SectionedBaseAdapter sectionedAdapter(AdapterView<?> parent) {
		ListAdapter adapter = (ListAdapter) parent.getAdapter();
		// ListView wraps the adapter in a HeaderViewListAdapter when header or footer views are
		// added, so it is unwrapped before the type check.
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}
}
