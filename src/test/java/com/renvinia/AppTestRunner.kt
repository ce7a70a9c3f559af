package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start, so it is cleared after each test, and so is its
 * static database helper.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        val loader = bootstrappedMethod.declaringClass.classLoader!!
        loader.loadClass("com.squareup.picasso.Picasso")
            .getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // The app's database helper is static too (Database.mDatabaseHelper, ORMLite's
        // OpenHelperManager): close and drop it so that the next test opens its own database.
        val helperField = loader.loadClass("com.renvinia.android.database.Database")
            .getDeclaredField("mDatabaseHelper").apply { isAccessible = true }
        helperField.get(null)?.let { helper ->
            runCatching { loader.loadClass("android.database.sqlite.SQLiteOpenHelper").getMethod("close").invoke(helper) }
        }
        helperField.set(null, null)
        val manager = loader.loadClass("com.j256.ormlite.android.apptools.OpenHelperManager")
        for ((name, value) in listOf("helper" to null, "instanceCount" to 0, "wasClosed" to false)) {
            manager.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
        loader.loadClass("com.j256.ormlite.dao.DaoManager").getMethod("clearCache").invoke(null)
    }
}
