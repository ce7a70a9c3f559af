/*
 * Builds one row of a bottom-sheet menu: the view inflates selection_sheet_option into itself,
 * then puts the title in text1, the drawable resource in the icon view and the optional secondary
 * text in text2.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.renvinia.R

class SelectionMenuOption(
    context: Context,
    val title: String,
    val resourceId: Int,
    val secondaryText: String? = null
) : FrameLayout(context) {
    private val textView: TextView
    private val secondaryTextView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.selection_sheet_option, this, true)

        textView = findViewById(android.R.id.text1)
        textView.text = title

        secondaryTextView = findViewById(android.R.id.text2)
        // A null secondary text hides the second line with GONE, so it takes no space; any string,
        // even an empty one, shows it.
        if (secondaryText != null) {
            secondaryTextView.visibility = VISIBLE
            secondaryTextView.text = secondaryText
        } else {
            secondaryTextView.visibility = GONE
        }

        val imageView = findViewById<ImageView>(android.R.id.icon)
        imageView.setImageResource(resourceId)
    }

    fun setTitleText(titleText: String) {
        textView.text = titleText
    }
}
