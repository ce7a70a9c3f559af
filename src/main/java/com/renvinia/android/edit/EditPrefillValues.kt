package com.renvinia.android.edit

import java.io.Serializable

/**
 * Values found while adding (e.g. a searched title or barcode) that prefill the manual-add editor.
 * Passed to EditActivity as a Serializable intent extra; each app's subclass holds its own fields.
 */
abstract class EditPrefillValues : Serializable
