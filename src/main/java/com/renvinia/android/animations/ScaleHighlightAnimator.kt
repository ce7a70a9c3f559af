/*
 * Pulses a view by scaling it to 1.2 over 300 ms and back to 1.0 over 300 ms. Each end callback
 * starts the other half, so the grow-and-shrink pair repeats `times` times.
 */
package com.renvinia.android.animations

import android.animation.Animator
import android.view.View
import com.renvinia.android.interf.AnimatorEndListener

object ScaleHighlightAnimator {
	fun animateHighlight(view: View, times: Int) {
		// When `times` reaches zero or below, nothing starts, which ends the chain after the last
		// shrink.
		if (times > 0) {
			view.animate().setDuration(300).scaleX(1.2f).scaleY(1.2f).setListener(object : AnimatorEndListener() {
				override fun onAnimationEnd(animation: Animator) {
					highLightAnimateShrink(view, times)
				}
			}).start()
		}
	}
	
	private fun highLightAnimateShrink(view: View, times: Int) {
		view.animate().setDuration(300).scaleX(1.0f).scaleY(1.0f).setListener(object : AnimatorEndListener() {
			override fun onAnimationEnd(animation: Animator) {
				animateHighlight(view, times - 1)
			}
		}).start()
	}
}
