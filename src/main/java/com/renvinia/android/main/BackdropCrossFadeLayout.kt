/*
 * Shows a backdrop image that cross-fades between two stacked full-size ImageViews, with a themed
 * translucent overlay drawn above them. setImageUri loads the new image into the view that is
 * currently hidden, fades it in while fading the other view out, then swaps the two references so
 * the next call reverses their roles. The overlay fades in when a non-null URI arrives while it is
 * hidden, and fades out when the URI becomes null while it is showing. A call with the same URI as
 * the last one changes nothing.
 */
package com.renvinia.android.main

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.renvinia.R

class BackdropCrossFadeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Both image views are configured the same way and fill the layout with centre-crop scaling.
     * Only their alpha and visibility differ at any moment.
     */
    private val imageViewOne = ImageView(context).apply {
        setAdjustViewBounds(true)
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    private val imageViewTwo = ImageView(context).apply {
        setAdjustViewBounds(true)
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    private val backdropOverlay: View = View(context).apply {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The overlay colour comes from the theme attribute, and getColor falls back to
        // transparent if the theme does not define it. The overlay starts gone and at alpha 0, so
        // the first non-null URI fades it in.
        val typedArray = context.obtainStyledAttributes(intArrayOf(R.attr.themedListViewTranlucentBackgroundColor))
        setBackgroundColor(typedArray.getColor(0, Color.TRANSPARENT))
        typedArray.recycle()
        visibility = View.GONE
        alpha = 0f
    }

    /**
     * The view for the next image and the view now showing; the two are swapped at the end of each
     * setImageUri call that gets past the equality check.
     */
    private var imageViewToLoad: ImageView
    private var imageViewToUnload: ImageView
    /**
     * Compared with equals, so a second null in a row is also skipped.
     */
    private var loadedUri: Uri? = null

    /**
     * The order of addView sets the drawing order, so the overlay is drawn above both image views.
     */
    init {
        addView(imageViewOne)
        addView(imageViewTwo)
        addView(backdropOverlay)

        imageViewToLoad = imageViewOne
        imageViewToUnload = imageViewTwo
    }

    fun setImageUri(uri: Uri?) {
        // The early return comes before any state change, so the two views keep their roles.
        if (uri == loadedUri) {
            return
        }

        loadedUri = uri

        val of = imageViewToLoad
        val uf = imageViewToUnload
        of.setImageURI(uri)

        of.animate().alpha(1.0f).setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Alpha is reset to 0 so the fade always runs from 0 to 1, and the view is made
                // visible because an earlier fade-out may have left it GONE.
                of.alpha = 0.0f
                of.visibility =  View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                of.alpha = 1.0f
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        }).start()

        uf.animate().alpha(0.0f).setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                uf.alpha = 1.0f
            }

            override fun onAnimationEnd(animation: Animator) {
                uf.alpha = 0.0f
                // The faded-out view is hidden and becomes the target of the next call.
                uf.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        }).start()


        // Figure out if we should be fading in or out the overlay
        if (uri == null && backdropOverlay.visibility == View.VISIBLE) {
            // Fades out over the long animation time, and bringChildToFront keeps the overlay
            // above both image views while it fades.
            backdropOverlay.animate().alpha(0.0f).setDuration(resources.getInteger(android.R.integer.config_longAnimTime).toLong()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    backdropOverlay.alpha = 1.0f
                    bringChildToFront(backdropOverlay)
                }

                override fun onAnimationEnd(animation: Animator) {
                    backdropOverlay.alpha = 0.0f
                    backdropOverlay.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
        } else if (uri != null && backdropOverlay.visibility == View.GONE) {
            // Fades in over the short animation time, starting from alpha 0.
            backdropOverlay.animate().alpha(1.0f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    backdropOverlay.alpha = 0.0f
                    backdropOverlay.visibility = View.VISIBLE

                    bringChildToFront(backdropOverlay)
                }

                override fun onAnimationEnd(animation: Animator) {
                    backdropOverlay.alpha = 1.0f
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            }).start()
        }

        // Example: the first call loads into imageViewOne, the second into imageViewTwo, and the
        // third into imageViewOne again.
        val t = imageViewToLoad
        imageViewToLoad = imageViewToUnload
        imageViewToUnload = t
    }
}
