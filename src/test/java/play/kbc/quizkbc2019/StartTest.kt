/*
 * Checks where the launcher sends each kind of launch, with the launcher finishing in both cases.
 * Also checks that the dependency container can be started again in the running process, with its
 * definitions resolving against the new context.
 */
package play.kbc.quizkbc2019

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.content.SharedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import play.kbc.quizkbc2019.ui.splash.SplashActivity
import unnamed.DependencyContainer
import unnamed.KoinResolver
import unnamed.ModuleRegistry
import unnamed.QuizViewModel
import retrofit2.Retrofit

class StartTest : AppTest() {
    @Test
    fun launcherOpensTheDashboard() {
        val launch = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("play.kbc.quizkbc2019")!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        assertEquals(DashboardActivity::class.java, Host.follow<Activity>(splash).javaClass)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launcherFromANotificationOpensTheStorePage() {
        // The package id is stored before the activity is built, since the launcher reads it in
        // onCreate.
        Prefmanager.setString("KEY_PACKAGE_ID", "com.example.other")
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("KEY_OPEN_PLAYSTORE", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other", store.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun containerStartsAgainWithTheNewContext() {
        val app = RuntimeEnvironment.getApplication()
        // A second start in this process, after the Application's own, must succeed and make app
        // the declared context.
        DependencyContainer.start(app, app, ModuleRegistry.getModules())

        // Two gets giving different objects show that QuizViewModel is made anew for each request.
        assertTrue(KoinResolver.getKoin().get<QuizViewModel>() !== KoinResolver.getKoin().get<QuizViewModel>())
        assertTrue(KoinResolver.getKoin().get<Context>() === app)
        // The Retrofit definition carries its base URL, and a SharedPreferences definition
        // resolves.
        assertEquals("https://www.google.com/", KoinResolver.getKoin().get<Retrofit>().baseUrl().toString())
        assertTrue(KoinResolver.getKoin().get<SharedPreferences>() is SharedPreferences)
    }
}
