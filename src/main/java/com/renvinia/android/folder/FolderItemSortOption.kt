package com.renvinia.android.folder

enum class FolderItemSortOption(val identifier: String){
    DEFAULT("default"),
    QUANTITY("quantity");

    companion object {
		/**
		 * Attempts to find a [FolderItemSortOption] based on the provided [identifier].
		 * The default [FolderItemSortOption] will be returned when no option matched the [identifier].
		 * @param identifier used to find a [FolderItemSortOption]
		 */
        @JvmStatic
        fun getFolderSortOptionForIdentifier(identifier: String): FolderItemSortOption {
            // Needs an exact, case-sensitive match. Unknown identifiers fall back to DEFAULT
            // instead of throwing.
            return FolderItemSortOption.entries.firstOrNull { it.identifier == identifier } ?: DEFAULT
        }
    }
}
