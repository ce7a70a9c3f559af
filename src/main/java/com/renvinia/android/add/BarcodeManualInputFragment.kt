/*
 * Hosts a single text field for typing a barcode and hands the submitted text to a Listener.
 * onViewCreated wires everything up: it finds the field in the inflated layout, gives it the
 * companion's clear button, filters every edit down to validCharacters, and hooks up the keyboard
 * action that submits. The view fields are lateinit, so focusKeyboardOnSearchField and clearFocus
 * may only be called after onViewCreated has run.
 */
package com.renvinia.android.add

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.renvinia.R
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.google.android.material.textfield.TextInputLayout

open class BarcodeManualInputFragment : RoboORMSherlockFragment() {

    protected var hardwareKeyboardAttached: Boolean = false
    protected lateinit var searchEditText: EditText
    protected lateinit var textInputLayout: TextInputLayout

    /**
     * Characters kept by the edit filter; subclasses can override this to accept more than the ten
     * digits.
     */
    open val validCharacters = setOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
    open val searchFieldHintText = "barcode"

    /**
     * Receives submitted text; while it is null, submissions go nowhere, though the
     * hardware-keyboard path still clears the field.
     */
    var listener: Listener? = null

    fun focusKeyboardOnSearchField(shouldOpenKeyboard: Boolean) {
        searchEditText.requestFocus()
        
        // The soft keyboard is requested only when the fragment has a context and the input
        // service resolves; otherwise the call only moves focus.
        if (shouldOpenKeyboard) {
            (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { inputMethodManager ->
                inputMethodManager.showSoftInput(searchEditText, 0)
            }
        }
    }

    fun clearFocus() {
        if (searchEditText.hasFocus()) {
            searchEditText.clearFocus()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_barcode_manually, container, false)
    }

    override fun onPause() {
        super.onPause()
        searchEditText.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Compared against the same configuration value that the editor-action handler reads again
        // on each submit.
        hardwareKeyboardAttached = resources?.configuration?.hardKeyboardHidden == 1

        textInputLayout = view.findViewById(R.id.textInputLayout)
        textInputLayout.hint = searchFieldHintText
        searchEditText = view.findViewById(R.id.searchEditText)

        addClearEndButton(textInputLayout)

        searchEditText.setOnEditorActionListener { _, _, _ ->
            val s = searchEditText.text.toString()
            // On the hardware-keyboard path, the field is cleared after every submit whatever the
            // listener returns, so the next typed or scanned code starts fresh; empty text is
            // never passed on.
            if (resources?.configuration?.hardKeyboardHidden == 1) { // Hardware keyboard is attached.
                if (s.isNotEmpty()) {
                    listener?.shouldSearch(s)
                }
                searchEditText.setText("") // Clear for next input.
            } else {
                // With a soft keyboard, the text stays in the field when the listener returns
                // false or is absent, leaving it for the user to correct.
                if ((s.isNotEmpty()) && listener?.shouldSearch(s) == true) {
                    searchEditText.setText("") // Clear for next input.
                }
            }
            true
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

            // Strips every character not in validCharacters, so typing or pasting "12-34a" leaves
            // "1234". The setText call fires this watcher again, but that second pass finds
            // nothing to strip and stops. The cursor is moved to the end because replacing the
            // text resets it.
            override fun afterTextChanged(editable: Editable) {
                val s = editable.toString()
                val sCondensedBuilder = StringBuilder()
                for (c in s) {
                    if (validCharacters.contains(c)) {
                        sCondensedBuilder.append(c)
                    }
                }
                val sCondensed = sCondensedBuilder.toString()
                if (s != sCondensed) {
                    searchEditText.setText(sCondensed)
                    searchEditText.setSelection(searchEditText.text.length)
                }
            }
        })
    }

    interface Listener {
        /**
         * Return true if search should continue
         */
        fun shouldSearch(s: String) : Boolean
    }

    // ---------------------------------------------------------------------------------------------
    // static methods
    // ---------------------------------------------------------------------------------------------
    companion object {
        /**
         * Works on any TextInputLayout whose editText is already attached. The icon is only set
         * once the text changes, so a layout that starts with text shows no clear button until its
         * next edit.
         */
        fun addClearEndButton(textInputLayout: TextInputLayout) {
            textInputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            textInputLayout.setEndIconTintList(ColorStateList.valueOf(ContextCompat.getColor(textInputLayout.context, R.color.textColorSecondary)))

            // Clearing the text also triggers the watcher below, which then removes the icon.
            textInputLayout.setEndIconOnClickListener {
                val editText = textInputLayout.editText ?: return@setEndIconOnClickListener
                editText.setText("")
                editText.requestFocus()
            }

            textInputLayout.editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        // The icon is shown only while the text is non-empty, and removed for
                        // empty or null text.
                        if (it.isNotEmpty()) {
                            val typedValue = TypedValue()
                            // Tints the clear icon with the theme's textColorSecondary, read
                            // through its colour resource or else typedValue.data.
                            textInputLayout.context.theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)

                            ContextCompat.getDrawable(textInputLayout.context, R.drawable.ic_clear)?.let { drawable ->
                                DrawableCompat.setTint(drawable, if (typedValue.resourceId != 0) ContextCompat.getColor(textInputLayout.context, typedValue.resourceId) else typedValue.data)
                                textInputLayout.endIconDrawable = drawable
                            }
                        } else {
                            textInputLayout.endIconDrawable = null
                        }
                    } ?: run {
                        textInputLayout.endIconDrawable = null
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
    }
}
