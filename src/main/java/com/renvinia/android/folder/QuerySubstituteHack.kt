package com.renvinia.android.folder

/**
 * Value pair of a source string and its replacement.
 */
data class QuerySubstituteHack (val source: String, val replacement: String)
