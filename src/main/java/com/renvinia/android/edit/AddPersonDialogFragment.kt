/*
 * Collects a person's display name and sort name in a dialog and hands both to a listener once the
 * user confirms. onStart looks up the layout's views each time the dialog starts and wires the add
 * button. Only when the display-name field is a new view instance does it seed that field with
 * initialName and keep the sort-name field regenerated on every display-name edit. An empty
 * display name shows an error dialog and leaves this dialog open. Otherwise the dialog dismisses
 * itself and then calls the listener. personTypeString fills both the button label and the window
 * title, so it should be set before the dialog starts.
 */
package com.renvinia.android.edit

import android.text.Editable
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment

class AddPersonDialogFragment : OptionalFullscreenDialogFragment() {

    private var displayNameEditText: EditText? = null
    private var sortNameEditText: EditText? = null
    private var addPersonButton: Button? = null

    var personTypeString: String = ""
    /**
     * Read only when a new display-name view is bound in onStart, so changing it afterwards has no
     * visible effect on that view.
     */
    var initialName: String? = null

    interface Listener {
        fun addPersonDialogFragmentDidPick(
            dialogFragment: AddPersonDialogFragment,
            personDisplayName: String,
            personSortName: String
        )
    }

    var listener: Listener? = null

    override fun getLayoutResourceID() = R.layout.fragment_add_person

    override fun onStart() {
        super.onStart()

        // The previous reference lets onStart tell a freshly inflated field from a restart of the
        // same one, so the watcher is attached once per view and user edits are not reset to
        // initialName.
        val previousDisplayNameEditText = displayNameEditText
        displayNameEditText = getViewForID(R.id.displayNameEditText) as? EditText
        sortNameEditText = getViewForID(R.id.sortNameEditText) as? EditText
        addPersonButton = getViewForID(R.id.addPersonButton) as? Button

        addPersonButton?.setOnClickListener {
            val displayName = displayNameEditText?.text?.toString() ?: ""
            val sortName = sortNameEditText?.text?.toString() ?: ""

            // Only the display name is required; an empty sort name is passed on as "".
            if (displayName.isEmpty()) {
                val dialog = ThreeButtonDialogFragment.newInstance("Error", "Please enter a display name")
                dialog.show(childFragmentManager)
            } else {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                dismiss()
                listener?.addPersonDialogFragmentDidPick(
                    this@AddPersonDialogFragment,
                    displayName,
                    sortName
                )
            }
        }

        addPersonButton?.text = "Add $personTypeString"
        if (displayNameEditText !== previousDisplayNameEditText) {
            displayNameEditText?.setText(initialName)

            // Fills the sort-name field from the seeded display name before the watcher exists,
            // since the watcher only reacts to later edits.
            triggerSortnameGenerate()

            displayNameEditText?.addTextChangedListener(object : SmallTextWatcher {
                override fun afterTextChanged(s: Editable) {
                    triggerSortnameGenerate()
                }
            })
        }
    }

    private fun triggerSortnameGenerate() {
        // Replaces whatever is in the sort-name field on every display-name change; an empty or
        // missing display name is passed to the generator as "".
        sortNameEditText?.setText(CLZStringUtils.generatePersonSortName(displayNameEditText?.text?.toString() ?: ""))
    }

    override fun windowTitle(): String {
        return "Add $personTypeString"
    }

    override fun dismissOnTouchOutside() = true

    override fun desiredDialogWidthDP() = 540

    override fun desiredDialogHeightDP() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onBackPressed(): Boolean {
        return false
    }

}
