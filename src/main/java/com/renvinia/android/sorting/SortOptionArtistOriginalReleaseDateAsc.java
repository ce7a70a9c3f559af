/*
 * Sorts album rows by artist or composer name, then by original release year, month and day,
 * oldest first, and labels sections by the first letter of the name. The three date columns in
 * COLUMNS are appended to the query and read back in that order by updatePartialResult, which also
 * builds the cell text from the date. sortAsc flips only the name order and the section list; the
 * dates stay ascending.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.util.Prefs;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionArtistOriginalReleaseDateAsc extends SortOption<PartialResultDate> {

	/**
	 * Order matters: updatePartialResult reads year, month and day at counter, counter+1 and
	 * counter+2.
	 */
	private static final List<String> COLUMNS =
			Arrays.asList(DatabaseHelper.compileColumns("album", "originalReleaseDateYear"),
						  DatabaseHelper.compileColumns("album", "originalReleaseDateMonth"),
						  DatabaseHelper.compileColumns("album", "originalReleaseDateDay"));

	public SortOptionArtistOriginalReleaseDateAsc(String displayName,
												  String identifier,
												  boolean hasSections,
												  boolean defaultSortAsc,
												  SortClass sortClass) {
		super(displayName, identifier, hasSections, defaultSortAsc, sortClass);
	}

	@Override
	protected ComparatorChain getComparatorChain(boolean sortAsc, SortSettings sortSettings) {
		ComparatorChain comparatorChain = super.getComparatorChain(sortAsc, sortSettings);
		// The reverse flag is !sortAsc, so sortAsc true keeps names A to Z and false gives Z to A.
		if (sortSettings.getIgnoreSortNames()) {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), !sortAsc);
		} else {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), !sortAsc);
		}

		// false means not reversed, so within one artist the dates run oldest first even when
		// sortAsc is false, for example 1971 before 1975.
		comparatorChain.addComparator(PartialResultDate.COMPARATOR_YEAR, false);
		comparatorChain.addComparator(PartialResultDate.COMPARATOR_MONTH, false);
		comparatorChain.addComparator(PartialResultDate.COMPARATOR_DAY, false);

		return comparatorChain;
	}

	@Override
	public PartialResultDate getNewPartialResult(final int useAlternateDisplayName) {
		return new PartialResultDate(useAlternateDisplayName);
	}

	@Override
	public List<String> getPartialResultsColumns() {
		// The list from super is extended, because COLUMNS was built by Arrays.asList and cannot
		// grow.
		List<String> columns = super.getPartialResultsColumns();

		columns.addAll(COLUMNS);

		return columns;
	}

	@Override
	public String getSectionTitleForResult(PartialResultDate t, SortSettings sortSettings) {
		// Uses the same name choice as getComparatorChain, so section letters follow the sort key.
		// A null or empty name gives "".
		if (sortSettings.getIgnoreSortNames()) {
			if (TextUtils.isEmpty(t.getArtistComposerNormalizedDisplayNameString()) == false) {
				return t.getArtistComposerNormalizedDisplayNameString().substring(0, 1);
			}
		} else {
			if (TextUtils.isEmpty(t.getArtistComposerNormalizedSortNameString()) == false) {
				return t.getArtistComposerNormalizedSortNameString().substring(0, 1);
			}
		}
		return "";
	}

	@Override
	public List<String> getSectionTitlesForDirection(boolean sortAsc) {
		List<String> sectionTitles = getDefaultAZSectionTitles();
		// Descending names run Z to A, so the titles are reversed to match; Lists.reverse returns
		// a reversed view.
		if (sortAsc == false) {
			return Lists.reverse(sectionTitles);
		}
		return sectionTitles;
	}

	@Override
	public boolean shouldShowInListView() {
		return true;
	}

	@Override
	public void updatePartialResult(final PartialResultDate partialResult, final DatabaseHelper.WrappedCursor cursor,
			final int counter, final Prefs prefs) {
		super.updatePartialResult(partialResult, cursor, counter, prefs);

		partialResult.setYear(cursor.getInt(counter));
		partialResult.setMonth(cursor.getInt(counter+1));
		partialResult.setDay(cursor.getInt(counter+2));

		String localizedDate = CLZStringUtils.localizedDate(partialResult.getYear(), partialResult.getMonth(), partialResult.getDay(), true);
		// An empty localizedDate clears the cell instead of showing the label on its own.
		if (TextUtils.isEmpty(localizedDate) == false) {
			partialResult.setCellField("Released (orig.): " + localizedDate);
		} else {
			partialResult.setCellField("");
		}
	}
}
