/*
 * CoordinatorLayout behavior that slides a bar down and fades it out while content scrolls down,
 * and brings it back while content scrolls up. It accepts only vertical nested scrolls. Each
 * pre-scroll shifts translationY by dy, clamped to between 0 and barHeight, lowers alpha by
 * dy/barHeight and records the direction. When the scroll stops with the bar partly hidden, it
 * animates the bar fully shown or fully hidden according to the last direction. consumed is never
 * written, so the content scrolls by the full amount as well.
 */
package com.renvinia.android.main

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

import com.renvinia.R

import kotlin.math.max
import kotlin.math.min

class CollectionsBarScrollBehavior<V : View>(val context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * The 1.1 factor makes the bar travel slightly past its own height, so it ends fully off its
     * edge.
     */
    private val barHeight: Float = 1.1f * context.resources.getDimension(R.dimen.collectionsBarHeight)
    /**
     * Holds the direction of the most recent pre-scroll and is read in onStopNestedScroll.
     */
    private var scrollState = ScrollState.NONE


    private enum class ScrollState {
        NONE,
        DOWN,
        UP
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Resetting stops a gesture that never moves from snapping the bar based on the previous
        // gesture's direction.
        scrollState = ScrollState.NONE // reset

        // axes is a bit mask, so a scroll that reports both axes fails this equality check and is
        // ignored.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        // Example: with barHeight 110, translationY 100 and dy 30, the sum 130 is clamped to 110,
        // which is fully hidden.
        child.translationY = max(0f, min(barHeight, child.translationY + dy))

        when {
            dy == 0 -> scrollState = ScrollState.NONE
            dy > 0 -> scrollState = ScrollState.DOWN // scrolling down - hide
            else -> scrollState = ScrollState.UP // scrolling up - show
        }

        // Example: with barHeight 110 and dy 11, alpha drops by 0.1. Alpha is clamped separately
        // from translation, so the two can fall out of step after repeated clamping.
        val newAlpha = child.alpha - dy * (1f / barHeight)
        child.alpha = min(max(0f, newAlpha), 1f)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type)

        // only when partially visible
        if (child.translationY > 0 && child.translationY < barHeight) {
            // NONE, which is left by a final pre-scroll with dy 0, leaves the bar where it is.
            when (scrollState) {
                ScrollState.UP -> show(true, child)
                ScrollState.DOWN -> hide(true, child)
                else -> {}
            }
        }
    }

    /**
     * Runs a translation animator and an alpha animator side by side, toward barHeight and 0. With
     * animated false the duration is 0, so both jump to their end values.
     */
    fun hide(animated: Boolean, child: View) {
        val yTranslation = ValueAnimator.ofFloat(child.translationY, barHeight)
        yTranslation.addUpdateListener { animation -> child.translationY = animation.animatedValue as Float }
        yTranslation.duration = (if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime) else 0).toLong()
        yTranslation.start()

        val alpha = ValueAnimator.ofFloat(child.alpha, 0f)
        alpha.addUpdateListener { animation -> child.alpha = animation.animatedValue as Float }
        alpha.duration = (if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime) else 0).toLong()
        alpha.start()
    }

    fun show(animated: Boolean, child: View) {
        // Making the view visible first means the bar shows even if other code had hidden it.
        child.visibility = View.VISIBLE

        val yTranslation = ValueAnimator.ofFloat(child.translationY, 0.toFloat())
        yTranslation.addUpdateListener { animation -> child.translationY = animation.animatedValue as Float }
        yTranslation.duration = (if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime) else 0).toLong()
        yTranslation.start()

        val alpha = ValueAnimator.ofFloat(child.alpha, 1f)
        alpha.addUpdateListener { animation -> child.alpha = animation.animatedValue as Float }
        alpha.duration = (if (animated) context.resources.getInteger(android.R.integer.config_shortAnimTime) else 0).toLong()
        alpha.start()
    }
}
