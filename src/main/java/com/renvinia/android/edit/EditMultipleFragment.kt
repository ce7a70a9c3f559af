/*
 * Lets the user apply one set of field edits to many collectibles at once, with subclasses
 * supplying the field views, validation and the per-collectible write. The fragment hosts the
 * subclass view in a focusable frame and starts saving from the save menu item. Saving first shows
 * a confirmation dialog, then sorts the ids and writes each collectible inside one database
 * transaction on a background thread, posting progress back to the main thread. Look-up item
 * fields open picker activities through result launchers registered in onCreate. The field being
 * picked for is held in a nullable property until the result returns. When saving ends, the
 * hosting activity is told through didSave if it is an EditMultipleActivity.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.database.PartialResult
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.DeterminateProgressDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerActivityInput
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivity
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerActivityInput
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.sorting.SortSettings
import com.renvinia.android.util.CLZSnackBar

import gnu.trove.list.array.TIntArrayList
import gnu.trove.list.TIntList

import java.util.Locale

/**
 * Subclasses bind T to their collectible type, and each loaded collectible is cast to T before
 * saveToCollectible receives it.
 */
abstract class EditMultipleFragment<T : Collectible> : RoboORMSherlockFragment(), LookUpItemPickerListener {
    var editOptions: List<EditMultipleOption> = emptyList()
    lateinit var rootFrameLayout: FrameLayout
    /**
     * The progress dialog's cancel listener sets this flag, and the save thread checks it before
     * each collectible, so the loop stops before the next item rather than in the middle of one.
     */
    private var isSaveCanceled: Boolean = false

    /**
     * These hold the field that is waiting for a picker result, and each launcher callback clears
     * its own field once the result arrives, whether or not a value came back.
     */
    private var multiLookUpItemToPickFor: EditMultipleLookUpItem? = null
    private var singleLookUpItemToPickFor: EditLookUpItem? = null

    /**
     * The ids of the collectibles being edited; their count appears in the confirmation text and
     * the header, and sets the progress maximum.
     */
    var collectibleIds: TIntArrayList = TIntArrayList()
    private lateinit var appConstants: AppConstants
    private lateinit var database: Database
    lateinit var iapHelper: IapHelper

    private lateinit var singleLookUpItemPickerActivityResultLauncher: ActivityResultLauncher<SingleLookUpItemPickerActivityInput>
    private lateinit var multipleLookUpItemPickerActivityResultLauncher: ActivityResultLauncher<MultipleLookUpItemPickerActivityInput>

    abstract fun getSortOptionForSorting(): SortOption<*>
    abstract fun saveToCollectible(collectible: T)
    abstract fun invalidFields(): List<String>
    abstract fun validateFields()
    abstract fun getViewHierarchyFor(context: Context): View
    abstract fun hasUnsavedChanges(): Boolean

    /**
     * The application-wide services are fetched before super.onCreate, so they are ready for
     * anything the superclass or the later lifecycle calls do.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        database = CLZApplication.instance.database
        appConstants = CLZApplication.instance.appConstants
        iapHelper = CLZApplication.instance.iapHelper

        super.onCreate(savedInstanceState)
        // The result launchers are registered here in onCreate because the Activity Result API
        // needs registration before the fragment reaches STARTED.
        singleLookUpItemPickerActivityResultLauncher = registerForActivityResult(SingleLookUpItemPickerActivity.Contract()) { singleValue ->
            if (singleValue != null) {
                // A null result, meaning the picker was closed without a choice, leaves the
                // field's current value unchanged.
                singleLookUpItemToPickFor?.value = singleValue.getDisplayName()
            }
            singleLookUpItemToPickFor = null
        }
        multipleLookUpItemPickerActivityResultLauncher = registerForActivityResult(MultipleLookUpItemPickerActivity.Contract()) { multipleValues ->
            if (multipleValues != null) {
                // A non-null result replaces the whole value list of the field with the display
                // strings of the picked items.
                multiLookUpItemToPickFor?.values = LookUpItem.getDisplayStringList(multipleValues)
            }
            multiLookUpItemToPickFor = null
        }
        // Without this call, onCreateOptionsMenu is never invoked and the save item does not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_edit_multiple, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        // The root frame is focusable in touch mode so that clearFocusAndDismissKeyboard can move
        // focus onto it, taking focus away from any text field.
        rootFrameLayout = FrameLayout(context)
        rootFrameLayout.apply {
            setFocusable(true)
            setFocusableInTouchMode(true)
            val value = TypedValue()
            // The themed background color is read from an attribute, and value.data holds the
            // resolved color int.
            context.getTheme().resolveAttribute(R.attr.themedBackgroundColor, value, true)
            setBackgroundColor(value.data)
            val viewHierarchy = getViewHierarchyFor(context)
            addView(viewHierarchy)
        }
        return rootFrameLayout
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == R.id.menu_save) {
            startSaveProcedure()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the first invalid field is reported: if invalidFields returns ["Year", "Price"], the
     * snackbar reads "Entered Year is invalid." With no invalid fields, a confirmation dialog
     * opens, and for 12 ids its title reads "You are about to change data for 12 " followed by the
     * lowercased plural name.
     */
    fun startSaveProcedure() {
        val invalidFields = invalidFields()
        if (invalidFields.size > 0) {
            val fieldName = invalidFields.first()

            val activity = getActivity()
            if (activity != null) {
                CLZSnackBar.showSnackBar(activity, "Entered $fieldName is invalid.", 0)
            }
        } else {
            ThreeButtonDialogFragment.newInstance("You are about to change data for " + collectibleIds.size() + " " + appConstants.getCollectibleNamePlural().lowercase(Locale.ROOT) + ".", "This action cannot be undone.\nWould you like to continue?", "Yes", null, "No", saveListener).show(getChildFragmentManager())
        }
    }

    private fun saveChanges() {
        // The determinate progress maximum is the id count, so each saved collectible advances the
        // bar by one.
        val progressDialogFragment = DeterminateProgressDialogFragment.newInstance("Edit Multiple", "Saving changes", "Preparing...", collectibleIds.size(), true, object : DeterminateProgressDialogFragment.OnCancelListener {
            override fun onProgressFragmentCancel(fragment: DeterminateProgressDialogFragment) {
                isSaveCanceled = true
            }
        })
        // The flag is reset here so that a cancel from an earlier run does not stop this run.
        isSaveCanceled = false
        progressDialogFragment.show(getChildFragmentManager(), "ding")

        // This subclass hook runs on the main thread before any collectible is read.
        validateFields()
        // The no-argument Handler binds to the looper of the calling main thread, so every
        // Runnable posted from the worker runs on the UI thread.
        val mainThreadHandler = Handler()

        // The ids are sorted by the subclass's sort option, which decides the order in which
        // collectibles are written and appear in the progress messages.
        database.sortCollectibleIds(collectibleIds, getSortOptionForSorting(), true, SortSettings(false, false), iapHelper.license, object : Database.OnCollectibleIdSortListener {
            override fun willSortCollectibles() {
                progressDialogFragment.setMessage("Preparing...")
            }

            override fun didSortCollectibles(sortedCollectibles: MutableList<PartialResult>) {
                // Saving happens off the main thread; progress updates are posted back to it.
                val thread = object : Thread() {
                    override fun run() {
                        // The Runnables capture counter as a shared variable, so each one shows
                        // its value at run time, and the progress display may skip numbers if
                        // posts queue up.
                        var counter = 0
                        val sortedIds: TIntList = PartialResult.getIdListFromPartialResults(sortedCollectibles)
                        // All writes share one transaction.
                        database.performInTransaction {
                            val idIterator = sortedIds.iterator()
                            while (idIterator.hasNext()) {
                                val id = idIterator.next()
                                if (isSaveCanceled) {
                                    break
                                }
                                // Each collectible is loaded, changed by the subclass, marked
                                // dirty and then saved.
                                val c = database.getCollectible(id) as T
                                saveToCollectible(c)
                                c.setDirty(true)
                                database.saveCollectibleChanges(c, true, true)

                                counter++
                                mainThreadHandler.post(object : Runnable {
                                    override fun run() {
                                        progressDialogFragment.setProgress(counter)
                                        progressDialogFragment.setMessage(c.progressString)
                                    }
                                })
                            }
                        }

                        // This Runnable is posted after the loop, so the Handler's FIFO queue runs
                        // it after every progress update, and it runs after a cancel as well.
                        mainThreadHandler.post(object : Runnable {
                            override fun run() {
                                progressDialogFragment.dismiss()
                                val activity = getActivity()
                                if (activity is EditMultipleActivity) {
                                    activity.didSave()
                                }
                            }
                        })
                    }
                }
                thread.start()
            }
        })
    }

    /**
     * This listener records the clicked field, then opens the single picker with the field's
     * current value so the picker can show it as the starting choice.
     */
    inner class LookUpItemFieldListener(val pickListInfo: ManagePickListInfo) : EditLookUpItem.LookUpItemFieldListener {
        override fun onLookUpItemFieldClicked(lookUpItemField: EditLookUpItem) {
            val currentValue = lookUpItemField.value
            singleLookUpItemToPickFor = lookUpItemField
            singleLookUpItemPickerActivityResultLauncher.launch(SingleLookUpItemPickerActivityInput(this.pickListInfo, currentValue))
        }
    }
    /**
     * This listener records the field and passes all of its current values to the multiple picker,
     * whose result then replaces them.
     */
    inner class MultipleLookUpItemFieldListener(val pickListInfo: ManagePickListInfo) : EditMultipleLookUpItem.MultipleLookUpItemFieldListener {
        override fun onAddChipClicked(multipleLookUpItemField: EditMultipleLookUpItem) {
            multiLookUpItemToPickFor = multipleLookUpItemField

            multipleLookUpItemPickerActivityResultLauncher.launch(MultipleLookUpItemPickerActivityInput(this.pickListInfo, multipleLookUpItemField.values))
        }
        override fun onEditRowClick(multipleValueAutoComplete: EditMultipleLookUpItem, position: Int) {
        }
    }

    /**
     * The soft keyboard is hidden using the window token of the focused view, and then focus moves
     * to the root frame so no text field keeps it.
     */
    fun clearFocusAndDismissKeyboard() {
        if (rootFrameLayout.findFocus() != null) {
            val focusedView = rootFrameLayout.findFocus()
            val inputManager: InputMethodManager? = getActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            inputManager?.hideSoftInputFromWindow(focusedView.getWindowToken(), 0)
        }
        rootFrameLayout.requestFocus()
    }

    /**
     * The dialog is shown only while the child fragment manager has not saved its state, because a
     * fragment transaction committed after onSaveInstanceState throws IllegalStateException.
     */
    protected fun showAsDialogOnLarge(dialogFragment: RoboORMSherlockDialogFragment, tag: String?, viewId: Int) {
        if (!getChildFragmentManager().isStateSaved()) {
            dialogFragment.show(getParentFragmentManager(), tag)
        }
    }

    /**
     * The keyboard is dismissed and focus cleared before the popup opens, so the keyboard does not
     * stay open behind the dialog.
     */
    override fun popUpFragment(fragment: RoboORMSherlockDialogFragment, tag: String) {
        clearFocusAndDismissKeyboard()
        showAsDialogOnLarge(fragment, tag, R.id.fragment_root)
    }

    /**
     * For 3 ids this builds "Modify a field to change the data for this field for 3 <name>.\nGray
     * fields: the contents for this field will be removed for 3 <name>.", with "Gray fields:"
     * colored and "removed" in bold.
     */
    protected fun getHeaderViewForContext(context: Context): View {
        val headerView = TextView(context)
        val value = TypedValue()
        val ctTheme = context.getTheme()
        ctTheme.resolveAttribute(android.R.attr.textColorSecondary, value, true)

        val ssb: SpannableStringBuilder = SpannableStringBuilder("Modify a field to change the data for this field for ")
        ssb.append(collectibleIds.size().toString() + " ")
        ssb.append(appConstants.collectibleNameForCount(collectibleIds.size()).lowercase(Locale.ROOT) + ".\n")
        val grayStart = ssb.length
        ssb.append("Gray fields:")
        // A non-zero resourceId means the attribute points to a color resource, which must be
        // loaded through ContextCompat; otherwise value.data already holds the color.
        ssb.setSpan(ForegroundColorSpan(if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data),
            grayStart,
            ssb.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(" the contents for this field will be ")
        val boldStart = ssb.length
        ssb.append("removed")
        ssb.setSpan(StyleSpan(Typeface.BOLD), boldStart, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(" for ")
        ssb.append(collectibleIds.size().toString() + " ")
        ssb.append(appConstants.collectibleNameForCount(collectibleIds.size()).lowercase(Locale.ROOT) + ".")
        headerView.setText(ssb)
        return headerView
    }

    /**
     * Only Yes starts saveChanges, while No simply lets the dialog close with nothing changed.
     */
    private val saveListener: ThreeButtonDialogFragment.OnYesNoClickListener =
        object : ThreeButtonDialogFragment.OnYesNoClickListener() {
            override fun onNoClicked(fragment: ThreeButtonDialogFragment) {
            }

            override fun onYesClicked(fragment: ThreeButtonDialogFragment) {
                saveChanges()
            }
        }
}
