/*
 * A dialog either names a new sub-collection or renames existingSubCollection in place; subclasses
 * supply the layout, the list to check names against, a blank entity and persistence. A null
 * existingSubCollection selects the add mode, and a non-null one selects rename. The Done button
 * and the keyboard's Done action both go through tryToSaveChanges. That method rejects an empty or
 * duplicate trimmed name with an error dialog; otherwise it saves, notifies the listener and
 * dismisses. The soft keyboard is forced up once, the first time the dialog window gains focus.
 */
package com.renvinia.android.managecollections

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment

abstract class NewOrRenameCollectionFragment : RoboORMSherlockDialogFragment() {

    var existingSubCollection: SubCollectionBase? = null
    var listener: Listener? = null

    private lateinit var inputMethodManager: InputMethodManager
    /**
     * Guards the focus listener so that the keyboard is shown only once per fragment instance.
     */
    private var didPopUpKeyboard: Boolean = false

    private lateinit var toolbar: Toolbar
    private lateinit var editText: EditText
    private lateinit var myDialog: AlertDialog

    abstract fun getSubCollections(): List<SubCollectionBase>

    abstract fun insertNewSubCollection(): SubCollectionBase

    interface Listener {
        fun newOrRenameCollectionsFragmentDidSaveChanges(fragment: NewOrRenameCollectionFragment, collection: SubCollectionBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val parent = inflater.inflate(getLayoutResourceId(), null) as ViewGroup

        // The code waits for window focus because showSoftInput only takes effect once the window
        // can receive input focus.
        parent.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus: Boolean ->
            if (hasFocus && !didPopUpKeyboard) {
                didPopUpKeyboard = true
                editText.requestFocus()
                // Places the cursor after any prefilled name.
                editText.setSelection(editText.length())
                inputMethodManager.showSoftInput(editText, 0)
            }
        }

        // The subclass hook receives the root before the toolbar and editText are looked up.
        layoutInflated(parent)

        toolbar = parent.findViewById(R.id.toolbar)
        editText = parent.findViewById(R.id.editText)
        editText.setOnEditorActionListener { v, actionId, event ->
            if ((actionId and EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                tryToSaveChanges()
                true
            } else {
                false
            }
        }

        // A local copy allows a smart cast of the mutable property to non-null.
        val existingSubCollection = existingSubCollection

        if (existingSubCollection == null) {
            toolbar.title = "Add Collection"
        } else {
            toolbar.title = "Rename Collection"
            editText.setText(existingSubCollection.displayName)
        }

        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        alertDialogBuilder.setView(parent)
        // These handlers are left empty because AlertDialog buttons dismiss on click. onResume
        // replaces the positive one so that a failed validation keeps the dialog open.
        alertDialogBuilder.setPositiveButton("Done") { _, _ -> }
        alertDialogBuilder.setNeutralButton("Cancel") { _, _ -> }

        myDialog = alertDialogBuilder.create()
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return myDialog
    }

    override fun onResume() {
        super.onResume()

        // getButton returns null until the dialog has been shown; by onResume the DialogFragment
        // has shown it.
        myDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { tryToSaveChanges() }
    }

    private fun tryToSaveChanges() {
        val subCollections = getSubCollections()
        val editingExistingSubCollection = existingSubCollection
        // The check includes the collection being renamed, and the rename branch excuses that case
        // through collectionNameIsEqual.
        val doesAnotherSubCollectionHaveTheName = subCollections.any { it.displayName == getEnteredTitle() }

        if (editingExistingSubCollection != null) {
            val collectionNameIsEqual = getEnteredTitle() == editingExistingSubCollection.displayName

            if (getEnteredTitle().isEmpty()) {
                showEmptyTitleDialog()
            } else if (!collectionNameIsEqual && doesAnotherSubCollectionHaveTheName) {
                showAlreadyExistsDialog()
            } else {
                editingExistingSubCollection.displayName = getEnteredTitle()

                save(editingExistingSubCollection)

                val listener = listener
                if (listener != null) {
                    listener.newOrRenameCollectionsFragmentDidSaveChanges(
                            this@NewOrRenameCollectionFragment, editingExistingSubCollection
                    )
                }

                dismiss()
            }

            return
        }

        if (getEnteredTitle().isEmpty()) {
            showEmptyTitleDialog()
            return
        }

        if (doesAnotherSubCollectionHaveTheName) {
            showAlreadyExistsDialog()
            return
        }

        // The rank equals the current count, so with 3 existing collections the new one gets
        // sortRank 3, after ranks 0 to 2 when those are in use.
        val sortRank = subCollections.size
        val insertedSubCollection = insertNewSubCollection()
        insertedSubCollection.displayName = getEnteredTitle()
        insertedSubCollection.hash = CLZStringUtils.getNewConnectHash()
        insertedSubCollection.sortRank = sortRank

        save(insertedSubCollection)

        val listener = listener

        listener?.newOrRenameCollectionsFragmentDidSaveChanges(this@NewOrRenameCollectionFragment, insertedSubCollection)

        dismiss()
    }

    /**
     * Persists the entity after either a rename or a creation.
     */
    abstract fun save(collection: SubCollectionBase)

    /**
     * The layout must contain views with ids toolbar and editText, which onCreateDialog looks up.
     */
    protected abstract fun getLayoutResourceId(): Int

    /**
     * Called with the inflated root before the dialog is built; the default does nothing.
     */
    open fun layoutInflated(layout: View) {

    }

    private fun showEmptyTitleDialog() {
        // Shown as a child dialog, so this dialog stays open for the user to correct the name.
        ThreeButtonDialogFragment.newInstance("Error", "Please enter a title for the collection").show(childFragmentManager)
    }

    private fun showAlreadyExistsDialog() {
        ThreeButtonDialogFragment.newInstance("Error", "A collection named '${getEnteredTitle()}' already exists").show(childFragmentManager)
    }

    private fun getEnteredTitle(): String {
        // Trimming makes whitespace-only input count as empty and ignores surrounding spaces in
        // duplicate checks.
        return editText.text.toString().trim()
    }
}
