/*
 * Listener base class that needs only an end handler.
 */
package com.renvinia.android.interf

import android.animation.Animator

/**
 * Empty defaults let subclasses implement only onAnimationEnd.
 */
abstract class AnimatorEndListener : Animator.AnimatorListener {

   override fun onAnimationStart(animation: Animator) {}

   abstract override fun onAnimationEnd(animation: Animator)

   /**
    * Android calls onAnimationEnd after a cancel as well, so end handlers run then too.
    */
   override fun onAnimationCancel(animation: Animator) {}

   override fun onAnimationRepeat(animation: Animator) {}
}
