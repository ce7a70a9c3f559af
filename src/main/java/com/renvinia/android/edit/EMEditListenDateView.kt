/*
 * Wraps an EditListenDates list as an EditMultipleField row, placed above an explanatory text in a
 * vertical LinearLayout. The list's listener sends content changes to updateBackground and
 * forwards pick-date presses to the abstract pickDateButtonPushed, which subclasses implement.
 * notifyUpdated pushes a changed entry back into the list, and addEmptyListenDate and resortDates
 * pass straight through to it. The text tells the user that added dates apply to numCollectibles
 * items of collectibleName and that leaving the list empty removes all of their listen dates. The
 * row is tinted with the theme background while the list is empty and is transparent otherwise.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.renvinia.CLZUtils
import com.renvinia.R

abstract class EMEditListenDateView<T> : EditMultipleField<T> {

    /**
     * Both values are used only to word the description text.
     */
    val numCollectibles: Int
    val collectibleName: String

    private val editDateView: EditListenDates
    private val linearLayout: LinearLayout

    val listenDates: List<EditListenDate>
        get() = editDateView.listenDates

    /**
     * Called when the user selects the pick date button in an edit view.
     * @param editListenDate date of view whose pick date button was pushed.
     */
    abstract fun pickDateButtonPushed(editListenDate: EditListenDate)

    constructor(context: Context, title: String, numCollectibles: Int, collectibleName: String) : super(title) {
        this.numCollectibles = numCollectibles
        this.collectibleName = collectibleName

        // Both views must exist before updateBackground runs below, because it reads the list
        // through hasContent and recolours the layout.
        editDateView = EditListenDates(context)
        linearLayout = LinearLayout(context)
        editDateView.listener = object : EditListenDates.Listener {
            override fun onContentChanged() {
                updateBackground()
            }

            override fun pickDateButtonPushed(editListenDate: EditListenDate) {
                this@EMEditListenDateView.pickDateButtonPushed(editListenDate)
            }
        }

        updateBackground()

        linearLayout.orientation = LinearLayout.VERTICAL

        var topParams: FrameLayout.LayoutParams
        topParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        topParams.setMargins(0, CLZUtils.convertDpToPixel(4), 0, 0)
        linearLayout.addView(editDateView, topParams)

        val descTextView = TextView(context)

        // For example, with numCollectibles 3 and collectibleName "albums", this reads "Use the
        // '+' button to add extra listen dates to 3 albums.", then on a new line "If you do
        // nothing, all listen dates will be removed from 3 albums.", with "add extra listen dates"
        // and "removed" in bold.
        val body = SpannableStringBuilder()
        body.append("Use the '+' button to")

        var span: CharacterStyle
        var start: Int

        run {
            span = StyleSpan(Typeface.BOLD)
            // start is taken before the append, so the span covers exactly the appended phrase;
            // INCLUSIVE_EXCLUSIVE extends the bold to text inserted at its start but not at its
            // end.
            start = body.length
            body.append(" add extra listen dates")
            body.setSpan(span, start, body.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        body.append(" to $numCollectibles $collectibleName.\n")
        body.append("If you do nothing, all listen dates will be ")

        run {
            span = StyleSpan(Typeface.BOLD)
            start = body.length
            body.append("removed")
            body.setSpan(span, start, body.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        body.append(" from $numCollectibles $collectibleName.")

        descTextView.text = body


        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            // Adds an 8dp bottom margin under the description.
            this.setMarginsDp(0, 0, 0, 8)
        }

        linearLayout.addView(descTextView, params)
    }

    private fun updateBackground() {
        if (!hasContent()) {
            val outValue = TypedValue()
            linearLayout.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, outValue, true)
            linearLayout.setBackgroundColor(outValue.data)
        } else {
            linearLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Runs the list's validation and then reports valid in every case, so this row never blocks on
     * validity.
     */
    override fun valueIsValid(): Boolean {
        editDateView.validateValue()
        return true
    }

    override fun getViewFor(context: Context): View {
        return linearLayout
    }

    /**
     * An empty list means no content; the same test drives the background tint.
     */
    override fun hasContent(): Boolean {
        return !editDateView.listenDates.isEmpty()
    }

    override fun validateValue() {
        editDateView.validateValue()
    }

    fun addEmptyListenDate() {
        editDateView.addNewTodayListenDate()
    }

    fun notifyUpdated(editListenDate: EditListenDate) {
        editDateView.notifyUpdated(editListenDate)
    }

    fun resortDates(ascending: Boolean) {
        editDateView.resortDates(ascending)
    }
}
