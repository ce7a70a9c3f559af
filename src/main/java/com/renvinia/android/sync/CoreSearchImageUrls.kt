/*
 * Image URLs and the front cover's modified timestamp, as parsed from one core search XML entry.
 */
package com.renvinia.android.sync

data class CoreSearchImageUrls(
    val frontCoverUrl: String,
    val posterUrl: String,
    val backDropUrl: String,
    val backDropLargeUrl: String,
    val backDropMediumUrl: String,
    val previewArtUrl: String,
    val backCoverUrl: String,
    val frontCoverTimestamp: Long,
)
