/*
 * Provides a search bar with a clear button and an optional camera button, and reports text
 * changes, submitted searches, clears and camera taps to two optional listeners. All wiring
 * happens in inflateView, which each constructor calls after property initializers have run, so
 * textChangedListener already exists when it is attached. A text watcher and setQuery keep the
 * clear button's visibility and the text size in step with whether the query is empty. Focus
 * changes on the inner edit text toggle the cursor and are forwarded to a listener saved by the
 * overridden setOnFocusChangeListener.
 */
package com.renvinia.android.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.CollapsibleActionView
import com.renvinia.R
import com.renvinia.android.util.ContextUtils

class CLZSearchView : LinearLayout, CollapsibleActionView {
    interface OnTextChangeListener {
        fun onTextChanged(searchViewWidget: CLZSearchView, text: String)
    }

    interface CLZSearchViewListener {
        fun didSearch(searchViewWidget: CLZSearchView, query: String)
        fun onQueryCleared(searchViewWidget: CLZSearchView)
        fun cameraButtonClicked(searchViewWidget: CLZSearchView)
    }

    private var onSearchListener: CLZSearchViewListener? = null
    private var onTextChangeListener: OnTextChangeListener? = null
    private lateinit var searchBar: CLZEditText
    private lateinit var clearSearchImageButton: ImageButton
    private lateinit var cameraImageButton: ImageButton
    /**
     * Holds the listener passed to setOnFocusChangeListener; only the inner searchBar's focus
     * changes reach it.
     */
    private var mOnFocusChangeListener: OnFocusChangeListener? = null

    constructor(context: Context?) : super(context) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        inflateView()
    }

    private fun inflateView() {
        inflate(context, R.layout.clzsearchview, this)

        searchBar = findViewById<View>(android.R.id.text1) as CLZEditText
        clearSearchImageButton = findViewById<View>(android.R.id.button1) as ImageButton
        cameraImageButton = findViewById<View>(android.R.id.button2) as ImageButton

        searchBar.addTextChangedListener(textChangedListener)

        searchBar.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            val success: Boolean
            // Either the IME search action or an Enter key-down counts as a submit; returning
            // false otherwise leaves other actions to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                success = true
                if (onSearchListener != null) {
                    onSearchListener!!.didSearch(this@CLZSearchView, query.toString())
                }
                // Dropping focus after a submit hides the cursor through the focus listener below.
                searchBar.clearFocus()
            } else {
                success = false
            }
            success
        })

        clearSearchImageButton.setOnClickListener{
            // setText(null) empties the bar and fires textChangedListener, so onTextChangeListener
            // hears the empty string before onQueryCleared is called.
            searchBar.setText(null)
            updateClearButtonVisibility()
            if (onSearchListener != null) {
                onSearchListener!!.onQueryCleared(this@CLZSearchView)
            }
        }


        searchBar.setOnFocusChangeListener { v, hasFocus ->
            // Show the cursor only while focused
            searchBar.isCursorVisible = hasFocus

            // Also call the original focus change listener if there was one
            if (mOnFocusChangeListener != null) {
                mOnFocusChangeListener!!.onFocusChange(v, hasFocus)
            }
        }

        cameraImageButton.setOnClickListener{
            if (onSearchListener != null) {
                onSearchListener!!.cameraButtonClicked(this@CLZSearchView)
            }
        }

        // Checked once at inflation; the button's visibility is not revisited later.
        if (ContextUtils.canScanBarcodes(context)) {
            cameraImageButton.visibility = VISIBLE
        } else {
            cameraImageButton.visibility = GONE
        }


        updateClearButtonVisibility()
        updateTextSize()
    }

    /**
     * current keeps the text from just before each edit, so edits that leave the string unchanged
     * skip the notification while the text size is still refreshed.
     */
    private val textChangedListener = object : TextWatcher {
        private var current = ""
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            current = s.toString()
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (current != s.toString()) {
                updateClearButtonVisibility()
                if (onTextChangeListener != null) {
                    onTextChangeListener!!.onTextChanged(this@CLZSearchView, searchBar.text.toString())
                }
            }
            updateTextSize()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private fun updateClearButtonVisibility() {
        clearSearchImageButton.visibility = if (TextUtils.isEmpty(query)) GONE else VISIBLE
    }

    private fun updateTextSize() {
        // 12dip while empty, which is when the hint shows, and 16dip once any text is present.
        if (query.length == 0) {
            searchBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        } else {
            searchBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }
    }

    override fun clearFocus() {
        super.clearFocus()

        searchBar.clearFocus()
    }

    /**
     * Falls back to an empty string when the edit text has no text, so callers never see null.
     */
    val query: CharSequence
        get() = searchBar.text ?: ""

    fun setQuery(query: CharSequence?) {
        // The watcher is detached around the programmatic set so onTextChangeListener is not told
        // of it, and the two update calls below redo its visual work by hand.
        searchBar.removeTextChangedListener(textChangedListener)
        searchBar.setText(query)
        searchBar.addTextChangedListener(textChangedListener)

        updateClearButtonVisibility()
        updateTextSize()
    }

    fun setOnSearchListener(onSearchListener: CLZSearchViewListener?) {
        this.onSearchListener = onSearchListener
    }

    fun setOnTextChangeListener(onTextChangeListener: OnTextChangeListener?) {
        this.onTextChangeListener = onTextChangeListener
    }


    override fun onActionViewCollapsed() {

    }

    override fun onActionViewExpanded() {
        // Widening to MATCH_PARENT when expanded as an action view lets the bar span the available
        // width.
        val lp = layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams = lp
        requestLayout()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back only clears focus here; the key is still passed on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            searchBar.clearFocus()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // onKeyPreIme runs before the input method sees the key, so Back clears focus even while
        // the keyboard is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            searchBar.clearFocus()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setCursorToEnd() {
        // For text "abc" the selection lands at index 3, after the last character; null text puts
        // it at 0.
        val max = if (searchBar.text != null) searchBar.text!!.length else 0
        searchBar.setSelection(max)
    }

    fun setHintText(hintText: String) {
        searchBar.hint = hintText
    }

    /**
     * Overriding this keeps the listener off the layout itself; it is stored and invoked from
     * searchBar's focus listener instead.
     */
    override fun setOnFocusChangeListener(listener: OnFocusChangeListener) {
        // Outside callers set the onFocusChangeListener, if called it needs to be used at some point.
        // Save it for later
        mOnFocusChangeListener = listener
    }
}
