/*
 * Builds the dialog in bindViews in a fixed order: the subclass creates its views, then its view
 * hierarchy goes into customFieldsLinearLayout, then the always-show switch is loaded from prefs,
 * and finally setInitialValues fills the fields. Only the OK button saves. Clear all resets the
 * fields through the same two subclass hooks used on load.
 */
package com.renvinia.android.add

import android.app.AlertDialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.edit.LookUpItemPickerListener
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment

/**
 * The quick-fill dialog: a few fields whose values are given to the albums being added. The
 * subclass builds the fields (initializeViewsWith), lays them out (getViewHierarchyWith), loads
 * them (setInitialValues) and stores them (saveQuickFillValues).
 */
abstract class QuickFillFragment : OptionalFullscreenDialogFragment(), LookUpItemPickerListener {

    /**
     * Stays null until bindViews finds the switch; while it is null, saveQuickFillValues returns
     * early and the always-show preference is not written.
     */
    private var alwaysShowSwitch: SwitchCompat? = null

    abstract val toolBarTitle: String

    abstract val alwaysShowText: String

    abstract fun initializeViewsWith(context: Context)

    abstract fun getViewHierarchyWith(context: Context): android.view.View

    abstract fun getQuickFillData(): QuickFillData

    abstract fun copyFieldDefaultsToPrefill()

    open fun setInitialValues() {}

    /**
     * The base version writes only the switch state; an override that skips super leaves the
     * preference as it was.
     */
    open fun saveQuickFillValues() {
        val switch = alwaysShowSwitch ?: return
        CLZApplication.instance.prefs.setAlwaysShowPreFill(switch.isChecked)
    }

    override fun getLayoutResourceID(): Int = R.layout.fragment_quickfill

    override fun windowTitle(): String = toolBarTitle

    override fun dismissOnTouchOutside(): Boolean = false

    override fun onBackPressed(): Boolean = false

    override fun setDialogButtons(builder: AlertDialog.Builder) {
        // Saving happens only on OK; Cancel has a null listener, so the dialog closes and nothing
        // is stored.
        builder.setPositiveButton(android.R.string.ok) { _, _ -> saveQuickFillValues() }
        builder.setNegativeButton(android.R.string.cancel, null)
    }

    override fun bindViews() {
        val context = requireContext()
        val prefs = CLZApplication.instance.prefs
        initializeViewsWith(context)
        getViewForID<LinearLayout>(R.id.customFieldsLinearLayout)?.addView(getViewHierarchyWith(context))
        alwaysShowSwitch = getViewForID(R.id.alwaysShowSwitch)
        alwaysShowSwitch?.text = alwaysShowText
        alwaysShowSwitch?.isChecked = prefs.getAlwaysShowPreFill()
        // The defaults must be copied first and setInitialValues run after, so the views show the
        // values that were just reset.
        getViewForID<Button>(R.id.clearAllButton)?.setOnClickListener {
            copyFieldDefaultsToPrefill()
            setInitialValues()
        }
        // Runs last, once the subclass views exist and are attached, so setInitialValues can fill
        // them.
        setInitialValues()
    }

    override fun popUpFragment(fragment: RoboORMSherlockDialogFragment, tag: String) {
        fragment.show(childFragmentManager, tag)
    }
}
