/*
 * Shows a create-or-edit dialog for one look-up item of a pick list, while subclasses supply the
 * fields and the checks for empty, changed and duplicate values. The pick list identifier, query
 * string and hide-warning flag can be set before onCreate; they wait in temp fields and then move
 * into an activity-scoped view model backed by a SavedStateHandle. In onResume the positive button
 * gets its own click listener. That listener validates the input and shows an error dialog, or it
 * saves the item and re-saves every collectible that uses it. It then sets the activity result and
 * dismisses the dialog.
 */
package com.renvinia.android.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.pojo.ManagePickListInfo
import java.util.Locale

abstract class ManagePickListDetailFragment : OptionalFullscreenDialogFragment() {
    /**
     * Both error dialogs call this from their negative button, so the host closes this fragment
     * rather than the fragment dismissing itself.
     */
    fun interface ManagePickListDetailFragmentListener {
        fun requestClose(fragment: ManagePickListDetailFragment)
    }

    val pickListInfoProvider: PickListInfoProvider = CLZApplication.instance.pickListInfoProvider
    val database: Database = CLZApplication.instance.database
    val appConstants: AppConstants = CLZApplication.instance.appConstants

    var managePickListDetailFragmentListener: ManagePickListDetailFragmentListener? = null

    /** The look-up items of all values in the field the detail screen was opened from. */
    var existingLookupItems: List<LookUpItem>? = null

    // Hold values set before the view model is available
    private var tempManagePickListIdentifier: String? = null
    private var tempQueryString: String? = null

    /**
     * This is assigned only in onCreate. Writers check isInitialized first, and readers fall back
     * to it only when the matching temp value is null.
     */
    private lateinit var viewModel: MyViewModel
    private var tempHideWarning: Boolean? = null

    private var _lookUpItem: LookUpItem? = null

    /**
     * The order matters: the baseline goes to recordInitialValues before fillFields shows the
     * values, so didValuesChange later compares the user's edits against the item as it was set.
     */
    open var lookUpItem: LookUpItem?
        get() = _lookUpItem
        set(lookUpItem) {
            _lookUpItem = lookUpItem

            recordInitialValues()

            fillFields()
        }

    var collectible: Collectible? = null

    protected abstract fun recordInitialValues()

    protected abstract fun fillFields()

    protected abstract val firstEditText: EditText
    protected abstract fun getEnteredDisplayName(): String?
    protected abstract fun setChanges()
    protected abstract fun didValuesChange(): Boolean
    protected abstract fun didChangeIdentifyingFields(): Boolean
    protected abstract fun lookupItemExists(): Boolean
    protected abstract fun hasEmptyField(): Boolean

    private var mWarningTextView: TextView? = null

    /**
     * A pending temp identifier wins over the view model's. After onCreate the temp is cleared, so
     * the stored identifier is used. Without any identifier the result is null.
     */
    val managePickListInfo: ManagePickListInfo?
        get() {
            val managePickListIdentifier = tempManagePickListIdentifier ?: viewModel.managePickListInfoIdentifier
            if (managePickListIdentifier != null) {
                return pickListInfoProvider.getPickListInfoForIndentifier(managePickListIdentifier)
            }
            return null
        }

    /**
     * Only the identifier is kept, so the info is looked up again from the provider on every read
     * and survives through the saved state.
     */
    fun setManagePickListInfo(managePickListInfo: ManagePickListInfo) {
        if (this::viewModel.isInitialized) {
            viewModel.managePickListInfoIdentifier = managePickListInfo.identifier
        } else {
            tempManagePickListIdentifier = managePickListInfo.identifier
        }
    }

    /**
     * Same pattern as the identifier: the temp value is used until onCreate copies it into the
     * view model and clears it.
     */
    var queryString: String?
        get() = tempQueryString ?: viewModel.queryString
        set(value) {
            if (this::viewModel.isInitialized) {
                viewModel.queryString = value
            } else {
                tempQueryString = value
            }
        }

    protected fun getEditTextForID(resID: Int): EditText {
        return getViewForID<View>(resID) as EditText
    }

    protected override fun desiredDialogWidthDP(): Int {
        return 372
    }

    protected override fun desiredDialogHeightDP(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    protected override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to the activity, so its SavedStateHandle values outlive this
        // fragment instance.
        viewModel = requireActivity().run {
            ViewModelProvider(this).get(MyViewModel::class.java)
        }

        // Each pending value is copied once and then nulled, so later reads go to the view model
        // instead of a stale temp.
        tempManagePickListIdentifier?.let {
            viewModel.managePickListInfoIdentifier = it
            tempManagePickListIdentifier = null
        }

        tempQueryString?.let {
            viewModel.queryString = it
            tempQueryString = null
        }

        tempHideWarning?.let {
            viewModel.hideWarning = it
            tempHideWarning = null
        }

        setHasOptionsMenu(false)

        // These use the same tags as the two show methods, so dialogs the child fragment manager
        // brings back get their listeners again.
        ThreeButtonDialogFragment.bindListener(childFragmentManager, FRAGMENT_TAG_DIALOG_ALEADY_EXISTS, mAlreadyExistsDialogListener)
        ThreeButtonDialogFragment.bindListener(childFragmentManager, fragmentTagDialogEmpty, mEmptyDisplayNameDialogListener)
    }

    /**
     * The flag accumulated across saves is reported with result code 578. Nothing happens if the
     * fragment is no longer attached.
     */
    private fun saveActivityResults() {
        val activity = activity ?: return

        val intent = Intent()
        intent.putExtra("RESULT_KEY_DID_CHANGE", viewModel.didChange)
        activity.setResult(578, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.clear()
        inflater.inflate(R.menu.managepicklist_details, menu)
    }

    /**
     * These handlers are empty; onResume replaces the positive button's click listener so that a
     * failed check can keep the dialog open.
     */
    protected override fun setDialogButtons(dialogBuilder: AlertDialog.Builder) {
        dialogBuilder
                .setPositiveButton("OK") { _ : DialogInterface, _ : Int -> }
                .setNegativeButton("Cancel") { _ : DialogInterface, _ : Int -> }
    }

    /**
     * A null lookUpItem means a new item is being created, so the prefix switches between "New"
     * and "Edit".
     */
    public override fun windowTitle(): String {
        return if (lookUpItem == null) {
            "New ${managePickListInfo?.title}"
        } else {
            "Edit ${managePickListInfo?.title}"
        }
    }

    private val mEmptyDisplayNameDialogListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {}
        override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment) {}
        override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment) {
            managePickListDetailFragmentListener?.requestClose(this@ManagePickListDetailFragment)
        }
    }

    private fun showEmptyDisplayNameDialog() {
        val dialogFragment = ThreeButtonDialogFragment.newInstance(null, "Please enter a display name", "OK", null, null, mEmptyDisplayNameDialogListener)
        dialogFragment.show(childFragmentManager, fragmentTagDialogEmpty)
    }

    private val mAlreadyExistsDialogListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {}
        override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment) {}
        override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment) {
            managePickListDetailFragmentListener?.requestClose(this@ManagePickListDetailFragment)
        }
    }

    private fun showAlreadyExistsDialog() {
        val dialogFragment = ThreeButtonDialogFragment.newInstance(null, "This item already exists", "OK", null, null, mAlreadyExistsDialogListener)
        dialogFragment.show(childFragmentManager, FRAGMENT_TAG_DIALOG_ALEADY_EXISTS)
    }

    override fun onResume() {
        super.onResume()

        // The keyboard request runs 100 ms after resume instead of during it.
        Handler().postDelayed({
            val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.showSoftInput(firstEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)

        updateWarning()

        // Without an AlertDialog there is no positive button to wire, so the rest of this method
        // is skipped.
        val dialog = dialog as AlertDialog? ?: return
        val saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        saveButton.setOnClickListener {
            val currentLookUpItem = lookUpItem
            // Edit path: the existing item is checked, updated in place and saved.
            if (currentLookUpItem != null) {
                if (hasEmptyField()) {
                    showEmptyDisplayNameDialog()
                    return@setOnClickListener
                }

                // The duplicate check runs only when identifying fields changed, so saving an item
                // under its own unchanged name does not match itself.
                if (didChangeIdentifyingFields() && lookupItemExists()) {
                    showAlreadyExistsDialog()
                    return@setOnClickListener
                }

                // The OR keeps an earlier true, so an earlier save followed by an unchanged one
                // still reports a change.
                viewModel.didChange = viewModel.didChange or didValuesChange()

                // This must come before setChanges, which writes the entered values into the item;
                // after that the comparison would no longer see the edits.
                if (didValuesChange()) {
                    setChanges()

                    database.saveLookupItemChanges(currentLookUpItem)
                    database.doAdditionalMarkingForModificationsToLookUpItem(currentLookUpItem)

                    // Each collectible that references the item is flagged dirty and saved, so it
                    // is written again with the changed look-up value.
                    for (collectible in database.getCollectiblesForLookUpItem(currentLookUpItem)) {
                        collectible.isDirty = true
                        database.saveCollectibleChanges(collectible, true, true)
                    }
                }

                saveActivityResults()
                dismiss()
            } else {
                // Create path: here the existence check runs every time, because there is no
                // earlier value to compare against.
                if (hasEmptyField()) {
                    showEmptyDisplayNameDialog()
                    return@setOnClickListener
                }

                if (lookupItemExists()) {
                    showAlreadyExistsDialog()
                    return@setOnClickListener
                }

                // Creating an item always counts as a change.
                viewModel.didChange = true

                // The fetched or inserted item is stored without the setter, so fillFields() does
                // not overwrite the entered values before setChanges() applies them. A subclass
                // that keeps the item itself (the box set) is handed it through its setter.
                _lookUpItem = database.getOrInsertLookUpItem(managePickListInfo?.lookupItemClass, getEnteredDisplayName())
                if (lookUpItem == null) lookUpItem = _lookUpItem

                setChanges()

                // The item is saved after setChanges has applied the entered fields to it.
                database.saveLookupItemChanges(lookUpItem)

                for (collectible in database.getCollectiblesForLookUpItem(lookUpItem)) {
                    collectible.isDirty = true
                    database.saveCollectibleChanges(collectible, true, true)
                }

                saveActivityResults()
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val manager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The dialog's window is gone by now, so the keyboard is hidden through the activity's.
        manager?.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    /**
     * This reads the view model, so it is only usable after onCreate.
     */
    fun didChange(): Boolean {
        return viewModel.didChange
    }

    override fun onStart() {
        super.onStart()

        // The note is built once per start. When beginsWithVowel returns true, "n " turns "a" into
        // "an"; for example, the title "Actor" gives "you are editing an Actor entry".
        mWarningTextView = getViewForID<View>(R.id.warningmsg) as TextView?
        mWarningTextView?.also { warningTextView ->
            val beginsWithVowel = CLZStringUtils.beginsWithVowel(managePickListInfo?.title)
            val aAnTitle = if (beginsWithVowel) "n " else " "
            warningTextView.text = "Note: you are editing a" + aAnTitle + managePickListInfo?.title +
                    " entry.\nAny changes you make here will affect all ${appConstants.collectibleName.lowercase(Locale.getDefault())} entries that also use this ${managePickListInfo?.title} item."
        }
    }

    /**
     * Before onCreate the flag waits in the temp field. updateWarning reads that temp first, so
     * the value takes effect either way.
     */
    fun setHideWarning(hideWarning: Boolean) {
        if (this::viewModel.isInitialized) {
            viewModel.hideWarning = hideWarning
        } else {
            tempHideWarning = hideWarning
        }
        // Before onStart the warning view is not yet looked up, so this call changes nothing;
        // onResume applies the flag again later.
        updateWarning()
    }

    /**
     * The temp flag takes precedence, and after onCreate the view model's flag is used. GONE
     * removes the note's space from the layout.
     */
    private fun updateWarning() {
        val hideWarning = tempHideWarning ?: viewModel.hideWarning
        mWarningTextView?.visibility = if (hideWarning) View.GONE else View.VISIBLE
    }

    /**
     * Each property reads and writes its own SavedStateHandle key. A missing boolean key reads as
     * false, and a missing string reads as null.
     */
    class MyViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
        var didChange: Boolean
            get() = savedStateHandle.get<Boolean>("didChange") ?: false
            set(value) { savedStateHandle.set("didChange", value) }

        var hideWarning: Boolean
            get() = savedStateHandle.get<Boolean>("hideWarning") ?: false
            set(value) { savedStateHandle.set("hideWarning", value) }

        var managePickListInfoIdentifier: String?
            get() = savedStateHandle.get<String>("managePickListInfoIdentifier")
            set(value) { savedStateHandle.set("managePickListInfoIdentifier", value) }

        var queryString: String?
            get() = savedStateHandle.get<String>("queryString")
            set(value) { savedStateHandle.set("queryString", value) }
    }

    companion object {
        /**
         * This tag is public, unlike the already-exists tag.
         */
        const val fragmentTagDialogEmpty = "FRAGMENT_TAG_DIALOG_EMPTY"
        private const val FRAGMENT_TAG_DIALOG_ALEADY_EXISTS = "FRAGMENT_TAG_DIALOG_ALEADY_EXISTS"

        @JvmStatic
        fun trimmedString(editText: EditText?): String {
            // Trimming drops leading and trailing characters up to and including the space,
            // control characters among them. For example, "  Rock\n" gives "Rock", and a null edit
            // text gives "".
            return editText?.text?.toString()?.trim { it <= ' ' } ?: ""
        }
    }
}
