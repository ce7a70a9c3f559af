package com.renvinia

import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.renvinia.android.enums.CollectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application until the app's own Application class is in the build.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ResourcePipelineTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun givenIdsKeepTheirValuesAndResolve() {
        assertEquals(com.renvinia.javamobile.android.music.R.string.app_name, R.string.app_name)
        assertEquals("Acme Tunes", context.getString(com.renvinia.javamobile.android.music.R.string.app_name))
        assertEquals(androidx.recyclerview.`R$attr`.recyclerViewStyle, R.attr.recyclerViewStyle)
        assertEquals(androidx.lifecycle.runtime.`R$id`.view_tree_lifecycle_owner, R.id.view_tree_lifecycle_owner)
    }

    @Test
    fun collectionStatusIconsLoad() {
        for (status in CollectionStatus.values()) {
            assertTrue(ContextCompat.getDrawable(context, status.resIDForListIcon) is BitmapDrawable)
        }
    }
}
