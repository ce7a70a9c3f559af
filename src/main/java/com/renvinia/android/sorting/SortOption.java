/*
 * Abstract base for one sort order over a list of PartialResult rows. It carries the display name,
 * identifier, section flag, default direction and SortClass. sort asks getComparatorChain for
 * comparators and sorts the list in place. Subclasses extend the chain returned by super, and they
 * also supply the extra query columns, the code that fills a result from those columns at a cursor
 * offset, and the section titles.
 */
package com.renvinia.android.sorting;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResult;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.util.Prefs;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public abstract class SortOption<T extends PartialResult> {

	private String mDisplayName;
	private String mSortOptionIdentifier;
	private boolean mHasSections;
	private boolean mDefaultSortAsc;
	private SortClass mSortClass;

	public SortOption(String displayName, String identifier, boolean hasSections, boolean defaultSortAsc, SortClass sortClass) {
		this.mDisplayName = displayName;
		this.mSortOptionIdentifier = identifier;
		this.mHasSections = hasSections;
		this.mDefaultSortAsc = defaultSortAsc;
		this.mSortClass = sortClass;
	}

	/**
	 * Collections.sort is stable, so rows that tie on every comparator in the chain keep their
	 * incoming order.
	 */
	public final void sort(List<T> partialResults, boolean sortAsc, SortSettings sortSettings) {
		ComparatorChain comparatorChain = getComparatorChain(sortAsc, sortSettings);
		Collections.sort(partialResults, comparatorChain);
	}

	/**
	 * Starts empty. Overrides call super and append comparators, and earlier comparators decide
	 * first.
	 */
	protected ComparatorChain getComparatorChain(boolean sortAsc, SortSettings sortSettings) {
		return new ComparatorChain();
	}

	public void performJoinsForQueryBuilder(DatabaseHelper databaseHelper, QueryBuilder<? extends Collectible, Integer> queryBuilder) {
	}

	public String getAdditionalWhereStatementRaw() {
		return null;
	}

	/**
	 * Returns a new list on each call, so overrides can add to it.
	 */
	public List<String> getPartialResultsColumns() {
		return new ArrayList<>();
	}

	@SuppressWarnings("WeakerAccess")
    public abstract T getNewPartialResult(int id);

	/**
	 * counter is the cursor index of this option's first column from getPartialResultsColumns; the
	 * base reads nothing.
	 */
	public void updatePartialResult(final T partialResult, final DatabaseHelper.WrappedCursor cursor, final int counter, final Prefs prefs) {
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	// Characters don't need to be unique
	// Section title for this resultClass is based from here
	public String getSectionTitleForResult(T t, SortSettings sortSettings) {
		return "";
	}

	/**
	 * The base ignores sortAsc and always gives the ascending list.
	 */
	public List<String> getSectionTitlesForDirection(boolean sortAsc) {
		return getDefaultAZSectionTitles();
	}

	/**
	 * Yields 27 titles: "#" followed by "A" through "Z".
	 */
	protected List<String> getDefaultAZSectionTitles() {
		final List<String> sectionTitles = new ArrayList<>();
		sectionTitles.add("#");
		for (int i = 0; i < 26; ++i) {
			char c = (char) ('a' + i);
			sectionTitles.add(Character.toString(c).toUpperCase());
		}
		return sectionTitles;
	}

	public boolean defaultSortAsc() {
		return mDefaultSortAsc;
	}

	public String getSortOptionIdentifier() {
		return mSortOptionIdentifier;
	}

	public boolean hasSections() {
		return mHasSections;
	}

	public SortClass getSortClass() {
		return mSortClass;
	}

	public abstract boolean shouldShowInListView();
}
