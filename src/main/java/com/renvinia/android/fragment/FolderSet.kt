/*
 * Derives from an ordered folder list a " / "-joined title and a "-"-joined identifier key, or
 * "no_folders" when the list is empty.
 */
package com.renvinia.android.fragment

import com.renvinia.android.folder.Folder

data class FolderSet(val folders: List<Folder>) {
    val title = folders.joinToString(" / ") { it.title }
    val identifiers = folders.map { it.folderIdentifier }
    val identifiersString =
        identifiers.takeIf { it.isNotEmpty() }?.joinToString("-") ?: "no_folders"
}
