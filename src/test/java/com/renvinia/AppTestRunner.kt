package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start, so it is cleared after each test; so are the database
 * helper that `Database` keeps in a static field, ORMLite's shared open helper and its DAO cache: else
 * the next test's app gets the last test's helper, still tied to that app's prefs.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        bootstrappedMethod.declaringClass.classLoader!!.loadClass("com.squareup.picasso.Picasso")
            .getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val loader = bootstrappedMethod.declaringClass.classLoader!!
        loader.loadClass("com.renvinia.android.database.Database")
            .getDeclaredField("mDatabaseHelper").apply { isAccessible = true }.set(null, null)
        val helpers = loader.loadClass("com.j256.ormlite.android.apptools.OpenHelperManager")
        helpers.getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
        helpers.getDeclaredField("instanceCount").apply { isAccessible = true }.setInt(null, 0)
        loader.loadClass("com.j256.ormlite.dao.DaoManager").getMethod("clearCache").invoke(null)
    }
}
