/*
 * Dialog fragment that shows a toolbar and a field-picker child fragment supplied by a subclass.
 * Its window is sized to 540 by 800 dp, with each side capped at 99% of the current screen size.
 * The size is applied in onResume and again on every configuration change. The child is added only
 * when none is already present under its tag.
 */
package com.renvinia.android.add

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.renvinia.R
import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment

abstract class PreFillFieldPickerDialogFragment : RoboORMSherlockDialogFragment() {

    companion object {
        val FRAGMENT_TAG_PICKER: String = "FRAGMENT_TAG_PICKER"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_quickfillfieldpickerdialog, container, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        setDialogSizeForConfig(newConfig)
    }

    /**
     * The screen size in dp is converted, truncated to an int, scaled by 0.99 and truncated again.
     */
    private fun getCurrentAlmostFullScreenHeight(newConfig: Configuration): Int {
        return (OptionalFullscreenDialogFragment.convertDpToPixel(newConfig.screenHeightDp.toFloat(), context).toInt() * 0.99).toInt()
    }

    private fun getCurrentAlmostFullScreenWidth(newConfig: Configuration): Int {
        return (OptionalFullscreenDialogFragment.convertDpToPixel(newConfig.screenWidthDp.toFloat(), context).toInt() * 0.99).toInt()
    }

    abstract val quickFillFieldPickerFragment: QuickFillFieldPickerFragment

    abstract val alwaysShowText: String

    /**
     * Example at density 2.0: 540 dp gives 1080 px and 800 dp gives 1600 px. If the height cap is
     * 1386 px, the height becomes 1386 while the width stays 1080.
     */
    private fun setDialogSizeForConfig(newConfig: Configuration) {
        // With no dialog there is no window to resize, so nothing happens.
        if (dialog != null) {
            val dialogWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 540f, resources.displayMetrics).toInt()
            val dialogHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 800f, resources.displayMetrics).toInt()

            val width = if (dialogWidth > getCurrentAlmostFullScreenWidth(newConfig)) {
                getCurrentAlmostFullScreenWidth(newConfig)
            } else {
                dialogWidth
            }

            val height = if (dialogHeight > getCurrentAlmostFullScreenHeight(newConfig)) {
                getCurrentAlmostFullScreenHeight(newConfig)
            } else {
                dialogHeight
            }

            dialog?.window?.setLayout(width, height)
        }
    }

    override fun onResume() {
        super.onResume()

        val configuration = resources.configuration

        // This uses the current configuration, because no new one is passed in here.
        setDialogSizeForConfig(configuration)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val t = view.findViewById<Toolbar>(R.id.toolbar)
        t.title = "Select Pre-fill Fields"

        // Checking for an existing picker stops a second copy from being added after state
        // restore.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_PICKER) !is QuickFillFieldPickerFragment) {
            val newFragment = quickFillFieldPickerFragment
            childFragmentManager.beginTransaction().add(R.id.root_framelayout, newFragment, FRAGMENT_TAG_PICKER).commit()
        }
    }
}
