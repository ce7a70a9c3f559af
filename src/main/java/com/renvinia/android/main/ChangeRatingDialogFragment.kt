/*
 * A rating picker dialog. bindViews seeds the slider from initialRating, and Clear sets the slider
 * to 0. OK sends the slider's current value to saveChangeRating, and Cancel calls
 * cancelChangeRatingDialogFragment.
 */
package com.renvinia.android.main

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.NewRatingSliderView

class ChangeRatingDialogFragment : OptionalFullscreenDialogFragment() {
    interface ChangeRatingDialogFragmentListener {
        fun saveChangeRating(dialogFragment: ChangeRatingDialogFragment, newRating: Int)
        fun cancelChangeRatingDialogFragment(dialogFragment: ChangeRatingDialogFragment)
    }

    var listener: ChangeRatingDialogFragmentListener? = null
    lateinit var ratingSliderView: NewRatingSliderView
    lateinit var clearButton: Button
    /**
     * Copied into the slider only in bindViews, so it must be set before the views are bound.
     * Later changes do not move the slider.
     */
    var initialRating: Int = 0

    override fun bindViews() {
        super.bindViews()

        ratingSliderView = getViewForID<View>(R.id.ratingSliderView) as NewRatingSliderView
        clearButton = getViewForID<View>(R.id.clearButton) as Button

        ratingSliderView.currentRating = initialRating
        clearButton.setOnClickListener {
            // Clearing only moves the slider to 0. Nothing is saved until OK is pressed.
            ratingSliderView.currentRating = 0
        }
    }

    override fun desiredDialogHeightDP(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun desiredDialogWidthDP(): Int = 400

    override fun dismissOnTouchOutside(): Boolean = true

    override fun getLayoutResourceID(): Int = R.layout.fragment_template_rating_picker

    override fun onBackPressed(): Boolean = false

    override fun setDialogButtons(dialogBuilder: AlertDialog.Builder) {
        super.setDialogButtons(dialogBuilder)

        // Reads the slider when the button is clicked, so Clear and any dragging since opening are
        // included.
        dialogBuilder.setPositiveButton("OK") { _: DialogInterface?, _: Int ->
            listener?.saveChangeRating(this@ChangeRatingDialogFragment, ratingSliderView.currentRating)
        }

        // Cancel uses the neutral slot rather than the negative one.
        dialogBuilder.setNeutralButton("Cancel") { _: DialogInterface?, _: Int ->
            listener?.cancelChangeRatingDialogFragment(this@ChangeRatingDialogFragment)
        }
    }

    override fun windowTitle(): String  = "Change Rating:"
}
