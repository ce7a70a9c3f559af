/*
 * Defines what every edit tab fragment must provide: loading from and saving to a collectible,
 * moving values to and from a view model, prefilling, tracking modified fields and reporting
 * validation problems. Value changes and navigation requests go upward through
 * editFragmentListener, which may be null. Setting inAddManuallyMode drives a fixed sequence of
 * these hooks. Saving instance state pushes the current view values into the view model. Picker
 * fragments live on this fragment's own child back stack.
 */
package com.renvinia.android.edit

import android.os.Bundle
import com.renvinia.android.CLZApplication
import com.renvinia.android.add.PrefillData
import com.renvinia.android.entity.Collectible
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerFragment
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerFragment
import com.renvinia.android.util.Prefs

abstract class EditBaseFragment : RoboORMSherlockFragment()  {
    /**
     * Implemented by the host; fieldId names the field that changed or the field a picker fragment
     * is being pushed for.
     */
    interface EditFragmentListener {
        fun didChangeValueForField(sourceFragment: EditBaseFragment, fieldId: String)

        fun shouldShowIndeterminateProgress ()
        fun shouldHideIndeterminateProgress ()

        fun setExpandAppBar (bShouldExpandAndLock: Boolean)

        fun requestPushSingleLookUpItemPickerFragment (singleLookUpItemPicker: SingleLookUpItemPickerFragment, fieldId: String)
        fun requestPushPickItemDetailFromBottom (manageDetailFragment: ManagePickListDetailFragment, fieldId: String)
        fun requestPushMultipleValueFragment (customMultipleValuePickerFragment: MultipleLookUpItemPickerFragment, fieldId: String)
    }

    var editFragmentListener: EditFragmentListener? = null

    private lateinit var prefs: Prefs


    abstract val tabTitle: String
    abstract fun loadFromCollectible (collectible: Collectible)
    abstract fun saveToCollectible (collectible: Collectible)
    abstract fun clearViews ()
    abstract fun saveCurrentValuesToViewModel()
    abstract fun loadValuesFromViewModel ()

    abstract fun configureForAddManually()
    abstract fun applyPrefill(prefillData: PrefillData)
    abstract fun recordInitialValues ()
    abstract val modifiedFieldNames: List<String>

    /**
     * canSave treats an empty list as permission to save; each entry is a message explaining why
     * saving is blocked.
     */
    abstract val cantSaveMessages: List<String>
    abstract fun validateInputs()



    open fun editFragmentWillBecomeActive() {} // to be implemented by subclass if they need to care
    open fun editFragmentWillBecomeInactive() {} // to be implemented by subclass if they need to care

    open fun otherFragmentDidChangeValueForField (sourceFragment: EditBaseFragment, fieldId: String) {
        // specific fragments should implement if they care about what other fragments are doing
    }

    open fun prefillWithAddAutoValues(values: EditPrefillValues?) {}

    var prefillData: PrefillData? = null

    /**
     * Storing a value here applies nothing by itself; it is used only the next time
     * inAddManuallyMode is set.
     */
    var editPrefillValues: EditPrefillValues? = null
        get() = field
        set (editPrefillValues) {
            field = editPrefillValues
        }

    // Switching the mode reconfigures the fragment, reapplies prefills and resets the initial values
    var inAddManuallyMode: Boolean = false
        /**
         * Every assignment reruns the sequence, even one that repeats the current value.
         * recordInitialValues comes last, so the recorded baseline already holds the prefilled
         * values. prefillData is applied before editPrefillValues, so the later values win where
         * both touch a field.
         */
        set (inAddManuallyMode) {
            field = inAddManuallyMode
            configureForAddManually()
            prefillData?.let { applyPrefill(it) }
            editPrefillValues?.let { prefillWithAddAutoValues(it) }
            recordInitialValues()
        }

    var collectible: Collectible? = null


    // -----------------------------------------------------------------------------------------------------------------------------------
    // -- Fragment Stuff
    // -----------------------------------------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so prefs is set before any base-class onCreate work runs.
        prefs = CLZApplication.instance.prefs
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the base save and copies what the views currently show into the view model,
        // so loadValuesFromViewModel can read those values back.
        saveCurrentValuesToViewModel ()
    }

    // -----------------------------------------------------------------------------------------------------------------------------------

    private fun collapseAppBarIfNecessary() {
        editFragmentListener?.setExpandAppBar(false)
    }


    // -----------------------------------------------------------------------------------------------------------------------------------
    // -- Back Stack Stuff
    // -----------------------------------------------------------------------------------------------------------------------------------

    fun canPopBackStack(): Boolean {
        // isAdded is checked first because childFragmentManager throws IllegalStateException on a
        // fragment that is not attached, and && stops before that access.
        return (isAdded && childFragmentManager.backStackEntryCount >= 1)
    }

    fun popBackStack() {
        childFragmentManager.popBackStack()
    }

    fun canSave(): Boolean {
        return cantSaveMessages.isEmpty()
    }

    // -----------------------------------------------------------------------------------------------------------------------------------


    companion object {
        const val FRAGMENT_TAG_VALUEPICKER = "FRAGMENT_TAG_VALUEPICKER"
        const val FRAGMENT_TAG_VALUE_DETAIL = "FRAGMENT_TAG_VALUE_DETAIL"
    }
}
