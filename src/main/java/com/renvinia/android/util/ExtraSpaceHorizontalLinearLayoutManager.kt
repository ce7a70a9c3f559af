/*
 * Horizontal list that lays out half its width beyond each end, replacing the base amounts. For
 * example, a 1080 px view prepares 540 px on both sides.
 */
package com.renvinia.android.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ExtraSpaceHorizontalLinearLayoutManager(context: Context)
	: LinearLayoutManager(context, HORIZONTAL, false) {

	override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
		super.calculateExtraLayoutSpace(state, extraLayoutSpace)

		extraLayoutSpace[0] = width / 2
		extraLayoutSpace[1] = width / 2
	}
	
}
