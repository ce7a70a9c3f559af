/*
 * Looks up sort options by their identifier string, with subclasses supplying the list and the
 * default. Both lookups scan getSortOptions() in order and return the first match. They differ
 * only in what they return when nothing matches.
 */
package com.renvinia.android.sorting;

import java.util.List;

public abstract class SortOptionProvider {
    private static final String LOG = SortOptionProvider.class.getName();

    /**
     * This list is static in the abstract base, so one list is shared by every subclass rather
     * than kept per provider. Subclasses fill it lazily.
     */
    protected static volatile List<SortOption> mSortOptionList;


    public abstract SortOption getDefaultSortOption();

    /**
     * identifier is the receiver of equals, so it must not be null. When no option matches, the
     * result falls back to getDefaultSortOption() and is never null on that account.
     */
    public SortOption getSortOptionWithIdentifier(String identifier) {
        for (SortOption option : getSortOptions()) {
            if (identifier.equals(option.getSortOptionIdentifier())) {
                return option;
            }
        }

        return getDefaultSortOption();
    }

    // returns null instead of the default sort option when no option matches the identifier
    public SortOption getSortOptionWithIdentifierNullable(String identifier) {
        // The argument order here is reversed from the method above, so a null identifier is
        // passed to equals instead of having equals called on it.
        for (SortOption option : getSortOptions()) {
            if (option.getSortOptionIdentifier().equals(identifier)) {
                return option;
            }
        }
        return null;
    }

    public abstract List<SortOption> getSortOptions();
}
