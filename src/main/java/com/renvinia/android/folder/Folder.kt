package com.renvinia.android.folder

import com.renvinia.android.database.Database
import com.renvinia.android.fragment.IPickItem
import gnu.trove.list.TIntList

abstract class Folder(
	val folderIdentifier: String,
	val folderTitle: String,
	val folderItemName: String,
	val folderItemNamePlural: String
) : IPickItem {
	
	/** Uses the [folderTitle] as the singular item name */
	constructor(folderIdentifier: String, folderTitle: String, folderTitlePlural: String) :
		this(folderIdentifier, folderTitle, folderTitle, folderTitlePlural)
	
	/**
	 * Represents a section within folder item results
	 */
	class FolderItemSection(val sectionTitle: String, val folderItems: List<FolderItem>)
	
	/**
	 * Represents a collection of sectioned [FolderItem]s, used for presentation purposes
	 */
	class FolderItemSectionSet(
		val sectionedFolderItems: List<FolderItemSection>?,
		val sortedFolderItems: List<FolderItem>
	)
	
	/**
	 * Represents a collection of [FolderItem]s for a specific "folder".
	 */
	class FolderDataSet(
		val noneFolderItem: NoneFolderItem?,
		val folderItemSectionSet: FolderItemSectionSet,
		val collectibleIds: TIntList
	) {
		// Returns the first match in sorted order, since one collectible can sit in several items.
		// The noneFolderItem is not searched here.
		fun getFirstFolderItemContaining(collectibleId: Int): FolderItem? {
			return folderItemSectionSet.sortedFolderItems.firstOrNull { it.containsCollectible(collectibleId) }
		}
		
		// Built on the first name lookup. A null display name is keyed as "", and when names
		// repeat the later entry wins, so the none item overrides any sorted item with the same
		// name.
		private val folderItemMap: Map<String, FolderItem> by lazy {
			val result = mutableMapOf<String, FolderItem>()
			for (folderItem in folderItemSectionSet.sortedFolderItems) {
				result[folderItem.displayName ?: ""] = folderItem
			}
			if (noneFolderItem != null) {
				result[noneFolderItem.displayName ?: ""] = noneFolderItem
			}
			result
		}
		
		fun getFolderItemWithName(name: String?): FolderItem? {
			name ?: return null
			
			return folderItemMap[name]
		}
		
		val folderItems : List<FolderItem> get() = folderItemSectionSet.sortedFolderItems
		
		fun hasNoneFolder(): Boolean {
			// False both when there is no none item and when it holds zero collectibles.
			return (noneFolderItem?.numberOfCollectibles() ?: 0) > 0
		}
	}
	
	override val identifier: String get() = folderIdentifier
	override val title = folderTitle
	
	/**
	 * Returns a [FolderDataSet] for all the collectibles that have the specified [collectibleIds]
	 */
	abstract suspend fun getFolderItemDataSetForCollectibleIds(
		database: Database,
		onlyReturnFolderItemsContainingCollectibles: Boolean,
		collectibleIds: TIntList
	): FolderDataSet
	
	/**
	 * Defaults to false. Subclasses override it to report that their items carry sort names.
	 */
	open fun folderItemsHaveSortNames(): Boolean = false
}
