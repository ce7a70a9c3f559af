/*
 * Coordinator behavior that slides and fades a floating action button with vertical nested
 * scrolling. Each scroll step moves the button down by dy and lowers its alpha by the same
 * fraction of maxScroll. When the gesture stops partway, the last direction decides whether show
 * or hide animates the button fully in or out. scrollState carries that direction from
 * onNestedPreScroll to onStopNestedScroll and is reset when each nested scroll starts.
 */
package com.renvinia.android.main

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.renvinia.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabScrollBehavior<V : View>(val context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attrs) {

	/**
	 * Distance for a full hide and full fade, 1.1 times the collectionsBarHeight dimension; for
	 * example, 100 px gives 110 px.
	 */
	private val maxScroll: Float = context.resources.getDimension(R.dimen.collectionsBarHeight) * 1.1f

	private var scrollState = ScrollState.NONE

	private enum class ScrollState {
		NONE,
		DOWN,
		UP
	}

	override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
		scrollState = ScrollState.NONE
		// Accepts only scrolls whose axes are exactly vertical, so other scrolls leave the button
		// untouched.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
	}

	override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

		val fab = child as FloatingActionButton
		// Alpha falls by dy/maxScroll, clamped to 0..1; for example, with maxScroll 110 and dy 11,
		// alpha goes from 1.0 to 0.9 while translation goes from 0 to 11.
		fab.alpha = Math.max(0f, Math.min(1f, fab.alpha - (1f / maxScroll) * dy))

		fab.translationY = Math.max(0f, Math.min(maxScroll, fab.translationY + dy))

		// A fully transparent button stops taking taps.
		fab.isClickable = fab.alpha != 0f

		if (dy == 0) {
			scrollState = ScrollState.NONE
		} else if (dy > 0) {
			scrollState = ScrollState.DOWN
		} else {
			scrollState = ScrollState.UP
		}
	}

	override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
		super.onStopNestedScroll(coordinatorLayout, child, target, type)
		// Only a button left between fully shown and fully hidden is snapped; at 0 or at maxScroll
		// nothing animates.
		if (child.translationY > 0f && child.translationY < maxScroll) {
			if (scrollState == ScrollState.UP) {
				show(true, child as FloatingActionButton)
			} else if (scrollState == ScrollState.DOWN) {
				hide(true, child as FloatingActionButton)
			}
		}
	}

	fun hide(animated: Boolean, fab: FloatingActionButton) {
		val alpha = ValueAnimator.ofFloat(fab.alpha, 0f)
		alpha.addUpdateListener {valueAnimator ->
			val alpha = valueAnimator.getAnimatedValue() as Float
			fab.alpha = alpha
			// Clickability is cleared only once the fade reaches 0, whereas show enables it at
			// once.
			if (alpha == 0f) {
				fab.isClickable = false
			}
		}
		alpha.duration = if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() else 0
		alpha.start()

		val translationY = ValueAnimator.ofFloat(fab.translationY, maxScroll)
		translationY.addUpdateListener {valueAnimator ->
			val translation = valueAnimator.getAnimatedValue() as Float
			fab.translationY = translation
		}
		translationY.duration = if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() else 0
		translationY.start()
	}

	fun show(animated: Boolean, fab: FloatingActionButton) {
		fab.isClickable = true

		val alpha = ValueAnimator.ofFloat(fab.alpha, 1f)
		alpha.addUpdateListener {valueAnimator ->
			val alpha = valueAnimator.getAnimatedValue() as Float
			fab.alpha = alpha
		}
		alpha.duration = if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() else 0
		alpha.start()

		val translationY = ValueAnimator.ofFloat(fab.translationY, 0f)
		translationY.addUpdateListener {valueAnimator ->
			val translation = valueAnimator.getAnimatedValue() as Float
			fab.translationY = translation
		}
		translationY.duration = if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong() else 0
		translationY.start()
	}

}
