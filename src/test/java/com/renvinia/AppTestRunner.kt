package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start and keeps one database helper (Database's static
 * helper, ORMLite's OpenHelperManager and DAO cache), so after each test they are closed and cleared,
 * and each test's app opens its own database. The stand-ins of stubs/ run before the app starts, so
 * that no request of the app reaches a host the code names.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        bootstrappedMethod.declaringClass.classLoader!!.loadClass("com.renvinia.standin.StandIns")
            .getMethod("startAll").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        val loader = bootstrappedMethod.declaringClass.classLoader!!
        fun field(className: String, name: String) =
            loader.loadClass(className).getDeclaredField(name).apply { isAccessible = true }
        field("com.squareup.picasso.Picasso", "singleton").set(null, null)
        val helper = field("com.renvinia.android.database.Database", "mDatabaseHelper")
        helper.get(null)?.let { it.javaClass.getMethod("close").invoke(it) }
        helper.set(null, null)
        field("com.j256.ormlite.android.apptools.OpenHelperManager", "helper").set(null, null)
        field("com.j256.ormlite.android.apptools.OpenHelperManager", "instanceCount").setInt(null, 0)
        loader.loadClass("com.j256.ormlite.dao.DaoManager").getMethod("clearCache").invoke(null)
    }
}
