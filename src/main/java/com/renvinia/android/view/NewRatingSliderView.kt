/*
 * A horizontal row of ten star buttons, inflated from a layout, where the rating is the number of
 * filled stars counted from the left. Tapping a star sets currentRating to that star's 1-based
 * position, and the setter redraws every star and notifies the listener. Touch interception works
 * out which star lies under the finger horizontally, and clicks each new star the finger is
 * dragged onto, so sliding across the row changes the rating. The interceptor returns false on
 * every path, so the buttons still receive their own events.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import com.renvinia.R
import com.renvinia.android.util.ResourceHelper

open class NewRatingSliderView : LinearLayout {

    private val star1ImageButton: ImageButton
    private val star2ImageButton: ImageButton
    private val star3ImageButton: ImageButton
    private val star4ImageButton: ImageButton
    private val star5ImageButton: ImageButton
    private val star6ImageButton: ImageButton
    private val star7ImageButton: ImageButton
    private val star8ImageButton: ImageButton
    private val star9ImageButton: ImageButton
    private val star10ImageButton: ImageButton

    /**
     * Buttons in left-to-right order, where index i stands for rating i + 1; both the redraw and
     * the touch handling rely on this order.
     */
    private val stars: List<ImageButton>

    /**
     * The star that was under the finger at the last DOWN or MOVE event, cleared on UP so the next
     * gesture starts fresh.
     */
    private var lastTouchedChild: View? = null

    var onRatingChangedListener: OnRatingChangedListener? = null
    /**
     * Any assignment, even of the same value, redraws all stars and calls the listener; values
     * above 10 fill every star, and zero or negative values fill none.
     */
    var currentRating: Int = 0
        set(currentRating) {
            field = currentRating

            updateImagesAndColors()

            onRatingChangedListener?.onRatingChanged(currentRating)
        }
    /**
     * The setter redraws so the new tint shows on the filled stars at once.
     */
    var starTintColor: Int = 0
        set(starTintColor) {
            field = starTintColor
            updateImagesAndColors()
        }

    interface OnRatingChangedListener {
        fun onRatingChanged(rating: Int)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.new_rating_slider_view, this, true)

        orientation = HORIZONTAL

        star1ImageButton = findViewById(R.id.star1ImageButton)
        star2ImageButton = findViewById(R.id.star2ImageButton)
        star3ImageButton = findViewById(R.id.star3ImageButton)
        star4ImageButton = findViewById(R.id.star4ImageButton)
        star5ImageButton = findViewById(R.id.star5ImageButton)
        star6ImageButton = findViewById(R.id.star6ImageButton)
        star7ImageButton = findViewById(R.id.star7ImageButton)
        star8ImageButton = findViewById(R.id.star8ImageButton)
        star9ImageButton = findViewById(R.id.star9ImageButton)
        star10ImageButton = findViewById(R.id.star10ImageButton)

        stars = listOf(
            star1ImageButton, star2ImageButton, star3ImageButton, star4ImageButton,
            star5ImageButton, star6ImageButton, star7ImageButton, star8ImageButton,
            star9ImageButton, star10ImageButton
        )
        for ((i, starImageButton) in stars.withIndex()) {
            // For example, the third button (i = 2) sets the rating to 3, which fills stars 1 to
            // 3.
            starImageButton.setOnClickListener { currentRating = i + 1 }
        }

        // This is the first redraw, done through the setter once stars is set; the listener is not
        // called because currentRating is not assigned here.
        starTintColor = ResourceHelper.getColorForAttr(context, android.R.attr.colorAccent)
    }

    /**
     * With a rating of 4, indexes 0 to 3 get the tinted rated drawable, and indexes 4 to 9 get the
     * unrated drawable with the tint removed.
     */
    private fun updateImagesAndColors() {
        for ((i, starImageButton) in stars.withIndex()) {
            if (i < currentRating) {
                starImageButton.setImageResource(R.drawable.ic_rated44)
                starImageButton.imageTintList = ColorStateList.valueOf(starTintColor)
            } else {
                starImageButton.setImageResource(R.drawable.ic_notrated44)
                starImageButton.imageTintList = null
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(event)
    }

    /**
     * Only the x position is matched against each star's hit rect, and y is ignored; clicks are
     * fired directly with performClick instead of taking over the gesture.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        "onInterceptTouchEvent: ${event?.action}"
        if (event == null) {
            return super.onInterceptTouchEvent(event)
        }

        var touchedChild: View? = null
        for ((i, childView) in stars.withIndex()) {
            // The hit rect is in this layout's coordinates, the same space as event.x here.
            val rect = Rect()
            childView.getHitRect(rect)
            if (event.x > rect.left && event.x < rect.right) {
                Log.d("NewRatingSliderView", "touchedChild: $i")
                touchedChild = childView
            }
        }

        // DOWN only records the starting star; a plain tap is handled by the button's own click.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // disallow parent views to ask for touches, since this is exclusively for the rating slider.
            parent?.requestDisallowInterceptTouchEvent(true)

            lastTouchedChild = touchedChild
        } else if (event.action == MotionEvent.ACTION_UP) {
            // The click happens only when the finger lifts over a different star, so a tap on a
            // single star does not fire a second click on top of the button's own.
            if (touchedChild != lastTouchedChild) {
                touchedChild?.performClick()
            }
            lastTouchedChild = null

            parent?.requestDisallowInterceptTouchEvent(false)
        } else if (event.action == MotionEvent.ACTION_MOVE && lastTouchedChild != touchedChild) {
            touchedChild?.performClick()
            lastTouchedChild = touchedChild
        }

        return false
    }

    companion object {
        private const val INSTANCE_STATE_CURRENT_RATING = "INSTANCE_STATE_CURRENT_RATING"
        private const val INSTANCE_STATE_PARENT_PARCELABLE = "INSTANCE_STATE_PARENT_PARCELABLE"
    }
}
