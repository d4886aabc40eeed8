/*
 * Draws the launched activity's whole window into a bitmap once the main looper has no pending
 * work, then saves that bitmap as a PNG.
 */
package com.elsania.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start (README): launches MainActivity under Robolectric, the app's host here, and writes target/screenshot.png. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {
    @Test
    fun start() {
        // Closing the scenario through use tears the activity down after the capture.
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val root = a.window.decorView
                // Idling the looper first lets layout run; a zero width or height would make
                // createBitmap throw.
                val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bmp))
                // The path is relative to the working directory, and that directory's target
                // folder must already exist.
                File("target/screenshot.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }
}
