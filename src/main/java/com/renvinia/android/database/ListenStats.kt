/*
 * Groups listen dates by album id. Callers fetch or create each album with getAlbumWithId and must
 * add dates before reading any derived values.
 */
package com.renvinia.android.database

import com.renvinia.android.edit.EditListenDate

class ListenStats {
    /**
     * The counts, albums and each listenDates are lazy and computed once on first read, so later
     * additions are not reflected.
     */
    val numAlbumsListened: Int by lazy { this.map.values.count { it.listenDates.isNotEmpty() } }
    val numAlbumsNotListened: Int by lazy { this.map.values.count { it.listenDates.isEmpty() } }

    /**
     * LinkedHashMap keeps albums in first-request order.
     */
    private val map = LinkedHashMap<Int, Album>()

    fun getAlbumWithId(albumId: Int): Album {
        var album = this.map[albumId]
        if (album == null) {
            album = Album(albumId)
            this.map[albumId] = album
        }
        return album
    }

    val albums: List<Album> by lazy { this.map.values.toList() }

    class Album(val id: Int) {
        private val _listenDates: MutableList<EditListenDate> = mutableListOf()

        val listenDates: List<EditListenDate> by lazy {
            _listenDates.sortedByDescending { listenDate -> listenDate.sortKey }
        }

        /**
         * This is the date with the highest sortKey.
         */
        val lastListenedDate: EditListenDate? get() = listenDates.firstOrNull()

        fun addListenedDate(listenDate: EditListenDate) {
            this._listenDates.add(listenDate)
        }
    }
}
