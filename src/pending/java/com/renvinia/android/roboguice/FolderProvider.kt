package com.renvinia.android.roboguice

import com.renvinia.android.folder.Folder

abstract class FolderProvider {
    abstract fun getAllFolders(): List<Folder>
    abstract fun getSortNameFolders(): Set<Folder>
    abstract fun getSortTitleFolders(): Set<Folder>
    abstract fun getMostPopularFolders(): List<Folder>

    fun getMostPopularFolderIdenfiers(): Set<String> {
        return getMostPopularFolders().map {
            it.getFolderIdentifier()
        }.toSet()
    }

    fun getFolderWithIdentifier(identifer: String?): Folder? {
        // A null identifier returns null without scanning the folders.
        if(identifer == null) {
            return null
        }
        return getAllFolders().find {
            it.getIdentifier() == identifer
        }
    }

    /**
     * True when either enabled flag finds the folder in its matching set. It is always false when
     * both flags are off.
     */
    fun shouldShowFolderItemSortTitlesForFolder(
        folder: Folder,
        showSortTitles: Boolean,
        showSortNames: Boolean
    ): Boolean {
        var shouldShow = false
        if (showSortTitles && getSortTitleFolders().contains(folder)) {
            shouldShow = true
        }

        if (showSortNames && getSortNameFolders().contains(folder)) {
            shouldShow = true
        }

        return shouldShow
    }

    fun shouldShowFolderItemSortTitlesForFolders(
        folders: List<Folder>,
        showSortTitles: Boolean,
        showSortNames: Boolean
    ): List<Boolean> {
        // Gives one result per folder, in input order. Both sort sets are fetched again for every
        // folder.
        return folders.map {
            shouldShowFolderItemSortTitlesForFolder(it, showSortTitles, showSortNames)
        }
    }
}
