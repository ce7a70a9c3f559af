/*
 * Draws a split add button inside a rounded frame: a main button and an expand button divided by a
 * separator, all inflated from a layout. A click on either button first stops any pulse and then
 * goes to addButtonListener. Setting collectionStatus repaints the three child views from
 * resources tied to that status. pulse cycles the main button's color between the status's
 * list-bar and pressed colors until a click or detaching cancels it. The companion builds the
 * default label for a count and a status.
 */
package com.renvinia.android.add

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.view.RoundedFrameLayout
import com.google.android.material.animation.ArgbEvaluatorCompat

class AddAutoAddButton : RoundedFrameLayout {

    interface AddAutoAddButtonInterface {
        fun addButtonPushed( addAutoAddButton : AddAutoAddButton)
        fun addButtonOptionButtonPushed(  )
    }

    var addButtonListener : AddAutoAddButtonInterface? = null

    private var addButton : Button? = null
    private var separator : View? = null
    private var expandButton : ImageButton? = null

    /**
     * A property initializer does not run this setter, so inflateFromXml assigns the status again
     * once the child views exist, which paints them.
     */
    var collectionStatus : CollectionStatus = CollectionStatus.IN_COLLECTION
        set(value) {
            field = value
            updateColors()
        }

    /**
     * Non-null from pulse until onAnimationEnd, which also fires when a running animation is
     * cancelled; while it is set, further pulse calls do nothing.
     */
    private var valueAnimator : ValueAnimator? = null

    constructor(context: Context) : super(context) {
        inflateFromXml(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateFromXml(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateFromXml(context)
    }

    private fun inflateFromXml(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.add_auto_add_button, this, true)
        addButton = findViewById(android.R.id.button1)
        separator = findViewById(R.id.separator)
        expandButton = findViewById(android.R.id.button2)

        addButton?.setOnClickListener {
            stopPulse()
            val listener = addButtonListener
            if (listener != null) {
                listener.addButtonPushed(this)
            } else {
                // Without a listener the tap is only reported to the user in a toast.
                Toast.makeText(context, "Error while adding: code 1", Toast.LENGTH_LONG).show()
            }
        }

        expandButton?.setOnClickListener {
            stopPulse()
            addButtonListener?.addButtonOptionButtonPushed()
        }

        // Clearing the transformation shows the text exactly as setButtonText gives it, without a
        // theme all-caps transform.
        addButton?.transformationMethod = null

        collectionStatus = CollectionStatus.IN_COLLECTION
    }



    private fun stopPulse() {
        valueAnimator?.cancel()
    }

    private fun updateColors() {
        addButton?.setBackgroundResource(collectionStatus.addButtonBackgroundResourceId)
        expandButton?.setBackgroundResource(collectionStatus.addButtonBackgroundResourceId)
        separator?.setBackgroundResource(collectionStatus.addButtonSeparatorBackgroundResourceId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPulse()
    }

    fun pulse() {
        if (valueAnimator == null) {
            // Both colors are read once from the status when the animator is built, so changing
            // collectionStatus mid-pulse does not change them.
            val color1 = ResourcesCompat.getColor(resources, collectionStatus.listBarColorId, context.theme)
            val color2 = ResourcesCompat.getColor(resources, collectionStatus.pressedColorId, context.theme)
            val animateList = ValueAnimator.ofObject(ArgbEvaluatorCompat(), color1, color2, color1)
            valueAnimator = animateList
            // One cycle goes from color1 to color2 and back in 2000 ms at a constant rate,
            // repeating until cancelled.
            animateList.duration = 2000
            animateList.repeatCount = ValueAnimator.INFINITE
            animateList.setEvaluator(ArgbEvaluatorCompat())
            animateList.interpolator = LinearInterpolator()
            animateList.setIntValues()
            // Each frame replaces the main button's background with a plain color; updateColors in
            // onAnimationEnd puts the status resource back.
            animateList.addUpdateListener{ valueAnimator ->
                addButton?.setBackgroundColor(valueAnimator.animatedValue as Int)
            }
            animateList.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    updateColors()
                    valueAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })

            // Start is posted to the view's queue, so it runs on the UI thread after the current
            // work and reads the field only then.
            post {  valueAnimator?.start() }
        }
    }

    fun setButtonText(text : String) {
        addButton?.text = text
    }

    class ChangeAddModeEvent

    /**
     * The children are enabled separately because a disabled parent does not stop their own click
     * listeners from firing.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        addButton?.isEnabled = enabled
        expandButton?.isEnabled = enabled
        separator?.isEnabled = enabled
    }

    companion object {
        @JvmStatic
        fun getDefaultAddAutoButtonStringFor(countToBeAdded: Int, addMode: CollectionStatus): String {
            val part1 = "Add "
            val part2 = if (countToBeAdded <= 1) "" else countToBeAdded.toString() + " "
            val part3 = if (addMode == CollectionStatus.IN_COLLECTION) {
                "to Collection"
            } else if (addMode == CollectionStatus.ON_WISH_LIST) {
                "to Wish List"
            } else if (addMode == CollectionStatus.ON_ORDER) {
                "as On Order"
            } else if (addMode == CollectionStatus.FOR_SALE) {
                "as For Sale"
            } else if (addMode == CollectionStatus.NOT_IN_COLLECTION) {
                "as Not in Collection"
            } else if (addMode == CollectionStatus.SOLD) {
                "as Sold"
            } else {
                ""
            }

            return part1 + part2 + part3
        }
    }
}
