/*
 * Drives the dashboard as a player does, by clicking its views and then idling the main looper,
 * and checks what it leaves behind: values in Prefmanager, started intents, dialogs, toasts and
 * the music player. AppTest clears preferences before each test, so every test starts like a fresh
 * install. Several tests open a second dashboard to see what was kept.
 */
package play.kbc.quizkbc2019

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import play.kbc.quizkbc2019.ui.main.MainActivity
import unnamed.QuizResponse

class DashboardTest : AppTest() {
    /**
     * Returns the controller, not the activity, so a test can later drive lifecycle steps such as
     * pause and resume.
     */
    private fun openDashboard() = Robolectric.buildActivity(DashboardActivity::class.java).setup()

    private fun DashboardActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Half a second of looper time lets the work a click posts, and any dialog it opens,
        // happen before the test reads state.
        Host.idle(500)
    }

    @Test
    fun openingStoresTheQuestions() {
        openDashboard()

        // The whole QuizResponse is read back from Prefmanager; joining the 15 answer letters
        // checks every answer, in order, at once.
        val questions = (Prefmanager.getObject("KEY_QUESTION_CLASS", QuizResponse::class.java) as QuizResponse).quizList!!
        assertEquals(15, questions.size)
        assertEquals("What is the capital of India?", questions[0].question)
        assertEquals("नई दिल्ली", questions[0].optionAHindi)
        assertEquals("ABCDABCDABCDABC", questions.joinToString("") { it.answer })
    }

    @Test
    fun startOpensTheQuizOnlyWithANetwork() {
        val dashboard = openDashboard().get()
        dashboard.tap(R.id.iv_start)
        assertEquals(MainActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)

        val connectivity = dashboard.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the second tap must start nothing and show the toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dashboard.tap(R.id.iv_start)
        // nextStartedActivity removes what it returns, and the first start was already taken
        // above, so this null concerns only the second tap.
        assertNull(shadowOf(dashboard).nextStartedActivity)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun soundTurnsTheMusicOffAndOnAndIsKept() {
        val dashboard = openDashboard().get()
        val sound = dashboard.findViewById<ImageView>(R.id.iv_sound)
        dashboard.tap(R.id.iv_sound)
        assertTrue(Prefmanager.getBoolean("KEY_IS_SOUND_OFF"))
        assertEquals(R.drawable.icon_music_off, shadowOf(sound.drawable).createdFromResId)

        // A new dashboard reads the stored flag when it opens and shows the off icon without a
        // tap.
        val reopened = openDashboard().get()
        assertEquals(R.drawable.icon_music_off, shadowOf(reopened.findViewById<ImageView>(R.id.iv_sound).drawable).createdFromResId)

        dashboard.tap(R.id.iv_sound)
        assertFalse(Prefmanager.getBoolean("KEY_IS_SOUND_OFF"))
        assertEquals(R.drawable.icon_music, shadowOf(sound.drawable).createdFromResId)
    }

    @Test
    fun languageSwitchKeepsHindi() {
        val dashboard = openDashboard().get()
        dashboard.tap(R.id.language_switch)
        assertTrue(Prefmanager.getBoolean("KEY_LANGUAGE_HINDI"))
        dashboard.tap(R.id.language_switch)
        assertFalse(Prefmanager.getBoolean("KEY_LANGUAGE_HINDI"))
    }

    @Test
    fun ratingOpensTheStorePageOnce() {
        val dashboard = openDashboard().get()
        dashboard.tap(R.id.iv_cheque)
        val rating = Host.dialog()
        rating.findViewById<View>(R.id.tv_option_no).performClick()
        assertFalse(rating.isShowing)

        dashboard.tap(R.id.iv_cheque)
        Host.dialog().findViewById<View>(R.id.animation_ratting).performClick()
        // Moving the looper 750 ms lets whatever the click posted run before the store intent is
        // read.
        Host.idle(750)
        val store = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=play.kbc.quizkbc2019", store.dataString)
        assertFalse(Host.dialog().isShowing)
        assertTrue(Prefmanager.getBoolean("KEY_DIALOG_SHOW"))
    }

    @Test
    fun ratingShowsByItselfAfterEveryFourthQuiz() {
        val controller = openDashboard()
        val dashboard = controller.get()
        // Each round starts a quiz, opens it, then pauses and resumes the dashboard as coming back
        // from the quiz would. The rating's animation view is in the latest dialog only in the
        // fourth round, where it is 3.
        repeat(4) {
            dashboard.tap(R.id.iv_start)
            Host.follow<MainActivity>(dashboard)
            controller.pause().resume()
            val rating = ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.animation_ratting)
            assertEquals(it == 3, rating != null)
        }
    }

    @Test
    fun exitAndBackSignOutAndClose() {
        val dashboard = openDashboard().get()
        dashboard.tap(R.id.iv_exit)
        assertTrue(dashboard.isFinishing)

        val other = openDashboard().get()
        other.onBackPressedDispatcher.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun deviceSignInCreatesTheAccountOfThisDevice() {
        // A device of its own: the accounts of the other tests' installs stay in this process.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "sign-in-device")
        // Idling lets the account work started on opening finish before the stored password is
        // read.
        openDashboard()
        Host.idle(100)
        val email = "sign-in-device@gmail.com"

        val password = Prefmanager.getString("KEY_ACCOUNT_PASSWORD")!!
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful)
        assertFalse(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).isSuccessful)

        // Another install keeps a password of its own.
        Host.clearPreferences()
        // With preferences cleared, the dashboard acts as on a new install and stores a new
        // password.
        openDashboard()
        assertNotEquals(password, Prefmanager.getString("KEY_ACCOUNT_PASSWORD"))
    }

    @Test
    fun returningReleasesTheMusicPlayerItReplaces() {
        val controller = openDashboard()
        // bgPlayer is private, so it is read by reflection before the dashboard leaves.
        val left = Host.field(controller.get(), "bgPlayer").get(controller.get()) as MediaPlayer
        // Stop, restart and start is the path back from another activity; the player made on
        // return replaces the first.
        controller.pause().stop().restart().start().resume()
        // END is the shadow state after release, so the replaced player was released, not only
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).state)
        assertTrue((Host.field(controller.get(), "bgPlayer").get(controller.get()) as MediaPlayer).isPlaying)
    }
}
