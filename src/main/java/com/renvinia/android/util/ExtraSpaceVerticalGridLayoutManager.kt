/*
 * Vertical grid that lays out half its height above and below the visible area, replacing the base
 * amounts. For example, a 1920 px view gives 960 px each way.
 */
package com.renvinia.android.util

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExtraSpaceVerticalGridLayoutManager(context: Context, spanCount: Int)
	: GridLayoutManager(context, spanCount) {

	override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
		super.calculateExtraLayoutSpace(state, extraLayoutSpace)

		extraLayoutSpace[0] = height / 2
		extraLayoutSpace[1] = height / 2
	}

}
