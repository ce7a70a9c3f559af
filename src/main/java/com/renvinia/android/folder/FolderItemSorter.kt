package com.renvinia.android.folder

import com.renvinia.AlphaNumComparator

class FolderItemSorter {
	companion object {
		private val alphaNumComparator = AlphaNumComparator()
		
		/**
		 * "#" sits at index 0, then "A" to "Z" (char codes 65 to 90) at indices 1 to 26.
		 */
		private val alphabetSectionTitles by lazy {
			val result = mutableListOf<String>()
			
			result.add("#")
			
			for (i in 0 until 26) {
				val alphaChar = (65 + i).toChar()
				val alphaCharSection = alphaChar.toString()
				
				result.add(alphaCharSection)
			}
			
			result
		}
		
		private val alphabetSectionMap by lazy {
			val result = mutableMapOf<String, Int>()
			
			alphabetSectionTitles.forEachIndexed { index, s ->
				result[s] = index
			}
			
			result
		}
		
		@JvmStatic
		fun sortAlphabetically(input: Collection<FolderItem>, ascending: Boolean, useDisplayName: Boolean): List<FolderItem> {
			return if (useDisplayName) {
				if (ascending) {
					input.sortedWith { lhs, rhs -> alphaNumComparator.compare(lhs.normalizedDisplayName, rhs.normalizedDisplayName) }
				} else {
					input.sortedWith { lhs, rhs -> alphaNumComparator.compare(rhs.normalizedDisplayName, lhs.normalizedDisplayName) }
				}
			} else {
				if (ascending) {
					input.sortedWith { lhs, rhs -> alphaNumComparator.compare(lhs.normalizedSortName, rhs.normalizedSortName) }
				} else {
					input.sortedWith { lhs, rhs -> alphaNumComparator.compare(rhs.normalizedSortName, lhs.normalizedSortName) }
				}
			}
		}
		
		/**
		 * Sort the given list of [[FolderItem]]s and create a list of [Folder.FolderItemSection] objects,
		 * based on the first character of each item's display name or sort name.
		 *
		 * @param input the list of [FolderItem]s to sort
		 * @param useDisplayName used to determine if the display name is used to sort and section, instead of the sort name
		 * @return a data set that contains the sorted [FolderItem]s as well as the sections
		 */
		@JvmStatic
		fun sortAndMakeSections(input: Collection<FolderItem>, useDisplayName: Boolean): FolderItemSectionResult {
			// Sorting before bucketing keeps each section alphabetically ordered.
			val sorted = sortAlphabetically(input = input, ascending = true, useDisplayName = useDisplayName)
			
			val folderItemsPerSection = List(alphabetSectionTitles.size) {
				ArrayList<FolderItem>()
			}
			
			for (folderItem in sorted) {
				val sectionKey = if (useDisplayName) folderItem.displayNameSection else folderItem.sortNameSection
				// Keys with no letter section, such as digits, punctuation, non-Latin characters
				// or "", fall into "#" at index 0.
				val destinationSectionIndex = alphabetSectionMap[sectionKey] ?: 0
				val section = folderItemsPerSection[destinationSectionIndex]
				
				section.add(folderItem)
			}
			
			val sections = mutableListOf<Folder.FolderItemSection>()
			
			for (sectionIndex in 0 until folderItemsPerSection.size) {
				val folderItems = folderItemsPerSection[sectionIndex]
				
				// Empty buckets are dropped, so no header appears for unused letters.
				if (folderItems.isNotEmpty()) {
					sections.add(Folder.FolderItemSection(alphabetSectionTitles[sectionIndex], folderItems))
				}
			}
			
			// Flattened in section order, so this can differ from sorted because all "#" items
			// move to the front.
			val sectionedFolderItems = mutableListOf<FolderItem>()
			for (section in sections) {
				sectionedFolderItems.addAll(section.folderItems)
			}
			
			return FolderItemSectionResult(sections, sectionedFolderItems)
		}
		
		@JvmStatic
		fun sortByQuantity(input: Collection<FolderItem>, ascending: Boolean): List<FolderItem> {
			return if (ascending) {
				// Subtraction cannot overflow because both counts are non-negative sizes. Ties
				// keep input order because sortedWith is stable.
				input.sortedWith { lhs, rhs -> lhs.numberOfCollectibles() - rhs.numberOfCollectibles() }
			} else {
				input.sortedWith { lhs, rhs -> rhs.numberOfCollectibles() - lhs.numberOfCollectibles() }
			}
		}
	}
}
