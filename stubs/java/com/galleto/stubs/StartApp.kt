/*
 * The start command (README): starts the stand-ins, then the app as Android does (the manifest's
 * application, then MainActivity), prints what its first screen shows, saves a screenshot and
 * exits. Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.galleto.stubs

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import com.galleto.photobackup.presentation.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = StandIns.start()
        println("GalleTo server stand-in at ${server.url} (account ${StandIns.USERNAME} / ${StandIns.PASSWORD})")
        println("Media store stand-in over ${StandIns.mediaDir.absolutePath}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            val texts = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts.add(it.text) }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts.add("[$it]") }
                node.children.forEach { walk(it) }
            }
            // The gallery loads the media store's photos after its first frame; print it once it lists them.
            val photos = StandIns.mediaDir.walk().filter { it.isFile }.map { it.name }.toList()
            compose.waitUntil(10_000) {
                texts.clear()
                walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
                texts.containsAll(photos)
            }
            println("First screen shows:\n  " + texts.joinToString("\n  "))
            val shot = File(System.getProperty("galleto.screenshot") ?: "gallery.png")
            scenario.onActivity { activity ->
                shot.outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("Screenshot saved to ${shot.absolutePath}")
        }
        server.shutdown()
    }
}
