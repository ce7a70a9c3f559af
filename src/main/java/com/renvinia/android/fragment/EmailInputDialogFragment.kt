/*
 * Shows a dialog that asks for an email address, checks it with the platform email pattern, and
 * either hands it to the listener and dismisses, or keeps the dialog open with an error under the
 * field. The keyboard Done or Enter key and the Sign Up button both go through reportEmailAddress,
 * and editing the text clears the error. onCreate must run before onCreateDialog, because the
 * focus callback uses the input method manager that onCreate sets.
 */
package com.renvinia.android.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Patterns
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.renvinia.R
import com.renvinia.android.edit.SmallTextWatcher
import com.google.android.material.textfield.TextInputLayout

class EmailInputDialogFragment : RoboORMSherlockDialogFragment() {
    interface Listener {
        fun didEnterEmailAddress(fragment: EmailInputDialogFragment, email: String)
    }

    private lateinit var textInputLayout: TextInputLayout
    private lateinit var emailEditText: EditText
    private lateinit var inputMethodManager: InputMethodManager

    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val parent = requireContext()

        val builder = AlertDialog.Builder(parent)
        val activity = requireActivity()
        val inflatedView = activity.layoutInflater.inflate(R.layout.fragment_signup_email_input, null, false)

        textInputLayout = inflatedView.findViewById(R.id.textInputLayout)

        emailEditText = inflatedView.findViewById(R.id.emailEditText)

        // The keyboard is requested only once the dialog window gains focus; each later regain of
        // focus requests it again.
        inflatedView.viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                emailEditText.requestFocus()
                inputMethodManager.showSoftInput(emailEditText, 0)
            }
        }

        // An IME action with no key event (action ids above 0, such as Done) or an Enter key-down
        // both submit the text, and returning true consumes the event.
        emailEditText.setOnEditorActionListener { v, actionId, event ->
            if (event == null && actionId > 0 ||
                event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                reportEmailAddress(v.text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }
        emailEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) =
                super.beforeTextChanged(charSequence, i, i1, i2)

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) =
                super.onTextChanged(charSequence, i, i1, i2)

            override fun afterTextChanged(editable: Editable?) {
                // Runs on every edit, so a shown error disappears as soon as the user types.
                textInputLayout.error = null
            }
        })

        builder.setView(inflatedView)

        builder.setTitle("Sign up with email")
        // The empty handler only creates the button; its real click handling is set in the show
        // listener below.
        builder.setPositiveButton("Sign Up") { _, _ -> }
        builder.setNeutralButton("Cancel") { _, _ -> }
        setOnDismissListener { }
        val dialog = builder.create()
        // Replace the default click handling so the dialog stays open on invalid input
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Setting the listener directly on the button replaces AlertDialog's default click
            // handling, which would dismiss the dialog even when the address is rejected.
            positiveButton.setOnClickListener {
                reportEmailAddress(emailEditText.text.toString().trim())
            }
        }

        return dialog
    }

    private fun reportEmailAddress(string: String) {
        if (isValidEmail(string)) {
            // With no listener set, a valid address is dropped but the dialog still closes.
            listener?.didEnterEmailAddress(this, string)
            dismiss()
        } else {
            textInputLayout.error = "$string does not appear to be a valid email address"
        }
    }

    companion object {
        fun isValidEmail(target: CharSequence?): Boolean {
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }
    }
}
