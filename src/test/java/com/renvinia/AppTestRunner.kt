package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start and keeps one database helper, so both are cleared
 * after each test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        val loader = bootstrappedMethod.declaringClass.classLoader!!
        fun clear(className: String, field: String, value: Any?) =
            loader.loadClass(className).getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        clear("com.squareup.picasso.Picasso", "singleton", null)
        // The database's open helper is process-wide too (Database and ORMLite's OpenHelperManager
        // hold it): dropped, so that each test's app opens its own new database.
        clear("com.renvinia.android.database.Database", "mDatabaseHelper", null)
        clear("com.j256.ormlite.android.apptools.OpenHelperManager", "helper", null)
        clear("com.j256.ormlite.android.apptools.OpenHelperManager", "instanceCount", 0)
    }
}
