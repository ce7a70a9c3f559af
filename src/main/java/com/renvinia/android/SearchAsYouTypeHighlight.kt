package com.renvinia.android

import android.text.Spannable

/**
 * Top-level form of CLZStringUtilsKt.getSearchAsYouTypeHighlight, as the instant-search list
 * calls it.
 */
fun getSearchAsYouTypeHighlight(inputString: String, highlightString: String): Spannable =
    CLZStringUtilsKt.getSearchAsYouTypeHighlight(inputString, highlightString)
