/*
 * Pairs a multi-value field with the layout parameters used to place it, defaulting to
 * getStandardMarginParams() when none are given.
 */
package com.renvinia.android.edit

import android.widget.LinearLayout

class EditFieldMarginCombo<T> {
	val field: EditMultipleField<T>
	var parameters: LinearLayout.LayoutParams

	constructor(field: EditMultipleField<T>) {
		this.field = field
		this.parameters = getStandardMarginParams()
	}

	constructor(field: EditMultipleField<T>, parameters: LinearLayout.LayoutParams) : this(field) {
		this.parameters = parameters
	}
}
