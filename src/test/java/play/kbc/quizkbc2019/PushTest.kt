/*
 * Sends two messages straight to the messaging service and follows each posted notification to the
 * screen it opens. Each content intent is replayed through SplashActivity, as a tap would do, so
 * the check covers both the keys the service writes and how the launcher reads them.
 */
package play.kbc.quizkbc2019

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import play.kbc.quizkbc2019.fcm.MyFirebaseMessagingService
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import play.kbc.quizkbc2019.ui.splash.SplashActivity

class PushTest : AppTest() {
    private fun message(data: Map<String, String>) = RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build()

    @Test
    fun eachMessagePostsANotificationThatOpensTheAppOrTheStore() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The first message carries packageId, so its notification should lead to that store page;
        // the second has none and leads to the dashboard.
        service.onMessageReceived(message(mapOf("title" to "New game", "message" to "Try it", "packageId" to "com.example.game")))
        service.onMessageReceived(message(mapOf("title" to "Quiz", "message" to "Play today")))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        assertEquals(listOf("New game", "Quiz"), posted.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(listOf("Try it", "Play today"), posted.map { it.extras.getString(Notification.EXTRA_TEXT) })
        assertEquals("KBC_channel", posted[0].channelId)

        // Each notification's own intent, through the launcher, to the screen it opens.
        val opened = posted.map { shadowOf(Robolectric.buildActivity(SplashActivity::class.java, shadowOf(it.contentIntent).savedIntent).setup().get()).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, opened[0].action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", opened[0].dataString)
        assertEquals(DashboardActivity::class.java.name, opened[1].component!!.className)
    }
}
