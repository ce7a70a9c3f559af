package com.renvinia.android.fragment

import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.folder.Folder

/**
 * The folder-field list shown inside [FolderFragment]: the "No Folders" static favourite, the
 * favourite folder fields, then the others. A tap hands the picked field to the owning
 * [FolderFragment] as a one-folder [FolderSet]; "No Folders" hands over an empty set.
 */
class PickFolderFieldFragment : PickerWithFavoritesFragment<Folder>() {

    private var folderFragment: FolderFragment? = null

    fun setFolderFragment(folderFragment: FolderFragment?) {
        this.folderFragment = folderFragment
    }

    private val folderProvider get() = CLZApplication.instance.folderProvider
    private val prefs get() = CLZApplication.instance.prefs

    override val staticFavorites: List<String>
        get() = listOf(FolderActivity.NO_FOLDERS_TITLE)

    override fun getAllPickItems(): List<Folder> = folderProvider.allFolders

    override val isMultiSelect: Boolean
        get() = false

    override val preSelectedStaticFavorites: List<String>
        get() = listOf()

    override val preSelectedFields: List<Folder>
        get() = listOf()

    override fun getFavorites(): List<Folder> {
        val mostPopularFolders = folderProvider.mostPopularFolders.map { it.folderIdentifier }
        val favoriteIds = prefs.getFolderFavorites(mostPopularFolders.toSet())
        return folderProvider.allFolders.filter { favoriteIds.contains(it.identifier) }
    }

    override fun saveFavorites(items: Set<Folder>) {
        prefs.setFolderFavorites(items.map { it.identifier }.toSet())
    }

    override val overrideLeftIconImageResource: Int?
        get() = R.drawable.ic_folder_open

    override fun didSelectItem(item: Folder?) {
        super.didSelectItem(item)
        if (item != null) {
            folderFragment?.didPickFolder(FolderSet(listOf(item)))
        }
    }

    override fun didSelectStaticFavorite(favoriteName: String?) {
        folderFragment?.didPickFolder(FolderSet(emptyList()))
    }
}
