/*
 * Lays sections out as a flat list in which each section takes one header row followed by its item
 * rows, and maps flat positions back to section and row. Subclasses supply the counts and views,
 * and the final BaseAdapter methods route through getSectionForPosition and
 * getPositionInSectionForPosition. Section counts, row counts, the total and per-position lookups
 * are cached and cleared only by notifyDataSetChanged or notifyDataSetInvalidated, so one of those
 * must follow every data change. Example: section sizes 2, 0 and 3 give headers at 0, 3 and 4,
 * items at 1–2 and 5–7, and a count of 8.
 */
package com.renvinia.android.util;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections: each section is a header row followed by its item rows.
 * Flat list positions are mapped to (section, position in section); a position in section of -1
 * means the section's header row. Used with {@link PinnedHeaderListView}, which keeps the header
 * of the section at the top pinned.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * Flat position to row within its section, -1 for header rows.
	 */
	private final SparseArray<Integer> mSectionPositionCache = new SparseArray<>();
	/**
	 * Flat position to section index.
	 */
	private final SparseArray<Integer> mSectionCache = new SparseArray<>();
	/**
	 * Section index to its row count as reported by getCountForSection.
	 */
	private final SparseArray<Integer> mSectionCountCache = new SparseArray<>();
	/**
	 * -1 means not yet computed; both this and mSectionCount are reset by clearCaches.
	 */
	private int mCount = -1;
	private int mSectionCount = -1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	public int getSectionHeaderViewType(int section) {
		return 0;
	}

	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public void notifyDataSetChanged() {
		clearCaches();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		clearCaches();
		super.notifyDataSetInvalidated();
	}

	private void clearCaches() {
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mSectionCountCache.clear();
		mCount = -1;
		mSectionCount = -1;
	}

	/** One row for each section header plus the rows of every section. */
	@Override
	public int getCount() {
		if (mCount >= 0) {
			return mCount;
		}
		int count = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			count += internalGetCountForSection(i);
			count++; // the header
		}
		mCount = count;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
	}

	/** Header view types come after all item view types. */
	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			// With one item view type, header types start at 1, so header and item views are never
			// recycled into each other.
			return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
		}
		return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
	}

	public final int getSectionForPosition(int position) {
		Integer cachedSection = mSectionCache.get(position);
		if (cachedSection != null) {
			return cachedSection;
		}
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int sectionCount = internalGetCountForSection(i);
			// The +1 is the section's header row.
			int sectionEnd = sectionStart + sectionCount + 1;
			if (position >= sectionStart && position < sectionEnd) {
				mSectionCache.put(position, i);
				return i;
			}
			sectionStart = sectionEnd;
		}
		// Positions beyond the last section fall back to section 0.
		return 0;
	}

	/** The row within its section, or -1 for the section's header row. */
	public int getPositionInSectionForPosition(int position) {
		Integer cachedPosition = mSectionPositionCache.get(position);
		if (cachedPosition != null) {
			return cachedPosition;
		}
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			int sectionCount = internalGetCountForSection(i);
			int sectionEnd = sectionStart + sectionCount + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// Example with sizes 2, 0, 3: position 5 lies in section 2, which starts at 4,
				// giving 5 - 4 - 1 = 0; position 4 gives -1.
				int positionInSection = position - sectionStart - 1;
				mSectionPositionCache.put(position, positionInSection);
				return positionInSection;
			}
			sectionStart = sectionEnd;
		}
		// Out-of-range positions return 0, not -1.
		return 0;
	}

	/** The flat list position of a section's header row. */
	public int getPositionForSection(int section) {
		int position = 0;
		// Sections past the end are capped at the section count, so with sizes 2, 0, 3 any section
		// from 3 up returns 8, the total count.
		for (int i = 0; i < section && i < internalGetSectionCount(); i++) {
			position += internalGetCountForSection(i) + 1;
		}
		return position;
	}

	public final boolean isSectionHeader(int position) {
		// Not cached: walks the section starts on every call, using the cached counts.
		int sectionStart = 0;
		for (int i = 0; i < internalGetSectionCount(); i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += internalGetCountForSection(i) + 1;
		}
		return false;
	}

	private int internalGetCountForSection(int section) {
		Integer cachedSectionCount = mSectionCountCache.get(section);
		if (cachedSectionCount != null) {
			return cachedSectionCount;
		}
		int sectionCount = getCountForSection(section);
		mSectionCountCache.put(section, sectionCount);
		return sectionCount;
	}

	private int internalGetSectionCount() {
		if (mSectionCount >= 0) {
			return mSectionCount;
		}
		mSectionCount = getSectionCount();
		return mSectionCount;
	}
}
