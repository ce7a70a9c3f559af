/*
 * Item that uses the fixed marker name and an empty second argument.
 */
package com.renvinia.android.folder

class NoneFolderItem : FolderItem(NONE_FOLDER_ITEM_NAME, "", null, null) {
    companion object {
        const val NONE_FOLDER_ITEM_NAME = "[None]"
    }
}
