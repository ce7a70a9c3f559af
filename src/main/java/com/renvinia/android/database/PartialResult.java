/*
 * Row holder for list and grid queries: a fixed database id plus display data (cell text, cover
 * path, cover size, image resource) that setters fill in after construction. Strings start empty
 * rather than null and ints start at 0. Subclasses share the single ALPHA_NUM_COMPARATOR for
 * ordering.
 */
package com.renvinia.android.database;

import com.renvinia.AlphaNumComparator;

import gnu.trove.list.TIntList;
import gnu.trove.list.array.TIntArrayList;

public class PartialResult {
	/**
	 * Package-visible and static, so every subclass in this package uses this one instance.
	 */
	static final AlphaNumComparator ALPHA_NUM_COMPARATOR = new AlphaNumComparator();
	
	private final int mId;
	/**
	 * Package-visible, so classes in this package can write it directly without going through
	 * setCellField.
	 */
	String mCellField;
	private String mFullCoverPath;

	private int mImageResource = 0;
	private int mFrontCoverWidth;
	private int mFrontCoverHeight;
	
	public PartialResult(int id) {
		mId = id;
		mCellField = "";
		mFullCoverPath = "";
	}
	
	/**
	 * Collects ids in iteration order and keeps duplicates. A null argument yields an empty list
	 * rather than null. Each element is dereferenced, so a null element throws.
	 */
	public static TIntList getIdListFromPartialResults(Iterable<PartialResult> partials) {
		if (partials == null) {
			return new TIntArrayList();
		} else {
			TIntList result = new TIntArrayList();
			for (PartialResult pr : partials) {
				result.add(pr.getId());
			}
			return result;
		}		
	}
	
	public String getCellField() {
		return mCellField;
	}

	public int getDisplayCoverHeight() {
		return mFrontCoverHeight;
	}
	
	/**
	 * The display path and the full cover path are the same value here.
	 */
	public String getDisplayCoverPath() {
		return getFullCoverPath();
	}
	
	public int getDisplayCoverWidth() {
		return mFrontCoverWidth;
	}
	
	public String getFullCoverPath() {
		return mFullCoverPath;
	}
	
	public int getId() {
		return mId;
	}
	
	public int getImageResource() {
		return mImageResource;
	}
	
	public void setCellField(String cellField) {
		mCellField = cellField;
	}
	
	public void setFrontCoverHeight(int frontCoverHeight) {
		this.mFrontCoverHeight = frontCoverHeight;

	}
	
	public void setFrontCoverWidth(int frontCoverWidth) {
		this.mFrontCoverWidth = frontCoverWidth;
	}

	public void setFullCoverPath(String fullCoverPath) {
		this.mFullCoverPath = fullCoverPath;
	}

	public void setImageResource(int imageResource) {		
		mImageResource = imageResource;
	}
}
