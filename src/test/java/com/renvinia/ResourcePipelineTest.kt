/*
 * Checks, under the app's test runner, that resource ids and values come through the build. The
 * app's R and the music R give the same string id, library ids keep fixed values, and every
 * collection status has a list icon.
 */
package com.renvinia

import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.renvinia.android.enums.CollectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ResourcePipelineTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun givenIdsKeepTheirValuesAndResolve() {
        assertEquals(com.renvinia.javamobile.android.music.R.string.app_name, R.string.app_name)
        // This checks that the shared id resolves to the expected text, not just that the ids are
        // equal.
        assertEquals("Acme Tunes", context.getString(com.renvinia.javamobile.android.music.R.string.app_name))
        // the values that androidx/recyclerview/R$attr.java and androidx/lifecycle/runtime/R$id.java hold
        assertEquals(2130903886, R.attr.recyclerViewStyle)
        assertEquals(2131231879, R.id.view_tree_lifecycle_owner)
    }

    @Test
    fun collectionStatusIconsLoad() {
        for (status in CollectionStatus.values()) {
            // getDrawable throws for a missing resource. The type check also requires each icon to
            // be a bitmap image.
            assertTrue(ContextCompat.getDrawable(context, status.resIDForListIcon) is BitmapDrawable)
        }
    }
}
