/*
 * Base class whose subclasses supply the folder collections. It derives identifier sets and folder
 * lookups from those collections, and decides per folder whether sort titles are shown.
 */
package com.renvinia.android.roboguice

import com.renvinia.android.folder.Folder

abstract class FolderProvider {
    abstract val allFolders: List<Folder>
    abstract val sortNameFolders: Set<Folder>
    abstract val sortTitleFolders: Set<Folder>
    abstract val mostPopularFolders: List<Folder>

    /**
     * Identifiers are collected into a set, so duplicates collapse.
     */
    fun getMostPopularFolderIdenfiers(): Set<String> {
        return mostPopularFolders.map {
            it.folderIdentifier
        }.toSet()
    }

    /**
     * A null identifier returns null without scanning; otherwise gives the first folder in
     * allFolders whose identifier matches, or null.
     */
    fun getFolderWithIdentifier(identifer: String?): Folder? {
        if(identifer == null) {
            return null
        }
        return allFolders.find {
            it.identifier == identifer
        }
    }

    /**
     * True when an enabled flag's set contains the folder; with showSortTitles false and
     * showSortNames true, a folder only in sortTitleFolders gives false.
     */
    fun shouldShowFolderItemSortTitlesForFolder(
        folder: Folder,
        showSortTitles: Boolean,
        showSortNames: Boolean
    ): Boolean {
        var shouldShow = false
        if (showSortTitles && sortTitleFolders.contains(folder)) {
            shouldShow = true
        }

        if (showSortNames && sortNameFolders.contains(folder)) {
            shouldShow = true
        }

        return shouldShow
    }

    /**
     * Returns one result per input folder, in the same order.
     */
    fun shouldShowFolderItemSortTitlesForFolders(
        folders: List<Folder>,
        showSortTitles: Boolean,
        showSortNames: Boolean
    ): List<Boolean> {
        return folders.map {
            shouldShowFolderItemSortTitlesForFolder(it, showSortTitles, showSortNames)
        }
    }
}
