/*
 * Base for pick-list lookups: subclasses supply the folder map and info list, and these shared
 * methods search them by folder, class or identifier.
 */
package com.renvinia.android.picklists

import com.renvinia.android.folder.Folder
import com.renvinia.android.pojo.ManagePickListInfo

abstract class PickListInfoProvider {
    abstract val managePickListFolders: Map<Folder, ManagePickListInfo>
    abstract val picklistInfoList : List<ManagePickListInfo>
    abstract val removeUnusedExceptions : List<ManagePickListInfo>

    fun managePickListInfoForFolder(folder : Folder?) : ManagePickListInfo? {
        if (folder == null) {
            return null
        } else {
            return managePickListFolders.get(folder)
        }
    }

    /**
     * Uses exact Class equality, so a subclass of a registered entity finds nothing; the first
     * match in list order wins.
     */
    fun getPickListInfoForClass(clazz: Class<*>): ManagePickListInfo? {
        return picklistInfoList.firstOrNull { it.lookupItemClass == clazz }
    }

    /**
     * Uses case-sensitive String equality and returns null when nothing matches.
     */
    fun getPickListInfoForIndentifier(identifier: String): ManagePickListInfo? {
        return picklistInfoList.firstOrNull { it.identifier == identifier }
    }
}
