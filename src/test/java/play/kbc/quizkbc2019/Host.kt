/*
 * Holds the Robolectric setup and helpers shared by the tests and the start command. start must
 * run before activities are built. Nothing a screen posts to the main looper runs until idle moves
 * its clock.
 */
package play.kbc.quizkbc2019

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import play.kbc.quizkbc2019.app.Prefmanager
import java.lang.reflect.Field
import java.time.Duration
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What Android does for the app and Robolectric leaves to its host, shared by the tests and the
 * start command.
 */
object Host {
    /**
     * Robolectric plays only the media it is told about: every raw sound is registered as ten
     * minutes long, since each loop of a looping sound doubles Robolectric's pending completions.
     * Frames come as the clock moves, as on a device: Robolectric's default of moving the clock on
     * each frame would run Lottie's animations, timed by the real clock, for hours of app time.
     */
    fun start() {
        // One MediaInfo for every source makes all data sources known, each 600,000 ms long with
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        ShadowChoreographer.setPaused(true)
    }

    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Opens the activity that [from] started, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity): T {
        // nextStartedActivity pops the intent, so each start can be followed only once.
        val intent = shadowOf(from).nextStartedActivity
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The last dialog shown is still returned after it is dismissed, which lets tests check
     * isShowing on it.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** A field that the app keeps private, for a test to read or set. */
    fun field(owner: Any, name: String): Field = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** Prefmanager keeps the preferences of the first Application of this process. */
    fun clearPreferences() {
        // instance is static, hence get(null). Its sharedPref is the store that gets emptied, and
        // commit finishes the clear before the test goes on.
        val instance = Prefmanager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        val preferences = Prefmanager::class.java.getDeclaredField("sharedPref").apply { isAccessible = true }.get(instance)
        (preferences as SharedPreferences).edit().clear().commit()
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startHost() {
        Host.start()
        Host.clearPreferences()
    }
}
