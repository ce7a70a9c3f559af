/*
 * Records which artwork images an update changed, and reports whether any of the five flags is
 * set.
 */
package com.renvinia.android

data class ImageUpdateResult(
    val frontCoverUpdated: Boolean,
    val backCoverUpdated: Boolean,
    val backdropUpdated: Boolean,
    val previewUpdated: Boolean,
    val previewUpdatedToFrontCover: Boolean
) {
    fun somethingUpdated(): Boolean {
        return frontCoverUpdated || backCoverUpdated || backdropUpdated || previewUpdated || previewUpdatedToFrontCover
    }
}
