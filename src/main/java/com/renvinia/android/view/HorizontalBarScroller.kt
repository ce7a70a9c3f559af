/*
 * Shows bar rows in a RecyclerView, so rows are created on demand and reused while scrolling. init
 * sets a vertical LinearLayoutManager, a scroller and 8dp item spacing. Assigning graphValues
 * computes maxValue and desiredRightSpace over the whole list, then notifies the adapter.
 * onBindViewHolder applies both values to each bound row.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R

class HorizontalBarScroller : RecyclerView {

	var maxValue: Int = 0

	/**
	 * Set by the graphValues setter, and raised in onBindViewHolder if a bound row needs more
	 * space.
	 */
	var desiredRightSpace = 0

	/**
	 * Replacing the list rebinds every row. maxValue and desiredRightSpace are recomputed from the new list.
	 */
	var graphValues: List<HorizontalBarGraphicValue> = emptyList()
		set(value) {
			field = value
			// An empty list gives 0.
			maxValue = value.maxOfOrNull { it.value } ?: 0
			// One unattached Bar is reused to check every value. Values whose Bar reports 40, 65
			// and 50 give 65.
			val measureBar = Bar(context)
			desiredRightSpace = value.maxOfOrNull { measureBar.value = it; measureBar.getDesiredRightSpace() } ?: 0
			barAdapter.notifyDataSetChanged()
		}

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		init()
	}

	/**
	 * Called from the secondary constructor bodies, which run after all property initializers, so
	 * barAdapter, declared below, is already set.
	 */
	private fun init() {
		setLayoutManager(LinearLayoutManager(context))

		RFastScroller(this, ContextCompat.getColor(context, R.color.textColorSecondary), ContextCompat.getColor(context, R.color.colorPrimary))

		addItemDecoration(SpacesItemDecoration(CLZUtils.convertDpToPixel(8), CLZUtils.convertDpToPixel(8)))

		adapter = barAdapter
	}


	private val barAdapter = object : RecyclerView.Adapter<BarViewHolder>() {
		override fun getItemCount() = graphValues.size

		override fun onBindViewHolder(holder: BarViewHolder, position: Int) {
			val graphicValue = graphValues[position]

			// The value is assigned first so that getDesiredRightSpace below reflects this row.
			holder.bar.value = graphicValue

			// Both maxima are computed over the whole list when it is set. A row keeps the values
			// current when it was bound.
			if (graphicValue.value > maxValue) {
				maxValue = graphicValue.value
			}

			if (holder.bar.getDesiredRightSpace() > desiredRightSpace) {
				desiredRightSpace = holder.bar.getDesiredRightSpace()
			}

			holder.bar.rightSpacing = desiredRightSpace
			holder.bar.maxValue = maxValue
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarViewHolder {
			// There is only one view type, so every holder wraps a bare Bar that is filled in at
			// bind time.
			val bar = Bar(parent.context)

			return BarViewHolder(bar)
		}
	}

	private inner class BarViewHolder(val bar: Bar) : RecyclerView.ViewHolder(bar)
}
