package com.renvinia.android.edit

/**
 * Where EditCoversFragment reads the stored covers of the item it edits.
 */
interface EditCoversFragmentDatasource {
    val hasCustomFrontCover: Boolean
    val hasCustomBackCover: Boolean
    val frontCoverImagePath: String?
    val backCoverImagePath: String?
}
