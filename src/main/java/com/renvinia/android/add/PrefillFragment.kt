/*
 * An abstract pre-fill screen that inflates a fixed layout and lets subclasses supply one edit
 * view per favorite option. It stacks those views vertically, pairing fields that don't need full
 * width two per horizontal row. Lookup fields open picker activities through result launchers, and
 * the field waiting for a result is held until that result arrives. The add button's collection
 * status is read from Prefs and kept current through the default EventBus, which is registered in
 * onViewCreated and unregistered in onDestroyView. Pressing add saves the values, returns
 * quickFillData to the hosting activity with result code 1, and finishes it.
 */
package com.renvinia.android.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.EditMultipleLookUpItem
import com.renvinia.android.edit.MarginsDp
import com.renvinia.android.edit.LookUpItemPickerListener
import com.renvinia.android.edit.removeFromParent
import com.renvinia.android.edit.setMarginsDp
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivityInput
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.Prefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class PrefillFragment : RoboORMSherlockFragment(), LookUpItemPickerListener {

    var prefillOptions: PrefillActivityOptions? = null
    private lateinit var alwaysShowSwitch: SwitchCompat
    private lateinit var bottomToolbar: Toolbar
    protected lateinit var customFieldsLinearLayout: LinearLayout
    private var settingsBar: ViewGroup? = null
    private lateinit var addRemoveFieldsButton: ImageButton
    private lateinit var clearAllButton: Button
    private val eventBus = EventBus.getDefault()
    /**
     * Holds the horizontal rows and padding views built by addCustomFieldsToLinearLayout, so
     * showFieldPicker can detach them before rebuilding. The field views themselves are not kept
     * here; subclasses detach those in removeCustomFieldsFromParent.
     */
    private val additionalLayouts = mutableListOf<View>()
    /**
     * -1 means no count is set. Any other value replaces the count of 1 when updateAddButtonText
     * picks the button label.
     */
    var numAddingAsMultiDisc = -1
    var isAddingAsMultiDisc = false
    /**
     * Only read in onViewCreated to hide the bottom toolbar, so it has to be set before the view
     * is created.
     */
    var inSettingsMode = false
    private lateinit var addButton: AddAutoAddButton
    private lateinit var prefs: Prefs

    /**
     * The field that is waiting for a picker result. It is set just before the launch and cleared
     * when the result arrives, whether or not an item was picked.
     */
    private var singleLookUpItemToPickFor: EditLookUpItem? = null
    private var multiLookUpItemToPickFor: EditMultipleLookUpItem? = null

    private lateinit var singleLookUpItemPickerActivityResultLauncher: ActivityResultLauncher<SingleLookUpItemPickerActivityInput>
    private lateinit var multipleLookUpItemPickerActivityResultLauncher: ActivityResultLauncher<MultipleLookUpItemPickerActivityInput>

    // abstract methods that will differ between implementing class

    abstract fun clearQuickFillValues()

    abstract fun copyFieldDefaultsToPrefill()

    abstract val alwaysShowText: String

    abstract fun getEditViewForOption(option: PrefillOption): View

    abstract val favoriteEditFieldsFromPrefs: List<PrefillOption>

    abstract val newQuickFillFieldPickerDialogFragment: PreFillFieldPickerDialogFragment

    abstract val quickFillData: PrefillData

    abstract val toolBarTitle: String

    abstract fun initializeViewsWith(context: Context)

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplication.instance.prefs
        super.onCreate(savedInstanceState)

        // Both launchers are registered in onCreate because registerForActivityResult has to be
        // called before the fragment is started.
        singleLookUpItemPickerActivityResultLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { lookUpItem ->
            if (lookUpItem != null) {
                // A null result, such as a cancelled picker, leaves the field's current value
                // unchanged.
                singleLookUpItemToPickFor?.value = lookUpItem.displayName
            }
            singleLookUpItemToPickFor = null
        }

        multipleLookUpItemPickerActivityResultLauncher = registerForActivityResult(MultipleLookUpItemPickerActivity.Contract()) { lookUpItemList ->
            if (lookUpItemList != null) {
                multiLookUpItemToPickFor?.values = LookUpItem.getDisplayStringList(lookUpItemList)
            }
            multiLookUpItemToPickFor = null
        }

        // The flag is written before the copy runs, so the copy happens at most once for as long
        // as the flag stays true.
        if (prefs.didCopyFieldDefaultsToPrefill == false) {
            prefs.setDidCopyFieldDefaultsToPrefill(true)
            copyFieldDefaultsToPrefill()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quickfill, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, giving one subscription per view
        // lifetime.
        eventBus.unregister(this)
    }

    /**
     * Receives every ChangeAddModeEvent, including the one this fragment posts itself. It re-reads
     * the status from Prefs and ignores the event object.
     */
    @Subscribe
    fun onEvent(changeAddModeEvent: AddAutoAddButton.ChangeAddModeEvent?) {
        val collectionStatus = prefs.getAddAutoCollectionStatus()
        val addButton: AddAutoAddButton = addButton
        addButton.collectionStatus = collectionStatus
        updateAddButtonText()
    }

    override fun onResume() {
        super.onResume()
        // addButton is assigned in onViewCreated, which runs before onResume, so the lateinit is
        // already set here.
        addButton.pulse()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsBar = view.findViewById(R.id.settingsBar)
        bottomToolbar = view.findViewById(R.id.bottomToolbar)
        customFieldsLinearLayout = view.findViewById(R.id.customFieldsLinearLayout)
        clearAllButton = view.findViewById(R.id.clearAllButton)
        alwaysShowSwitch = view.findViewById(R.id.alwaysShowSwitch)
        alwaysShowSwitch.text = alwaysShowText
        addButton = view.findViewById(R.id.addAutoAddButton)
        // The subclass sets up its views before the favorite fields are built and laid out, and
        // setInitialValues then fills them.
        initializeViewsWith(view.context)
        addCustomFieldsToLinearLayout(customFieldsLinearLayout)
        setInitialValues()
        addButton.addButtonListener = (object : AddAutoAddButton.AddAutoAddButtonInterface {
            override fun addButtonOptionButtonPushed() {
                val fragmentManager: FragmentManager = childFragmentManager
                val addMenuFragment = AddMenuDialogFragment()
                addMenuFragment.source = addButton
                addMenuFragment.listener = mAddMenuDialogFragmentListener
                // The dialog is given the stored status so it can show the current choice.
                addMenuFragment.currentCollectionStatus = prefs.getAddAutoCollectionStatus()
                addMenuFragment.show(fragmentManager, "FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT")
            }

            override fun addButtonPushed(view: AddAutoAddButton) {
                // Runs before quickFillData is read, so values saved by subclass overrides are
                // part of the returned extra.
                saveQuickFillValues()
                val i = Intent()
                i.putExtra("RESULT_EXTRA_QUICKFILLDATA", quickFillData)
                activity?.setResult(1, i)
                activity?.finish()
            }
        })
        addButton.collectionStatus = prefs.getAddAutoCollectionStatus()
        updateAddButtonText()
        // Registered after addButton has been assigned, so an event arriving in onEvent finds the
        // button ready.
        eventBus.register(this)
        addRemoveFieldsButton = view.findViewById(R.id.addRemoveFieldsButton)
        addRemoveFieldsButton.setOnClickListener { showFieldPicker() }
        if (inSettingsMode) {
            bottomToolbar.visibility = View.GONE
        } else {
            bottomToolbar.visibility = View.VISIBLE
        }
        alwaysShowSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked == false) {
                prefs.setAlwaysShowPreFill(false)
                clearQuickFillValues()
                setInitialValues()
            }
        }
        clearAllButton.setOnClickListener {
            clearQuickFillValues()
            setInitialValues()
        }
        // Set after the listener is attached. Restoring true does nothing beyond checking the
        // switch, because the listener only acts when the switch is unchecked.
        alwaysShowSwitch.setChecked(prefs.getAlwaysShowPreFill())
    }

    override fun popUpFragment(dialogFragment: RoboORMSherlockDialogFragment, tag: String) {
        dialogFragment.show(childFragmentManager, tag)
    }

    /**
     * Stores the picked status and broadcasts it on the default bus. This fragment's own onEvent
     * also receives the post, so updateAddButtonText runs twice.
     */
    var mAddMenuDialogFragmentListener: AddMenuDialogFragment.Listener = object : AddMenuDialogFragment.Listener {
        override fun addMenuDialogFragmentDidPickCollectionStatus(
            addMenuDialogFragment: AddMenuDialogFragment,
            collectionStatus: CollectionStatus
        ) {
            val prefs: Prefs = prefs
            prefs.setAddAutoCollectionStatus(collectionStatus)
            EventBus.getDefault().post(AddAutoAddButton.ChangeAddModeEvent())
            addMenuDialogFragment.dismiss()
            updateAddButtonText()
        }
    }

    /**
     * Inner so that a click can record the pending field and launch this fragment's registered
     * launcher with the field's current value.
     */
    protected inner class PrefillLookUpItemFieldListener(val pickListInfo: ManagePickListInfo) : EditLookUpItem.LookUpItemFieldListener {

        override fun onLookUpItemFieldClicked(lookUpItemField: EditLookUpItem) {
            singleLookUpItemToPickFor = lookUpItemField
            singleLookUpItemPickerActivityResultLauncher.launch(
                    SingleLookUpItemPickerActivityInput(pickListInfo, lookUpItemField.value)
            )
        }

    }

    protected inner class PrefillMultipleLookUpItemFieldListener(val pickListInfo: ManagePickListInfo) :
        EditMultipleLookUpItem.MultipleLookUpItemFieldListener {

        override fun onAddChipClicked(multipleLookUpItemField: EditMultipleLookUpItem) {
            multiLookUpItemToPickFor = multipleLookUpItemField
            multipleLookUpItemPickerActivityResultLauncher.launch(
                MultipleLookUpItemPickerActivityInput(pickListInfo, multipleLookUpItemField.values)
            )
        }

        /**
         * Row clicks are ignored; only the add chip opens the picker.
         */
        override fun onEditRowClick(multipleValueAutoComplete: EditMultipleLookUpItem, row: Int) {}

    }

    /**
     * The base version only persists the switch state.
     */
    open fun saveQuickFillValues() {
        val prefs = prefs
        prefs.setAlwaysShowPreFill(alwaysShowSwitch.isChecked)
    }

    open fun setInitialValues() {}

    /**
     * The label is built in order and the last write wins. With numAddingAsMultiDisc = 3 and
     * isAddingAsMultiDisc true, the text for 1 is replaced by the text for 3, and then by "Add 3
     * as Multi-Disc Album".
     */
    protected open fun updateAddButtonText() {
        val stringDefaultAddAutoButtonStringFor: String = AddAutoAddButton.getDefaultAddAutoButtonStringFor(1, addButton.collectionStatus)
        addButton.setButtonText(stringDefaultAddAutoButtonStringFor)
        addButton.setEnabled(true)
        if (numAddingAsMultiDisc != -1) {
            addButton.setButtonText(
                    AddAutoAddButton.getDefaultAddAutoButtonStringFor(numAddingAsMultiDisc, addButton.collectionStatus)
            )
        }
        if (isAddingAsMultiDisc) {
            addButton.setButtonText("Add " + numAddingAsMultiDisc + " as Multi-Disc Album")
        }
    }

    /**
     * Called by showFieldPicker before the rebuild. Field views must leave their old parent,
     * because Android throws when adding a View that still has a parent.
     */
    abstract fun removeCustomFieldsFromParent()

    // Fields that don't need full width are placed two per horizontal row
    private fun addCustomFieldsToLinearLayout(linearLayout: LinearLayout) {
        // currentLayout is a row holding one half-width field, or null when no row is open. For
        // options [A half, B half, C full, D half] the result is row(A, B), C, row(D, padding).
        var currentLayout: LinearLayout? = null
        val context = linearLayout.context
        val favoriteEditFieldsFromPrefs: List<PrefillOption> = favoriteEditFieldsFromPrefs
        for (option in favoriteEditFieldsFromPrefs) {
            var fieldHeight: Int
            if (currentLayout == null) {
                if (option.needsFullWidth) {
                    val childView = getEditViewForOption(option)
                    fieldHeight = option.heightDp
                    // Positive heights are converted from dp to pixels. Zero or negative values
                    // pass through unchanged, so -1 and -2 act as MATCH_PARENT and WRAP_CONTENT.
                    if (fieldHeight > 0) {
                        fieldHeight = CLZUtils.convertDpToPixel(fieldHeight)
                    }
                    // Width -1 is MATCH_PARENT with no weight, so the field spans the whole list.
                    val layoutParams = LinearLayout.LayoutParams(-1, fieldHeight, 0.0f)
                    layoutParams.setMarginsDp(option.marginsDp)
                    childView.setLayoutParams(layoutParams)
                    linearLayout.addView(childView)
                    continue
                } else {
                    currentLayout = getNewHorizontalLinearLayout(context)
                    linearLayout.addView(currentLayout)
                    // The new row is tracked so a later rebuild can detach it.
                    additionalLayouts.add(currentLayout)
                    val childView = getEditViewForOption(option)
                    fieldHeight = option.heightDp
                    if (fieldHeight > 0) {
                        fieldHeight = CLZUtils.convertDpToPixel(fieldHeight)
                    }
                    // Zero width with weight 1 makes two fields in a row share its width equally.
                    val layoutParams = LinearLayout.LayoutParams(0, fieldHeight, 1.0f)
                    layoutParams.setMarginsDp(option.marginsDp)
                    childView.setLayoutParams(layoutParams)
                    currentLayout.addView(childView)
                }
            } else {
                if (option.needsFullWidth) {
                    // A full-width field arrived while a row held only one field, so an empty
                    // weighted view fills the other half and keeps that field at half width.
                    val paddingView = View(context)
                    additionalLayouts.add(paddingView)
                    val paddingParams = LinearLayout.LayoutParams(0, 0, 1.0f)
                    paddingParams.setMarginsDp(customViewMargins)
                    paddingView.setLayoutParams(paddingParams)
                    currentLayout.addView(paddingView)
                    currentLayout = null
                    val childView = getEditViewForOption(option)
                    fieldHeight = option.heightDp
                    if (fieldHeight > 0) {
                        fieldHeight = CLZUtils.convertDpToPixel(fieldHeight)
                    }
                    val layoutParams = LinearLayout.LayoutParams(-1, fieldHeight, 0.0f)
                    layoutParams.setMarginsDp(option.marginsDp)
                    childView.setLayoutParams(layoutParams)
                    linearLayout.addView(childView)
                    continue
                } else {
                    val childView: View = getEditViewForOption(option)
                    val i = option.heightDp
                    if (i > 0) {
                        fieldHeight = CLZUtils.convertDpToPixel(i)
                    } else {
                        fieldHeight = i
                    }
                    val layoutParams = LinearLayout.LayoutParams(0, fieldHeight, 1.0f)
                    layoutParams.setMarginsDp(option.marginsDp)
                    childView.setLayoutParams(layoutParams)
                    currentLayout.addView(childView)
                    // The second half fills the row, so the next half-width field starts a new
                    // row.
                    currentLayout = null
                }
            }
        }
        // A trailing odd half-width field gets a padding view for the same reason as above.
        currentLayout?.also {
            val paddingView = View(context)
            additionalLayouts.add(paddingView)
            val paddingParams = LinearLayout.LayoutParams(0, 0, 1.0f)
            paddingParams.setMarginsDp(customViewMargins)
            paddingView.setLayoutParams(paddingParams)
            it.addView(paddingView)
        }
    }

    private fun getNewHorizontalLinearLayout(context: Context): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        // MATCH_PARENT width and WRAP_CONTENT height.
        val layoutParams = LinearLayout.LayoutParams(-1, -2, 0.0f)
        layout.setLayoutParams(layoutParams)
        return layout
    }

    private fun showFieldPicker() {
        val newQuickFillFieldPickerDialogFragment: PreFillFieldPickerDialogFragment = newQuickFillFieldPickerDialogFragment
        // On dismiss the helper rows are detached first, then the field views, and the list is
        // rebuilt from favoriteEditFieldsFromPrefs.
        newQuickFillFieldPickerDialogFragment.setOnDismissListener {
            val iter = additionalLayouts.iterator()
            while (iter.hasNext()) {
                iter.next().removeFromParent()
            }
            additionalLayouts.clear()
            removeCustomFieldsFromParent()
            addCustomFieldsToLinearLayout(customFieldsLinearLayout)
        }
        // The child fragment manager ties the dialog to this fragment.
        newQuickFillFieldPickerDialogFragment.show(childFragmentManager, FRAGMENT_TAG_FIELD_PICKER)
    }

    companion object {
        const val FRAGMENT_TAG_FIELD_PICKER = "FRAGMENT_TAG_FIELD_PICKER"
    }
}

/** Margins of a plain field on the pre-fill screen. */
val standardViewMargins = MarginsDp(4, 2, 4, 2)

/** Margins of a field view that brings its own padding (multi-value fields, pickers). */
val customViewMargins = MarginsDp(0, 0, 0, 0)
