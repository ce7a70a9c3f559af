package com.renvinia.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvinia.android.activity.MainMusic
import com.renvinia.android.activity.PreMaintenanceActivityMusic
import com.renvinia.AppTestRunner
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, its host here: the launcher activity through the real Application
 * class, with the outside servers replaced by the stand-ins of stubs/ on 127.0.0.1. Writes a PNG of
 * the screen it reaches to target/start.png and prints that screen's visible texts. AppTestRunner
 * starts the stand-ins (StandIns.startAll()) before the Application.
 * Run it with: mvn -B -Pstart test-compile exec:exec
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(App::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(AppTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    class App {
        @Test
        fun start() {
            val launcher = Robolectric.buildActivity(PreMaintenanceActivityMusic::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(launcher.get()).nextStartedActivity
            val activity = if (next != null && next.component?.className == MainMusic::class.java.name) {
                Robolectric.buildActivity(MainMusic::class.java, next).setup().get()
            } else {
                launcher.get()
            }
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start.png")
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${activity.javaClass.name} (${png.absolutePath})")
            visibleTexts(root).forEach { println(it) }
        }

        private fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
