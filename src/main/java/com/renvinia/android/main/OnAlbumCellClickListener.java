package com.renvinia.android.main;

import com.renvinia.android.entity.Album;

/**
 * Package-private callback handed the Album whose cell was clicked.
 */
interface OnAlbumCellClickListener {
    void onAlbumCellClicked(Album album);
}
