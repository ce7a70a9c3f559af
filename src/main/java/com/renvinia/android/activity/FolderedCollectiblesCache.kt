package com.renvinia.android.activity

import com.renvinia.android.CLZApplication
import com.renvinia.android.folder.Folder
import gnu.trove.list.array.TIntArrayList

/**
 * The folder item sets of the main screen, built level by level from the root ids along a trail
 * of navigation steps, and kept until the main screen clears them (after an add, edit, filter or
 * folder change).
 */
class FolderedCollectiblesCache {
    private val cache = HashMap<List<Any?>, Folder.FolderDataSet>()

    fun clear() {
        cache.clear()
    }

    /**
     * Walks [trail] down [folders]: a chosen step keeps the ids of the chosen folder item, an
     * all-selected step keeps all ids of its level. The result is the item set of the folder after
     * the trail, or, when the trail has passed every folder, a set without items holding the ids
     * the trail ends on.
     */
    suspend fun getFolderItemDataSetFor(
        rootCollectibleIds: List<Int>,
        folders: List<Folder>,
        trail: List<NavigationStep>,
        ignoreLookUpItemSortNames: Boolean
    ): Folder.FolderDataSet {
        val key = listOf(rootCollectibleIds, folders.map { it.folderIdentifier }, trail, ignoreLookUpItemSortNames)
        cache[key]?.let { return it }

        val database = CLZApplication.instance.database
        var ids: gnu.trove.list.TIntList = TIntArrayList(rootCollectibleIds.toIntArray())
        var level = 0
        for (step in trail) {
            if (level >= folders.size) break
            if (!step.allSelected) {
                val dataSet = folders[level].getFolderItemDataSetForCollectibleIds(database, !ignoreLookUpItemSortNames, ids)
                val stub = step.folderItemStub
                val item = stub?.let { dataSet.getFolderItemWithName(it.identifyingName) }
                ids = item?.collectibleIds ?: TIntArrayList()
            }
            level++
        }

        val result = if (level < folders.size) {
            folders[level].getFolderItemDataSetForCollectibleIds(database, !ignoreLookUpItemSortNames, ids)
        } else {
            Folder.FolderDataSet(null, Folder.FolderItemSectionSet(null, emptyList()), ids)
        }
        cache[key] = result
        return result
    }
}
