/*
 * When an animation starts, sets the floating action menu's icon to the more icon if the menu
 * reports opened, and otherwise to the close icon.
 */
package com.renvinia.android.edit

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.renvinia.R
import com.github.clans.fab.FloatingActionMenu

class MenuIconAnimatorListener(private val floatingActionMenu: FloatingActionMenu) : AnimatorListenerAdapter() {
	override fun onAnimationStart(animation: Animator) {
		floatingActionMenu.menuIconView.setImageResource(if (floatingActionMenu.isOpened) R.drawable.ic_more else R.drawable.ic_close)
	}
}
