/*
 * Collects a barcode typed by hand in an alert dialog and sends the text to listener. In ISBN
 * mode, an on-screen keypad of digits, X and delete writes into the text field, the soft keyboard
 * is kept from opening on focus, and the window is anchored to the bottom. Otherwise the keypad is
 * hidden, and the soft keyboard is requested once the window gains focus. barcodeDisplayString,
 * manualInputOkButtonText and isbnMode must be set before onCreateDialog, which reads them once to
 * build the title, hint, buttons and keypad visibility. Cancel, back-out and dismissal paths all
 * call onManualInputDismiss.
 */
package com.renvinia.android.add

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toolbar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.renvinia.R
import com.renvinia.android.util.OnEditorSearchActionListener

class InputDialogFragment : DialogFragment() {
    interface Listener
    {
        fun onManualInputDismiss()
        fun didInputBarcode(barcode: String)
    }

    /**
     * Every listener call is null-checked, so the dialog works with no listener and its input is
     * then dropped.
     */
    var listener: Listener? = null
    private var toolBar: Toolbar? = null
    /**
     * Used both as the field hint and inside the title text "Enter … manually:".
     */
    var barcodeDisplayString = "barcode"
    var manualInputOkButtonText  = "OK"
    /**
     * Read when the view is connected and on each resume, so changing it after creation only
     * affects the window gravity.
     */
    var isbnMode = true

    /**
     * Assigned in connectUi, so it must not be touched before onCreateDialog.
     */
    private lateinit var editText: EditText

    // These buttons are only shown in ISBN mode
    private lateinit var button1: Button
    private lateinit var button2: Button
    private lateinit var button3: Button
    private lateinit var button4: Button
    private lateinit var button5: Button
    private lateinit var button6: Button
    private lateinit var button7: Button
    private lateinit var button8: Button
    private lateinit var button9: Button
    private lateinit var button0: Button
    private lateinit var buttonX: Button
    private lateinit var buttonDel: ImageButton
    private lateinit var isbnKeyboard: LinearLayout

    /**
     * Always appends at the end, whatever the cursor position. setText moves the cursor, so it is
     * placed back at the end afterwards.
     */
    private fun addChar(character: String) {
        val existingText = editText.text.toString()
        editText.setText(existingText + character)
        // Put the cursor at the end of the string
        editText.setSelection(editText.text.length)
    }

    /**
     * Works as a backspace on the last character: "978" becomes "97". On an empty field it does
     * nothing.
     */
    private fun clear() {
        val existingText = editText.text.toString()
        if (existingText.isNotEmpty()) {
            editText.setText(existingText.subSequence(0, existingText.length -1))
            // Put the cursor at the end of the string
            editText.setSelection(editText.text.length)
        }
    }

    /**
     * Binds the keypad buttons, each to the single character it appends, and applies the mode.
     * isbnMode decides the keypad visibility and whether focusing the field opens the soft
     * keyboard.
     */
    private fun connectUi(view: View?) {
        editText = view!!.findViewById<View>(android.R.id.text1) as EditText
        editText.hint = barcodeDisplayString

        button0 = view.findViewById(R.id.button0) as Button
        button0.setOnClickListener { addChar("0") }

        button1 = view.findViewById(R.id.button1) as Button
        button1.setOnClickListener { addChar("1") }

        button2 = view.findViewById(R.id.button2) as Button
        button2.setOnClickListener { addChar("2") }

        button3 = view.findViewById(R.id.button3) as Button
        button3.setOnClickListener { addChar("3") }

        button4 = view.findViewById(R.id.button4) as Button
        button4.setOnClickListener { addChar("4") }

        button5 = view.findViewById(R.id.button5) as Button
        button5.setOnClickListener { addChar("5") }

        button6 = view.findViewById(R.id.button6) as Button
        button6.setOnClickListener { addChar("6") }

        button7 = view.findViewById(R.id.button7) as Button
        button7.setOnClickListener { addChar("7") }

        button8 = view.findViewById(R.id.button8) as Button
        button8.setOnClickListener { addChar("8") }

        button9 = view.findViewById(R.id.button9) as Button
        button9.setOnClickListener { addChar("9") }

        buttonX = view.findViewById(R.id.buttonX) as Button
        buttonX.setOnClickListener { addChar("X") }

        buttonDel = view.findViewById(R.id.buttonDel) as ImageButton
        buttonDel.setOnClickListener { clear() }

        isbnKeyboard = view.findViewById(R.id.isbnKeyboard) as LinearLayout

        if (isbnMode)
        {
            isbnKeyboard.visibility = View.VISIBLE
            // Keeps the system keyboard from covering the keypad when the field gains focus.
            editText.showSoftInputOnFocus = false
        }
        else
        {
            isbnKeyboard.visibility = View.GONE
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        if (listener != null) {
            listener!!.onManualInputDismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val R_Layout_fragment_barcode_input = R.layout.fragment_barcode_input
        @SuppressLint("InflateParams") val view = inflater.inflate(R_Layout_fragment_barcode_input, null)
        connectUi(view)

        // In non-ISBN mode, the keyboard is only requested once the window actually has focus,
        // since showSoftInput on an unfocused window may not open it.
        val viewTreeObserver: ViewTreeObserver? = view.viewTreeObserver
        viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                if (!isbnMode) {
                    editText.requestFocus()
                    val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    inputMethodManager?.showSoftInput(editText, 0)
                }
            }
        }

        val builder = AlertDialog.Builder(requireActivity())
        // Built from barcodeDisplayString at creation, so later changes to it do not retitle an
        // open dialog.
        builder!!.setTitle("Enter $barcodeDisplayString manually:")
        builder.setView(view)
        // Calls dismiss before notifying listener. The onDismiss override also notifies listener.
        builder.setNegativeButton("Cancel") { _, _ ->
            dismiss()
            if (listener != null) {
                listener!!.onManualInputDismiss()
            }
        }
        // manualInputOkButtonText is read here at creation time only.
        builder.setPositiveButton(manualInputOkButtonText) { _, _ -> reportBarcodeAndClose() }

        // The editor's onEditorSearch callback submits the text in the same way as the positive
        // button.
        editText.setOnEditorActionListener(object : OnEditorSearchActionListener() {
            override fun onEditorSearch(v: TextView) {
                reportBarcodeAndClose()
            }
        })

        builder.setOnCancelListener { if (listener != null) { listener!!.onManualInputDismiss() } }

        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (listener != null) {
            listener!!.onManualInputDismiss()
        }
    }

    /**
     * Sends the raw text, even if it is empty or partial, to didInputBarcode. dismiss() then leads
     * to onDismiss, which also calls onManualInputDismiss.
     */
    private fun reportBarcodeAndClose() {
        listener?.didInputBarcode(editText.text.toString())
        dismiss()
    }

    /**
     * The dialog window only exists once the dialog is created, so both nulls are checked. Outside
     * ISBN mode the default gravity is left unchanged.
     */
    private fun setDialogPosition() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Align the dialog to the bottom of the screen when the ISBN number keyboard is shown
                if (isbnMode) {
                    window.setGravity(Gravity.BOTTOM)
                }
            }
        }
    }

    /**
     * Runs in onResume, after onCreateDialog has created the dialog and its window.
     */
    override fun onResume() {
        super.onResume()
        setDialogPosition()
    }

}
