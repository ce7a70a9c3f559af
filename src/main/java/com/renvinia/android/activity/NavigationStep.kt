/*
 * A step holds an optional folder item plus an all-selected flag.
 */
package com.renvinia.android.activity

import com.renvinia.android.folder.FolderItemStub

data class NavigationStep(
    val folderItemStub: FolderItemStub?,
    val allSelected: Boolean
)
