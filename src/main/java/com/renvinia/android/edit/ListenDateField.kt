/*
 * Date field for listen dates, built with a caller-given title and text builder, that on save
 * either adds one listen date or clears them all.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.SpannableStringBuilder

import com.renvinia.android.entity.Album

class ListenDateField(
    context: Context,
    spannableStringBuilder: SpannableStringBuilder,
    title: String
) : EMEditDateView<Album>(context, title, spannableStringBuilder) {
    override fun saveToCollectible(collectible: Album) {
        // A positive year counts as an entered date: year 2021 adds one EditListenDate, while year
        // 0 replaces the album's listen dates with an empty list.
        if (year > 0) {
            collectible.addListenDates(listOf(EditListenDate(year, month, day)))
        } else {
            collectible.listenDates = emptyList()
        }
    }
}
