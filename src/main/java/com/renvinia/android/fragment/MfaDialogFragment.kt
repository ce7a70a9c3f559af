/*
 * Collects a six-digit code through six one-character fields inside an AlertDialog and passes the
 * joined string to listener. Each field has a Watcher that keeps one character and moves focus on.
 * On the last field the Watcher submits, and a six-character entry in any field is spread across
 * all six. The delete key and focus changes always steer input to the end of what is filled, so
 * digits stay contiguous from the first field. onCreateDialog must run before onResume and the
 * public methods, because it creates myDialog and the fields they use.
 */
package com.renvinia.android.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.renvinia.CLZUtils
import com.renvinia.R

class MfaDialogFragment : RoboORMSherlockDialogFragment() {

    interface Listener {
        fun didEnterMfaCode(fragment: MfaDialogFragment, code: String)
    }

    var listener: Listener? = null
    private lateinit var myDialog: AlertDialog
    private lateinit var focusCatcher: View
    private lateinit var editText0: EditText
    private lateinit var editText1: EditText
    private lateinit var editText2: EditText
    private lateinit var editText3: EditText
    private lateinit var editText4: EditText
    private lateinit var editText5: EditText
    private lateinit var errorTextView: TextView
    private lateinit var toolbar: Toolbar

    private lateinit var allEditTexts: List<EditText>
    private var didPopUpKeyboard: Boolean = false
    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Consumes both the down and up events of the delete key, so the field's own deletion never
     * runs, but acts only on the down event so one press removes one digit; other keys fall
     * through to the field.
     */
    private val keyListener: View.OnKeyListener = object : View.OnKeyListener {
        override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    deleteLatestNumber()
                    // Example: fields "1","2","3" filled and focus on the empty fourth field; the
                    // third is cleared, and focus moves to the third, now the first empty one.
                    focusFirstEmptyEditText(v as EditText)
                }
                return true
            }
            return false
        }
    }

    /**
     * Clears the last non-empty field, scanning from the end; does nothing when every field is
     * empty. The cleared field's Watcher sees empty text and returns at once.
     */
    private fun deleteLatestNumber() {
        val reversedEditTexts = allEditTexts.reversed()

        for (editText in reversedEditTexts) {
            val text = editText.text.toString()

            if (text.length != 0) {
                editText.setText("")
                break
            }
        }
    }

    /**
     * Spreads code one character per field in order, clearing fields past its length and dropping
     * characters past the sixth. Each setText fires that field's Watcher, so "123456" fills all
     * six and the last field's Watcher submits.
     */
    private fun paste(code: String) {
        var remainingCode = code
        for (editText in allEditTexts) {
            if (remainingCode.length > 0) {
                val front = remainingCode.substring(0, 1)
                editText.setText(front)
                remainingCode = remainingCode.substring(1)
            } else {
                editText.setText("")
            }
        }
    }

    /**
     * Each cleared field's Watcher returns early on empty text, so focus does not move.
     */
    fun clearInput() {
        for (editText in allEditTexts) {
            editText.setText("")
        }
    }

    /**
     * nextEditText is null only for the last field, which makes that field submit instead of
     * advancing focus.
     */
    private inner class Watcher(val myEditText: EditText, val nextEditText: EditText?) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            val text = myEditText.text.toString()

            // Six characters in one field, such as a pasted code, are redistributed by paste
            // rather than truncated.
            if (text.length == 6) {
                paste(text)
                return
            } else if (text.length > 0) {
                if (text.length > 1) {
                    val firstLetter = text.substring(0, 1)
                    // Keeps only the first character, e.g. "37" becomes "3"; this setText
                    // re-enters the Watcher with one character, and that call advances focus.
                    myEditText.setText(firstLetter)
                    return
                }
            } else {
                return
            }

            val nextEditTextFinal = nextEditText
            if (nextEditTextFinal != null) {
                nextEditTextFinal.requestFocus()
            } else {
                // Focus moves to focusCatcher so no field stays focused once the code is complete.
                myEditText.clearFocus()
                focusCatcher.requestFocus()
                submitMfaCode()

            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Focuses the first empty field unless it is already target, then stops. If every field is
     * filled, focus goes to the last field with the cursor at its end. That selection is posted so
     * it runs after the focus change.
     */
    fun focusFirstEmptyEditText(target: EditText?) {

        val reversedEditTexts = allEditTexts.last()

        for (editText in allEditTexts) {
            val text = editText.text.toString()

            if (text.length == 0) {
                if (editText != target) {
                    editText.requestFocus()
                    editText.setSelection(editText.getText().toString().length)
                    break
                } else {
                    break
                }
            } else {
                if (editText == reversedEditTexts) {
                    reversedEditTexts.requestFocus()
                    reversedEditTexts.post(Runnable { reversedEditTexts.setSelection(reversedEditTexts.getText().toString().length) })
                }
            }
        }
    }

    /**
     * Tapping any field sends focus to the first empty one, so digits cannot be entered out of
     * order; the redirected field's own callback then finds itself as target and stops.
     */
    private val myOnFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            val editText = v as? EditText
            if (hasFocus && editText != null) {
                focusFirstEmptyEditText(editText)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requires the fragment to be attached to an activity; otherwise the cast of null throws.
        inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        super.onCreate(savedInstanceState)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_mfa, null) as ViewGroup
        focusCatcher = view.findViewById(R.id.focusCatcher)
        editText0 = view.findViewById(R.id.editText0)
        editText1 = view.findViewById(R.id.editText1)
        editText2 = view.findViewById(R.id.editText2)
        editText3 = view.findViewById(R.id.editText3)
        editText4 = view.findViewById(R.id.editText4)
        editText5 = view.findViewById(R.id.editText5)
        errorTextView = view.findViewById(R.id.errorTextView)

        // Order here is digit order for paste, deleteLatestNumber, focusFirstEmptyEditText and
        // submitMfaCode.
        allEditTexts = listOf(editText0, editText1, editText2, editText3, editText4, editText5)

        for (editText in allEditTexts) {
            editText.onFocusChangeListener = myOnFocusChangeListener
            editText.setOnKeyListener(keyListener)
        }

        val viewTreeObserver = view.getViewTreeObserver()
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                // didPopUpKeyboard limits this to the first time the dialog window gains focus, so
                // later focus returns do not reset the cursor or reopen the keyboard.
                if (hasFocus && didPopUpKeyboard == false) {
                    didPopUpKeyboard = true
                    editText0.requestFocus()
                    editText0.setSelection(editText0.length())
                    inputMethodManager.showSoftInput(editText0, 0)
                }
            }
        })

        toolbar = view.findViewById(R.id.toolbar)

        // Chains each field to the next one; the last gets null so completing it submits.
        val watcher0 = Watcher(editText0, editText1)
        editText0.addTextChangedListener(watcher0)

        val watcher1 = Watcher(editText1, editText2)
        editText1.addTextChangedListener(watcher1)

        val watcher2 = Watcher(editText2, editText3)
        editText2.addTextChangedListener(watcher2)

        val watcher3 = Watcher(editText3, editText4)
        editText3.addTextChangedListener(watcher3)

        val watcher4 = Watcher(editText4, editText5)
        editText4.addTextChangedListener(watcher4)

        val watcher5 = Watcher(editText5, null)
        editText5.addTextChangedListener(watcher5)

        toolbar.setTitle("Two-Factor Authentication")

        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        // The real click handling is set in onResume
        builder.setPositiveButton("Verify") { _: DialogInterface, _: Int ->
        }

        builder.setNeutralButton("Cancel") { _: DialogInterface, _: Int ->
        }

        val myDialog_local = builder.create()
        // Kept in a field so onResume can reach the Verify button after the dialog is shown.
        myDialog = myDialog_local
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return myDialog_local
    }

    override fun onResume() {
        super.onResume()
        // This code here is used instead of the
        // "builder.setPositiveButton" for the dialog buttons so we
        //  can disable the dismiss function of the dialog onClick. Otherwise,
        //  the dialog goes away even if there is bad input.
        val verifyButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE)
        verifyButton?.setOnClickListener { v: View? ->
            submitMfaCode()
        }

        // Copies the window's current attributes first so only the width, 320 dp in pixels,
        // changes.
        val layoutParams = WindowManager.LayoutParams()

        val window = dialog?.window

        if (window != null) {
            layoutParams.copyFrom(window.getAttributes())
            layoutParams.width = CLZUtils.convertDpToPixel(320)
            window.attributes = layoutParams
        }
    }

    /**
     * The error stays visible until the next submitMfaCode hides it.
     */
    fun showError() {
        errorTextView.visibility = View.VISIBLE
    }

    fun submitMfaCode() {
        // Hides any earlier error before each attempt; the caller shows it again through showError
        // if needed.
        errorTextView.visibility = View.GONE
        val builder = StringBuilder()
        for (editText in allEditTexts) {
            val text = editText.text.toString()
            builder.append(text)
        }

        // The code can be shorter than six characters when Verify is pressed with empty fields;
        // nothing happens when listener is null.
        listener?.didEnterMfaCode(this, builder.toString())
    }
}
