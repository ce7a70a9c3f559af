/*
 * Sorts album rows by artist or composer name, then by release year, month and day ascending, and
 * finally by title or sort title. Only the month and day columns are added to the query here; the
 * year comparator comes from PartialResultMusic. Section titles use the first letter of the name,
 * and shouldShowInListView returns false.
 */
package com.renvinia.android.sorting;

import android.text.TextUtils;

import com.renvinia.android.database.DatabaseHelper;
import com.renvinia.android.database.PartialResultArtistReleaseDate;
import com.renvinia.android.database.PartialResultMusic;
import com.renvinia.android.util.Prefs;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.comparators.ComparatorChain;

public class SortOptionArtistReleaseDateAsc extends SortOption<PartialResultArtistReleaseDate> {

	/**
	 * Two columns, read back by updatePartialResult at counter and counter+1.
	 */
	private static final List<String> COLUNMS = Arrays.asList(DatabaseHelper.compileColumns("album", "releaseDateMonth"),
															  DatabaseHelper.compileColumns("album", "releaseDateDay"));

	public SortOptionArtistReleaseDateAsc(String displayName, String identifier, boolean hasSections,
										  boolean defaultSortAsc, SortClass sortClass) {
		super(displayName, identifier, hasSections, defaultSortAsc, sortClass);
	}

	@Override
	protected ComparatorChain getComparatorChain(boolean sortAsc, SortSettings sortSettings) {
		ComparatorChain comparatorChain = super.getComparatorChain(sortAsc, sortSettings);
		// Names are reversed when sortAsc is false; the date and title comparators below never
		// are.
		if (sortSettings.getIgnoreSortNames()) {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME(), !sortAsc);
		} else {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_ARTIST_COMPOSER_SORT_NAME(), !sortAsc);
		}

		// Within one artist, albums run from the earliest release. Albums with the same year,
		// month and day fall through to the title comparator.
		comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_RELEASE_YEAR(), false);
		comparatorChain.addComparator(PartialResultArtistReleaseDate.COMPARATOR_RELEASE_MONTH, false);
		comparatorChain.addComparator(PartialResultArtistReleaseDate.COMPARATOR_RELEASE_DAY, false);
		// Fall back to the title
		if (sortSettings.getIgnoreSortTitles()) {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_TITLE(), false);
		} else {
			comparatorChain.addComparator(PartialResultMusic.getCOMPARATOR_SORT_TITLE(), false);
		}

		return comparatorChain;
	}

	@Override
	public PartialResultArtistReleaseDate getNewPartialResult(final int useAlternateDisplayName) {
		return new PartialResultArtistReleaseDate(useAlternateDisplayName);
	}

	@Override
	public List<String> getPartialResultsColumns() {
		// The fixed-size COLUNMS list is copied into the list from super rather than added to.
		List<String> columns = super.getPartialResultsColumns();

		columns.addAll(COLUNMS);

		return columns;
	}

	@Override
	public String getSectionTitleForResult(PartialResultArtistReleaseDate t, SortSettings sortSettings) {
		// Uses the same name choice as the chain; a null or empty name gives "".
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
		// Titles are reversed for a descending sort, so the section list runs from "Z" down to
		// "#".
		if (sortAsc == false) {
			return Lists.reverse(sectionTitles);
		}
		return sectionTitles;
	}

	@Override
	public boolean shouldShowInListView() {
		return false;
	}

	@Override
	public void updatePartialResult(final PartialResultArtistReleaseDate partialResult, final DatabaseHelper.WrappedCursor cursor,
			final int counter, final Prefs prefs) {
		// super receives counter minus the two columns of this option. With counter 5 it gets 3,
		// while month is read from 5 and day from 6.
		super.updatePartialResult(partialResult, cursor, counter - COLUNMS.size(), prefs);

		partialResult.setReleaseMonth(cursor.getInt(counter));
		partialResult.setReleaseDay(cursor.getInt(counter+1));
	}
}
