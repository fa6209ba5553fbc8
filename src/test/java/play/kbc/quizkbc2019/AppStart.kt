/*
 * After Host.start, the manifest's launcher is built and resumed, and every finishing activity
 * that started another is replaced by the one it started. The screen is printed and drawn only
 * after real time and looper time have let images arrive.
 */
package play.kbc.quizkbc2019

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): Robolectric creates the Application that the manifest names,
 * this starts the manifest's launcher activity and each screen it opens, as Android does, then
 * prints the activity in front with the texts on its screen and saves the screen as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        Host.start()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var front: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Both conditions are needed: an activity that finished without starting anything stays in
        // front, and a live activity that started another is not followed.
        while (front.isFinishing && shadowOf(front).peekNextStartedActivity() != null) front = Host.follow(front)
        // Time for the images that Glide loads on its own threads.
        repeat(50) {
            Thread.sleep(20)
            Host.idle(20)
        }

        println("In front: ${front.javaClass.name}")
        texts(front.window.decorView).forEach { println("  $it") }
        val screen = front.window.decorView
        val image = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(image))
        val file = File("target/screen.png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $file")
    }

    /**
     * Walks the tree depth first, in child order. A hidden or gone view drops its whole subtree, a
     * TextView or subclass gives its text, and any other view gives its content description in
     * brackets.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        view.contentDescription != null -> listOf("[${view.contentDescription}]")
        else -> emptyList()
    }
}
