/*
 * Vertical list that lays out half its height past the top and bottom edges, replacing the base
 * amounts, so items are ready before scrolling reaches them.
 */
package com.renvinia.android.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExtraSpaceVerticalLinearLayoutManager(context: Context)
	: LinearLayoutManager(context, VERTICAL, false) {

	override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
		super.calculateExtraLayoutSpace(state, extraLayoutSpace)

		extraLayoutSpace[0] = height / 2
		extraLayoutSpace[1] = height / 2
	}

}
