/*
 * Holds a folder name, its album statistics and an album count.
 */
package com.renvinia.android.statistics

import com.renvinia.android.database.AlbumStats

/**
 * numAlbums is passed in separately and is not checked against albums.size.
 */
class FolderStats(val name: String, val albums: List<AlbumStats>, val numAlbums: Int)
