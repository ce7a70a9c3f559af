/*
 * Each callback passes the EditCoverView that fired it, so one listener can tell apart several
 * cover views.
 */
package com.renvinia.android.edit

/**
 * Receives the button presses of an EditCoverView.
 */
interface EditCoverViewListener {
    fun onCoverLongPressed(editCoverView: EditCoverView)
    fun onClearCoverClicked(editCoverView: EditCoverView)
    fun getImageFromGalleryClicked(editCoverView: EditCoverView)
    fun getImageFromCameraClicked(editCoverView: EditCoverView)
    fun onCropCoverClicked(editCoverView: EditCoverView)
}
