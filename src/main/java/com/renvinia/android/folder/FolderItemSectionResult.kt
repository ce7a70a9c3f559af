/*
 * Carries the sections and flattened item list that FolderItemSorter.sortAndMakeSections builds.
 */
package com.renvinia.android.folder

/**
 * From sortAndMakeSections, sortedFolderItems follows section order, so "#" items precede "A"
 * items.
 */
data class FolderItemSectionResult(
	val folderItemSections: List<Folder.FolderItemSection>,
	val sortedFolderItems: List<FolderItem>
)
