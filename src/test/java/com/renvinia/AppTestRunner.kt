package com.renvinia

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric, which starts the app's Application anew for each test in one class loader: the app
 * sets Picasso's process-wide singleton at start, so it is cleared after each test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        bootstrappedMethod.declaringClass.classLoader!!.loadClass("com.squareup.picasso.Picasso")
            .getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }
}
