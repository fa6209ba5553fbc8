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
import play.kbc.quizkbc2019.ui.splash.SplashActivity

class PushTest : AppTest() {
    @Test
    fun eachMessagePostsANotificationThatOpensTheAppOrTheStore() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("title" to "New game", "message" to "Try it", "packageId" to "com.example.game")))
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Quiz", "message" to "Play today")))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
        assertEquals(listOf("New game", "Quiz"), posted.map { it.extras.getString(Notification.EXTRA_TITLE) })
        assertEquals(listOf("Try it", "Play today"), posted.map { it.extras.getString(Notification.EXTRA_TEXT) })
        assertEquals("KBC_channel", posted[0].channelId)

        val opened = shadowOf(posted[0].contentIntent).savedIntent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, opened).setup().get()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.dataString)
    }
}
