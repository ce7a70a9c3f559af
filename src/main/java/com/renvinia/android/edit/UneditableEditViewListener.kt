package com.renvinia.android.edit

/**
 * Told when an UneditableEditView is tapped.
 */
fun interface UneditableEditViewListener {
    fun onClick(view: UneditableEditView)
}
