/*
 * Awaits post-processing, marks the changes as saved, stores the edits and the result, then closes
 * the activity.
 */
package com.renvinia.android.edit

suspend fun EditActivity.savePositiveAndFinish() {
    performAsyncPostProcessing()
    viewModel.hasSavedChanges = true
    saveCurrentEdits()
    saveActivityResult()
    finish()
}
