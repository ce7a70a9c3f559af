/*
 * Wraps an EditText, found by the id android.R.id.text1 inside the inflated layout, and converts
 * between its text and a BigDecimal price through PriceStringUtils. When the field loses focus,
 * validateInput parses the typed text and writes the result back through setPrice. The field then
 * shows the formatted price, or is emptied when parsing gives null.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.renvinia.R
import com.renvinia.android.util.PriceStringUtils
import java.math.BigDecimal

open class PriceEditView : FrameLayout {
	/**
	 * Resolved on first access, which comes after init has inflated the layout into this frame.
	 * Kotlin's lazy caches the result, so a null from a missing id stays null.
	 */
	protected val editText: EditText? by lazy {
		findViewById<EditText>(android.R.id.text1)
	}

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		init()
	}

	private fun init() {
		View.inflate(context, layoutResourceId, this)

		editText?.setOnFocusChangeListener { _, hasFocus ->
			if (!hasFocus) validateInput()
		}
	}

	open val layoutResourceId: Int
		get() = R.layout.price_edit_view

	fun getPrice(): BigDecimal? {
		// If editText is null, Kotlin's nullable toString yields the text "null", and that text
		// goes to the parser.
		val priceString = editText?.text.toString()
		return PriceStringUtils.toDecimalReplaceCommasWithPeriods(priceString)
	}

	fun setPrice(price: BigDecimal?) {
		if (price != null) {
			editText?.setText(PriceStringUtils.toString(price))
		} else {
			editText?.setText(null)
		}
	}

	open fun clear() {
		setPrice(null)
	}

	fun validateInput() {
		val price = getPrice()
		if (price != null) {
			setPrice(price)
		} else {
			setPrice(null)
		}
	}

}
