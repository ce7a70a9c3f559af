/*
 * Edits a collection's display name, or creates a new named collection when existingCollection is
 * null. onStart fills the field with the current name, wires OK, Cancel and the keyboard action,
 * and opens the keyboard after a short delay. OK and the search or enter action both call save,
 * hide the keyboard and dismiss. save passes a collection to the abstract save(collection) only
 * when the name is non-empty and either differs from the old name or belongs to a newly inserted
 * collection. Subclasses provide creation and storage.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment

abstract class RenameCollectionFragment : OptionalFullscreenDialogFragment() {

    /**
     * Null means add mode; it also sets the window title.
     */
    var existingCollection: SubCollectionBase? = null

    private var editText: EditText? = null
    private var cancelButton: Button? = null
    private var okButton: Button? = null

    override fun getLayoutResourceID(): Int {
        return R.layout.fragment_collection_rename
    }

    override fun onStart() {
        super.onStart()

        editText = getViewForID(android.R.id.edit) as EditText?

        var customName = existingCollection?.displayName ?: ""

        editText?.setText(customName)
        // Puts the cursor after the existing text.
        editText?.setSelection(customName.length)

        cancelButton = getViewForID(R.id.cancelButton) as Button?
        okButton = getViewForID(R.id.okButton) as Button?

        cancelButton?.setOnClickListener {
            // Runs before dismiss, while the field still belongs to a window.
            hideKeyboard()
            this@RenameCollectionFragment.dismiss()
        }
        okButton?.setOnClickListener {
            save()
            hideKeyboard()
            this@RenameCollectionFragment.dismiss()
        }

        // Open keyboard
        editText?.postDelayed(
            {
                val IMM = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                IMM?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            },
            100
        )

        // Keyboard search action or enter key
        editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
            ): Boolean {
                // Either the search IME action or an enter key-down saves. Any other action or key
                // event returns false, so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    save()
                    hideKeyboard()
                    this@RenameCollectionFragment.dismiss()
                    return true
                }
                return false
            }
        })
    }

    private fun hideKeyboard() {
        // Hide the keyboard.
        val IMM = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        IMM?.hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    fun save() {
        val customName = editText?.text.toString()

        // todo: show some UI ?
        if (customName.isEmpty()) {
            // An empty name saves nothing, but callers still dismiss the dialog.
            return
        }

        existingCollection?.let { collection ->
            val existingName = collection.displayName
            // An unchanged name skips the save.
            if (customName != existingName) {
                collection.displayName = customName

                save(collection)
            }
        } ?: run {
            // If no collection is inserted, nothing is saved. Otherwise the new collection gets
            // the name and a fresh hash before it is passed to save.
            insertNewCollection()?.let { newCollection ->
                newCollection.displayName = customName
                newCollection.hash = CLZStringUtils.getNewConnectHash()

                save(newCollection)
            }
        }
    }

    abstract fun getSubCollectionList(): List<SubCollectionBase>

    /**
     * Returns a new collection to fill in, or null to skip creation.
     */
    abstract fun insertNewCollection(): SubCollectionBase?

    abstract fun save(collection: SubCollectionBase)

    //*************************************************************************************************
    //region OptionalFullscreenDialogFragment (overrides)

    override fun desiredDialogHeightDP(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun desiredDialogWidthDP(): Int {
        return 540
    }

    override fun windowTitle(): String {
        // The title follows the same null check that save uses to choose between rename and add.
        return if (existingCollection == null) "Add collection" else "Rename collection"
    }

    override fun dismissOnTouchOutside(): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    //endregion
}
