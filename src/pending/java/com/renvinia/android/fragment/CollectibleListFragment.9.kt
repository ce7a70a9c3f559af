package com.renvinia.android.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.ResizableController
import com.fivehundredpx.greedolayout.GreedoLayoutManager
import com.fivehundredpx.greedolayout.GreedoLayoutSizeCalculator
import com.fivehundredpx.greedolayout.GreedoSpacingItemDecoration
import com.google.android.material.slider.Slider
import com.google.inject.Inject

abstract class CollectibleListFragment : RoboORMSherlockFragment(),
		MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {

	@Inject
	protected val mPrefs: Prefs? = null

	protected lateinit var mThumbRecyclerView: RecyclerView

	protected var mCollectibles: List<PartialResult>? = null

	var slider: Slider? = null

	protected inner class ThumbLayoutGreedo : ThumbLayout(), GreedoLayoutSizeCalculator.SizeCalculatorDelegate {

		private var desiredWidth = 0
		var attached: Boolean = false
		var initialized: Boolean = false


		private val mGreedoLayoutManager = GreedoLayoutManager(this)

		private var actualWidth = 0

		private var actualHeight = 0

		private val mAspectRatioMap = HashMap<PartialResult, Double>()


		private val itemSpacing = CLZUtils.convertDpToPixel(2)

		private val mItemDecoration: RecyclerView.ItemDecoration = GreedoSpacingItemDecoration(itemSpacing)


		private val mOnLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
			if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
				return@OnLayoutChangeListener
			}

			val availableSpaceSize: Int = v.width
			if (availableSpaceSize > 0 && desiredWidth > 0) {
				// Round to the nearest column count. For example, 1080px available with 300px
				// desired gives 3.6, so 4 columns. With one pixel per gap (5 gaps), each cell is
				// floor(1075 / 4) = 268px.
				val columnCount = Math.round(availableSpaceSize / desiredWidth.toDouble()).toInt()
				val horizontalSpaceTakenUp = (columnCount + 1) * 1.0
				actualWidth = Math.floor((availableSpaceSize - horizontalSpaceTakenUp) / columnCount).toInt()
				// Cells never get narrower than 55dp, whatever the column count works out to.
				if (actualWidth < CLZUtils.convertDpToPixel(55)) {
					actualWidth = CLZUtils.convertDpToPixel(55)
				}

				// thumbnailAspectRatio is height over width, so a 268px cell with a ratio of 1.5
				// gets a 402px max row height.
				actualHeight = Math.floor((actualWidth * ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio)).toDouble()).toInt()
				// This runs inside a layout pass, so the new row height and relayout are posted to
				// run after it.
				mThumbRecyclerView.post {
					mGreedoLayoutManager.setMaxRowHeight(actualHeight)
					mGreedoLayoutManager.requestLayout()
				}
			}
			configureSlider()
		}

		override fun initialize() {
			// This guard makes repeated calls a no-op, so desiredWidth is read from preferences
			// only once.
			if (initialized) {
				return
			}

			// Preferences below 55dp are raised to 55dp, matching the minimum applied on layout.
			desiredWidth = if (mPrefs!!.desiredThumbnailWidthDp < 55) {
				CLZUtils.convertDpToPixel(55)
			} else {
				CLZUtils.convertDpToPixel(mPrefs.desiredThumbnailWidthDp)
			}

			mGreedoLayoutManager.setFirstViewAsHeader(true)

			initialized = true
		}

		override fun attachToRecyclerView() {
			mThumbRecyclerView.layoutManager = mGreedoLayoutManager
			mThumbRecyclerView.addItemDecoration(mItemDecoration)
			mThumbRecyclerView.adapter = recyclerViewAdapter
			mThumbRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener)
			attached = true

			mThumbRecyclerView.addOnScrollListener(onScrollListener)
		}

		override fun deattachFromRecyclerView() {
			mThumbRecyclerView.layoutManager = null
			mThumbRecyclerView.removeItemDecoration(mItemDecoration)
			mThumbRecyclerView.adapter = null
			mThumbRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener)
			attached = false

			mThumbRecyclerView.removeOnScrollListener(onScrollListener)
		}

		override fun getFirstVisiblePosition(): Int {
			return mGreedoLayoutManager.findFirstVisibleItemPosition()
		}

		override fun getLastVisiblePosition(): Int {
			return mGreedoLayoutManager.findLastVisibleItemPosition()
		}

		// this can return a negative because it includes the header cells.
		override fun getFirstVisibleCollectibleIndex(): Int {
			return mGreedoLayoutManager.findFirstVisibleItemPosition() - headerCells.size
		}

		override fun notifyDataSetChanged() {
			mAspectRatioMap.clear()
			recyclerViewAdapter.notifyDataSetChanged()
		}

		override fun reloadLists() {
			mThumbRecyclerView.adapter = recyclerViewAdapter
		}

		override fun scrollCollectibleIndexToTop(collectibleIndex: Int) {
			// Adapter positions include the header cells, so they are added to the collectible
			// index. The list only scrolls when the target is not already on screen.
			val newIndex = collectibleIndex + headerCells.size
			val firstVisible = mGreedoLayoutManager.findFirstVisibleItemPosition()
			val lastVisible = mGreedoLayoutManager.findLastVisibleItemPosition()
			if (newIndex < firstVisible || newIndex > lastVisible) {
				mGreedoLayoutManager.scrollToPositionWithOffset(newIndex, 0)
			}
		}

		override fun didStopResizing() {
		}

		override fun updateDesiredNumberOfThumbs() {
		}

		override fun configureSlider() {
			super.configureSlider()
			// With no slider attached there is nothing to configure beyond the base class.
			val slider = slider ?: return
			val maxThumbs = getMaxThumbsForCurrentWidth()
			val maxThumbsMinusOne = maxThumbs - 1
			slider.valueFrom = 0f // min 0
			slider.valueTo = maxThumbsMinusOne.toFloat() // max X
			slider.stepSize = 1f

			// Start at the number of thumbs beyond those that fit at the desired width, kept within the slider range.
			val widthOfRecyclerView = mThumbRecyclerView.width
			val thumbSize = desiredWidth
			val numVisible = Math.round(widthOfRecyclerView.toDouble() / thumbSize).toInt()

			val extraRowItemCount = maxThumbs - numVisible

			var startingValue =
				if (extraRowItemCount >= 0) maxThumbs - numVisible else 0 // if 7 and fits 4, extra would be 3 and you use that number of items as your starting value.
			// If the view has not been measured yet, its width is 0, so numVisible is 0 and the
			// start value would be maxThumbs. This clamps it back into range.
			if (startingValue > maxThumbsMinusOne) {
				startingValue = maxThumbsMinusOne
			}
			slider.value = startingValue.toFloat()
		}

		override fun updateBackgroundsForAllVisibleCells() {
			for (vh in boundThumbViewHolders) {
				vh.updateBackgroundForSelection()
			}
		}

		override fun updateHighlightForAllVisibleCells() {
			for (vh in boundThumbViewHolders) {
				vh.updateBackgroundForHighlight()
			}
		}

		private val boundThumbViewHolders = HashSet<ThumbViewHolderGreedo>()

		private val recyclerViewAdapter: RecyclerView.Adapter<ThumbViewHolderGreedo> =
			object : RecyclerView.Adapter<ThumbViewHolderGreedo>() {
				override fun onCreateViewHolder(parent: ViewGroup, i: Int): ThumbViewHolderGreedo {
					return ThumbViewHolderGreedo(LayoutInflater.from(parent.context).inflate(R.layout.list_collectible_thumbnail,
						parent,
						false))
				}

				override fun onBindViewHolder(vh: ThumbViewHolderGreedo, i: Int) {
					val result = mCollectibles!!.get(i)
					vh.thumbImageView.setImageBitmap(null)
					vh.result = result
					// The key holds the last item this holder loaded. The image load restarts only
					// when the holder now shows a different item.
					if (result != vh.key) {
						// We reuse viewHolders. But, we don't want to start the thumb loading process again if its not needed.
						vh.setImage()
						vh.key = result
					}

					vh.updateBackgroundForHighlight()
					vh.updateBackgroundForSelection()

					// Bound holders are collected here so selection and highlight refreshes can
					// reach the cells without a rebind.
					boundThumbViewHolders.add(vh)
				}

				override fun getItemCount(): Int {
					return mCollectibles!!.size
				}
			}
		private val onScrollListener =
			object : RecyclerView.OnScrollListener() {
			}

		init {
			recyclerViewAdapter.setHasStableIds(false)
		}

		override fun aspectRatioForIndex(index: Int): Double {
			// Indices past the end of the list get a square ratio instead of throwing.
			if (index >= mCollectibles!!.size) {
				return 1.0
			}

			val collectible = mCollectibles!![index]

			if (collectible.displayCoverWidth > 0 && collectible.displayCoverHeight > 0) {
				return collectible.displayCoverWidth.toDouble() / collectible.displayCoverHeight
			}
			// This inverts thumbnailAspectRatio to get the width over height that the size
			// calculator expects.
			val aspectRatio = (1 / ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio)).toDouble()
			return aspectRatio // assume the image matches our thumbnail aspect ratio
		}
	}

}
