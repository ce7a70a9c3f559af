/*
 * Base screen for editing field defaults. It inflates a layout that holds a root FrameLayout, asks
 * the subclass to set up its views and add their hierarchy, and then load starting values. It asks
 * the subclass to save when the activity is finishing or changing configuration. Pickers requested
 * through LookUpItemPickerListener are shown as child dialogs.
 */
package com.renvinia.android.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renvinia.R
import com.renvinia.android.edit.LookUpItemPickerListener
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment

abstract class FieldDefaultsFragment : RoboORMSherlockFragment(), LookUpItemPickerListener {
    /**
     * Assigned in onViewCreated; reading it earlier throws, since it is lateinit.
     */
    private lateinit var rootFrameLayout: FrameLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fielddefaults_new, container, false)
    }

    abstract fun initializeViewsWith(context: Context)
    abstract fun getViewHierarchyWith(context: Context): View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootFrameLayout = view.findViewById(R.id.root_framelayout)
        // Views are initialized first, then their hierarchy is built and attached, and only after
        // that are values set, so setInitialValues can rely on the views existing.
        initializeViewsWith(view.context)
        rootFrameLayout.addView(getViewHierarchyWith(view.context))
        setInitialValues()
    }

    override fun onPause() {
        super.onPause()
        // Save only when the activity is finishing or being recreated for a configuration
        // change, not on every pause such as backgrounding.
        if (activity?.isFinishing == true || activity?.isChangingConfigurations == true) {
            saveValues()
        }
    }

    abstract fun setInitialValues()
    abstract fun saveValues()

    override fun popUpFragment(fragment: RoboORMSherlockDialogFragment, tag: String) {
        // Uses the child fragment manager, so the dialog belongs to this fragment and not to the
        // activity.
        fragment.show(childFragmentManager, tag)
    }
}
