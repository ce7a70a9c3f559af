/*
 * Checks that a FolderFragment shown as a dialog over a fully set-up MainMusic ends up with
 * exactly one child fragment, a PickFolderFieldFragment. The check runs after the main looper has
 * carried out the pending fragment transactions.
 */
package com.renvinia.android.activity

import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.android.fragment.FolderFragment
import com.renvinia.android.fragment.PickFolderFieldFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class InjectionTest {
    @Test
    fun theFolderScreenBuildsItsPickerThroughItsInjectedInjector() {
        val main = Robolectric.buildActivity(MainMusic::class.java).setup().get()
        val folders = FolderFragment()
        folders.show(main.supportFragmentManager, "folders")
        shadowOf(Looper.getMainLooper()).idle()

        // single() throws if there are no child fragments or more than one, so a second picker
        // would fail the test as well.
        assertTrue(folders.childFragmentManager.fragments.single() is PickFolderFieldFragment)
    }
}
