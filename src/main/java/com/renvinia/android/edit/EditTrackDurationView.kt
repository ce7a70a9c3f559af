/*
 * Edits a track length as separate minutes and seconds fields and converts it to and from total
 * seconds. Text that cannot be parsed counts as 0. Writing a duration splits it into minutes and
 * seconds and zero-pads each part to at least two digits. A shared focus listener selects all the
 * text when a field gains focus and re-pads it when the field loses focus.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.renvinia.javamobile.android.music.R

class EditTrackDurationView : LinearLayout {
    private lateinit var minutesEditText: EditText
    private lateinit var secondsEditText: EditText

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * Empty or overflowing text throws NumberFormatException and yields 0, so a blank field reads
     * as zero.
     */
    private fun getInt(editText: EditText): Int {
        try {
            return editText.text.toString().toInt()
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        }
        return 0
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_track_duration_view, this, true)
        orientation = VERTICAL
        setBackgroundResource(com.renvinia.R.drawable.edit_border)
        minutesEditText = findViewById(R.id.minutesEditText)
        secondsEditText = findViewById(R.id.secondsEditText)
        // mPadOnFocusListener is a property initializer, so it is already set when the constructor
        // body calls init.
        minutesEditText.onFocusChangeListener = mPadOnFocusListener
        secondsEditText.onFocusChangeListener = mPadOnFocusListener
        val label = this.findViewById<TextView>(R.id.text1)
        // The safe call leaves the label alone if the layout has no text1 view.
        label?.text = "Length"
    }

    private fun pad(int: String?): String {
        var padResult = int ?: ""
        // For example, null becomes "00" and "7" becomes "07"; strings of two or more characters
        // come back unchanged.
        while (padResult.length < 2) {
            padResult = "0$padResult"
        }
        return padResult
    }

    fun getDuration(): Int {
        var minutes = getInt(minutesEditText)
        var seconds = getInt(secondsEditText)
        // For example, minutes "3" and seconds "75" give 4 minutes and 15 seconds, so the result
        // is 255.
        if (seconds > 59) {
            minutes += seconds / 60
            seconds %= 60
        }
        return minutes * 60 + seconds
    }

    fun setDuration(duration: Int) {
        // For example, 255 splits into 4 and 15 and shows as "04" and "15"; 6000 shows as "100"
        // and "00".
        val minutes = duration / 60
        val seconds = duration % 60
        minutesEditText.setText(pad(minutes.toString()))
        secondsEditText.setText(pad(seconds.toString()))
    }

    private val mPadOnFocusListener = OnFocusChangeListener { view, hasFocus ->
        if (view === minutesEditText && hasFocus) {
            minutesEditText.selectAll()
        } else if (view === minutesEditText && !hasFocus) {
            minutesEditText.setText(pad(minutesEditText.text.toString()))
        } else if (view === secondsEditText && hasFocus) {
            secondsEditText.selectAll()
        } else if (view === secondsEditText && !hasFocus) {
            secondsEditText.setText(pad(secondsEditText.text.toString()))
        }
    }
}
