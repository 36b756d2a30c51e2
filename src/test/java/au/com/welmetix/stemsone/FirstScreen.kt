/*
 * Starts the app's launcher activity under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen. It idles the main looper, draws the window's decor view into a bitmap and writes that
 * bitmap as a PNG. Then it prints the activity's class name, the PNG path and every visible,
 * non-blank text.
 */
package au.com.welmetix.stemsone

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's entry point (tools/start.sh), not a test: starts the app as Android does, from the
 * launcher activity its manifest declares, then saves the first screen as a PNG and prints the texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FirstScreen {
    @get:Rule val process = AndroidProcess()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // `setup()` takes the activity through create, start and resume, so it is laid out before
        // drawing; the class comes from the manifest's launch intent.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the screen's opening animations

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which is nonzero only after the setup
        // above.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path comes from the `first.screen` system property, with `target/first-screen.png`
        // as the default.
        val png = File(System.getProperty("first.screen", "target/first-screen.png")).absoluteFile
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("launcher activity: ${launch.component!!.className}")
        println("first screen: $png")
        texts(root).forEach { println("  text: $it") }
    }

    /**
     * Walks the view tree depth-first in child order, skips whole hidden subtrees and drops blank
     * texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
