/*
 * Turns each incoming data message into a system notification that opens SplashActivity.
 * onMessageReceived pulls title, message and packageId from the data map and passes them to
 * showNotification; any exception thrown along the way is printed and that message is dropped.
 * When packageId is present, it is saved through Prefmanager and the launch intent gets an extra
 * the splash screen can check. notificationId is mutable state on the service instance; it serves
 * as both the PendingIntent request code and the notification id.
 */
package play.kbc.quizkbc2019.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import play.kbc.quizkbc2019.R
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.splash.SplashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Starts at 0 for each new service instance. Because ids differ, a new notification does not
     * replace an earlier one still shown, and its pending intent stays separate.
     */
    private var notificationId = 0

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            showNotification(
                    remoteMessage.data.get("title") as String?,
                    remoteMessage.data.get("message") as String?,
                    remoteMessage.data.get("packageId") as String?
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showNotification(
            title: String?,
            message: String?,
            packageId: String?
    ) {
        val intent = Intent(applicationContext, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (packageId != null) {
            intent.putExtra("KEY_OPEN_PLAYSTORE", true)
            Prefmanager.setString("KEY_PACKAGE_ID", packageId)
        }
        // FLAG_ONE_SHOT lets this pending intent be sent only once, so a second tap cannot
        // relaunch through it.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT)

        val channelId = "KBC_channel"
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. On older versions, the channel id given to the
        // builder below has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "KBC"
            val mChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            // The channel description becomes the text of whichever message last created or
            // updated the channel.
            mChannel.description = message
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(mChannel)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.splash_logo)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.splash_logo))
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setColor(Color.parseColor("#FFD600"))
                .setContentIntent(pendingIntent)
                .setChannelId(channelId).apply { setDefaults(Notification.DEFAULT_ALL) }

        notificationManager.notify(notificationId, notificationBuilder.build())
        // Incremented only after notify, so the next message gets the next id.
        notificationId++
    }

}
