package com.renvinia.android.edit

import android.text.TextWatcher

/**
 * A TextWatcher for callers that only care about afterTextChanged: the two other callbacks have
 * empty bodies here.
 */
interface SmallTextWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
    }
}
