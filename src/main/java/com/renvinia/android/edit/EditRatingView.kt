/*
 * A bordered rating editor inflated from the edit_rating layout: a NewRatingSliderView, a clear
 * button and a title. value reads and writes the slider's currentRating and keeps the clear button
 * visible only while the rating is above 0; tapping that button sets the rating to 0. Rating
 * changes from the slider refresh the button and notify the optional OnValueChangedListener.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.view.NewRatingSliderView

class EditRatingView : FrameLayout, Clearable, Validatable {
    lateinit var ratingSliderView: NewRatingSliderView
    private lateinit var button: ImageButton
    private lateinit var titleTextView: TextView

    private var onValueChangedListener: OnValueChangedListener<EditRatingView>? = null


    fun setOnValueChangedListener(listener: OnValueChangedListener<EditRatingView>?) {

        onValueChangedListener = listener

    }

    var fieldTitle: String = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * fieldTitle is assigned before init because init copies it into the title once; the XML
     * constructors leave it empty.
     */
    constructor(context: Context, fieldTitle: String) : super(context) {
        this.fieldTitle = fieldTitle
        init()
    }

    private fun init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.edit_rating, this, true)

        setBackgroundResource(R.drawable.edit_border)

        ratingSliderView = this.findViewById<NewRatingSliderView>(R.id.ratingSliderView).apply {
            onRatingChangedListener = object : NewRatingSliderView.OnRatingChangedListener {
                override fun onRatingChanged(rating: Int) {
                    updateClearButtonVisibility()

                    onValueChangedListener?.onValueChanged(this@EditRatingView)
                }
            }
        }

        button = this.findViewById<ImageButton>(R.id.button).apply {
            setOnClickListener {
                value = 0
            }
        }

        titleTextView = this.findViewById<TextView>(R.id.titleTextView).apply {
            text = fieldTitle
        }

        // Runs last because it uses button, which is only assigned above; a slider starting at 0
        // hides the button.
        updateClearButtonVisibility()
    }

    override fun validateValue() {
        // do nothing
    }

    private fun updateClearButtonVisibility() {
        val value = this.value
        if (value > 0) {
            button.visibility = View.VISIBLE
        }
        else {
            button.visibility = View.GONE
        }
    }

    override fun clearValue() {
        value = 0
    }

    var value: Int
        get() = ratingSliderView.currentRating
        set(value) {
            ratingSliderView.currentRating = value

            // Updated here directly, so the button follows programmatic changes without relying on
            // the slider's callback.
            updateClearButtonVisibility()
        }
}
