package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start, so it is cleared after each test. The database
 * helper is process-wide too (Database's static helper, ORMLite's OpenHelperManager): it is closed
 * and dropped, so each test opens its own app's database file instead of the previous test's.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        bootstrappedMethod.declaringClass.classLoader!!.loadClass("com.squareup.picasso.Picasso")
            .getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val loader = bootstrappedMethod.declaringClass.classLoader!!
        val helperField = loader.loadClass("com.renvinia.android.database.Database")
            .getDeclaredField("mDatabaseHelper").apply { isAccessible = true }
        helperField.get(null)?.let { it.javaClass.getMethod("close").invoke(it) }
        helperField.set(null, null)
        loader.loadClass("com.j256.ormlite.android.apptools.OpenHelperManager")
            .getMethod("setHelper", loader.loadClass("com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper"))
            .invoke(null, null)
    }
}
