/*
 * Runs the app's home screen: it loads the question data into preferences, plays looping
 * background music that the user can switch off, and starts the quiz screen only when a network is
 * connected. It also keeps a per-device account signed in through FirebaseAuth, using an email
 * built from the device ID and a stored random password. Sound, language and rating-prompt choices
 * are all kept in Prefmanager, which onResume reads back to restore the icon, the music and the
 * prompt. The bgPlayer field is shared by every lifecycle method and is released and rebuilt
 * rather than restarted.
 */
package play.kbc.quizkbc2019.ui.dashboard

import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.functions.Consumer

import java.io.BufferedReader
import java.util.UUID

import play.kbc.quizkbc2019.R
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.main.MainActivity

import unnamed.AssetsData
import unnamed.BaseActivity
import unnamed.autoDispose
import unnamed.throttleClicks

class DashboardActivity : BaseActivity() {

    /**
     * Set in onCreate before any lifecycle or click code reads it. It is replaced whenever
     * playback must begin again, because a MediaPlayer in the stopped state cannot be started
     * without preparing it again.
     */
    private lateinit var bgPlayer: MediaPlayer
    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        Glide.with(this)
            .load(R.drawable.dashboard_bg_new)
            .into(findViewById<AppCompatImageView>(R.id.iv_background))


        // Parses the bundled question JSON once and stores the result under KEY_QUESTION_CLASS.
        val questions = AssetsData.getAssetJsonData(this)
        Prefmanager.setObject("KEY_QUESTION_CLASS", questions)
        bgPlayer = MediaPlayer.create(this, R.raw.dashboard_bg_sound)
        auth = FirebaseAuth.getInstance()



        // throttleClicks drops rapid repeat taps, and autoDispose ties each subscription to the
        // base class's disposables.
        findViewById<AppCompatImageView>(R.id.iv_start)
            .throttleClicks()
            .subscribe {
                if (isNetworkConnected(this)) {
                    Intent(this@DashboardActivity, MainActivity::class.java).let {
                        // A negative request code means no result is returned, so this acts as a
                        // plain launch of MainActivity.
                        startActivityForResult(it, -1, null)
                    }
                } else {
                    Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show()
                }
            }
            .autoDispose(disposables)

        findViewById<AppCompatImageView>(R.id.iv_exit)
            .throttleClicks()
            .subscribe {
                // Signs out before closing, so the next launch signs in again through the code at
                // the end of onCreate.
                auth.signOut()
                // finishAffinity closes every activity in this task, not just the dashboard.
                finishAffinity()
            }
            .autoDispose(disposables)

        findViewById<AppCompatImageView>(R.id.iv_cheque)
            .throttleClicks()
            .subscribe {
                showRatingDialog()
            }
            .autoDispose(disposables)

        // Toggles KEY_IS_SOUND_OFF and swaps the icon to match the new state.
        findViewById<AppCompatImageView>(R.id.iv_sound)
            .throttleClicks()
            .subscribe {
                if (Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
                    findViewById<AppCompatImageView>(R.id.iv_sound)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.icon_music
                            )
                        )
                    Prefmanager.setBoolean("KEY_IS_SOUND_OFF", false)
                    // A player stopped by the off branch or by onStop cannot simply start again,
                    // so it is released and a new one is built.
                    if (!bgPlayer.isPlaying) {
                        bgPlayer.release()
                        bgPlayer = MediaPlayer.create(
                            this,
                            R.raw.dashboard_bg_sound
                        )
                    }
                    bgPlayer.isLooping = true
                    bgPlayer.start()
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_sound)
                        .setImageDrawable(
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.icon_music_off
                            )
                        )
                    Prefmanager.setBoolean("KEY_IS_SOUND_OFF", true)
                    // Stop rather than pause, which is why the on branch above must rebuild the
                    // player.
                    bgPlayer.stop()
                }
            }
            .autoDispose(disposables)


        findViewById<SwitchCompat>(R.id.language_switch)
            .setOnCheckedChangeListener(LanguageSwitchListener())


        // Notification channels exist only from API 26, and creating a channel with an ID that
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val id = getString(R.string.notification_channel_id)
            val name = getString(R.string.notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mNotificationManager =
                getSystemService(NotificationManager::class.java)

            if (mNotificationManager != null) {
                val mChannel = NotificationChannel(id, name, importance)
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

        // Create an account for this device, or sign in if it already exists, with a password
        // made for this install alone
        if (Prefmanager.getString("KEY_ACCOUNT_PASSWORD").isNullOrEmpty()) {
            // The UUID is generated only on the first run, then reused on every later launch so
            // that sign-in keeps working.
            Prefmanager.setString("KEY_ACCOUNT_PASSWORD", UUID.randomUUID().toString())
        }
        val password = Prefmanager.getString("KEY_ACCOUNT_PASSWORD")!!
        // ANDROID_ID stays the same for this app on this device, so the same email is produced on
        // each launch.
        val email = "${Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )}@gmail.com"
        // Account creation is tried first. Any failure, such as the account already existing,
        // falls through to signing in with the same credentials.
        auth.createUserWithEmailAndPassword(
            email,
            password
        )
            .addOnCompleteListener(this) {
                if (!it.isSuccessful) {
                    auth.signInWithEmailAndPassword(
                        email,
                        password
                    )
                        .addOnCompleteListener(this, EmptySignInListener)
                }
            }
    }

    /**
     * Back acts the same as the exit button: it signs out and closes the whole task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        auth.signOut()
        finishAffinity()
    }

    override fun onStop() {
        super.onStop()
        // Only stops playback. The player is kept so that onResume can release it and build a new
        // one.
        if (bgPlayer.isPlaying) bgPlayer.stop()
    }

    /**
     * Runs after onCreate and after every return from another screen, so the music always restarts
     * with a fresh player when sound is on.
     */
    override fun onResume() {
        super.onResume()
        if (Prefmanager.getBoolean("KEY_IS_SOUND_OFF")) {
            findViewById<AppCompatImageView>(R.id.iv_sound)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_music_off))
        } else {
            findViewById<AppCompatImageView>(R.id.iv_sound)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_music))
            bgPlayer.release()
            bgPlayer = MediaPlayer.create(this, R.raw.dashboard_bg_sound)
            bgPlayer.isLooping = true
            bgPlayer.start()
        }
        // Keeps the display awake while the dashboard is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The first resume ever only records that it happened. After that, the prompt appears when
        // KEY_DIALOG_COUNT is a positive multiple of 4 and the user has not yet tapped the rating
        // animation. For example, a count of 8 shows it, while counts of 6 and 0 do not.
        if (!Prefmanager.getBoolean("KEY_IS_SECOND_TIME")) {
            Prefmanager.setBoolean("KEY_IS_SECOND_TIME", true)
        } else {
            if (Prefmanager.getInt("KEY_DIALOG_COUNT") > 0)
                if (Prefmanager.getInt("KEY_DIALOG_COUNT") % 4 == 0) {
                    if (!Prefmanager.getBoolean("KEY_DIALOG_SHOW")) {
                        showRatingDialog()
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (bgPlayer.isPlaying) bgPlayer.stop()
        bgPlayer.release()
    }

    private fun showRatingDialog() {
        // Uses a translucent theme, with the layout below set to -1 (MATCH_PARENT) in both
        // directions, so the popup covers the whole screen.
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_ratting)
        dialog.setCancelable(true)
        val window = dialog.window
        val wlp = window!!.attributes

        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(-1, -1)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // The "no" option cancels the dialog and stops its animation.
        dialog.findViewById<AppCompatTextView>(R.id.tv_option_no)
            .throttleClicks()
            .subscribe(DismissRatingDialogListener(dialog))
            .autoDispose(disposables)


        // Reads the whole rate.json asset as one string, and `use` closes the reader afterwards.
        val asset = resources.assets.open("rate.json").bufferedReader().use(BufferedReader::readText)
        dialog.findViewById<LottieAnimationView>(R.id.animation_ratting)
            .setAnimationFromJson(asset, "animation_rate")
        dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).playAnimation()

        // After 1.5 s the minimum progress is set back to 0.0, undoing the 0.5 that a tap sets.
        Handler().postDelayed(ResetRatingAnimationRunnable(dialog), 1500L)

        dialog.findViewById<LottieAnimationView>(R.id.animation_ratting)
            .throttleClicks()
            .subscribe {
                // A tap plays the animation from its halfway point. After 750 ms it opens the
                // store page, closes the dialog and stops the music.
                dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).setMinProgress(0.5f)
                dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).playAnimation()
                Handler().postDelayed({
                    try {
                        val browseIntent =
                            Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=play.kbc.quizkbc2019"))
                        startActivity(browseIntent)
                        dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).cancelAnimation()
                        dialog.cancel()
                        if (bgPlayer.isPlaying) {
                            bgPlayer.stop()
                        }
                    } catch (e: Exception) {
                        // startActivity throws if no app can handle the link. In that case the
                        // dialog is only closed and the music keeps playing.
                        e.printStackTrace()
                        dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).cancelAnimation()
                        dialog.cancel()
                    }
                }, 750L)
                // Set at the moment of the tap, before the delayed launch, so that onResume never
                // shows the prompt again even if the launch fails.
                Prefmanager.setBoolean("KEY_DIALOG_SHOW", true)
            }
            .autoDispose(disposables)

        dialog.show()

    }

    companion object {

        @JvmStatic
        fun isNetworkConnected(activity: AppCompatActivity): Boolean {
            val connectivityManager: ConnectivityManager =
                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
            return (activeNetwork != null && activeNetwork.isConnected)
        }
    }

    /**
     * Copies the switch state into KEY_LANGUAGE_HINDI on every change and logs the new value.
     */
    private class LanguageSwitchListener :
        CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            Log.e("Switch", isChecked.toString())
            if (isChecked)
                Prefmanager.setBoolean("KEY_LANGUAGE_HINDI", true)
            else
                Prefmanager.setBoolean("KEY_LANGUAGE_HINDI", false)
        }
    }

    /**
     * A stateless, shared listener that discards the result of the sign-in fallback.
     */
    private object EmptySignInListener : OnCompleteListener<AuthResult> {
        override fun onComplete(task: Task<AuthResult>) {}
    }

    /**
     * Holds the dialog so the delayed reset can reach its animation view after showRatingDialog
     * has returned.
     */
    private class ResetRatingAnimationRunnable(private val dialog: Dialog) : Runnable {
        override fun run() {
            dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).setMinProgress(0.0f)
        }
    }

    /**
     * Takes any click emission, ignores its value, then stops the rating animation and cancels the
     * dialog.
     */
    private class DismissRatingDialogListener(private val dialog: Dialog) : Consumer<Any> {

        override fun accept(o: Any?) {
            dismiss()
        }

        private fun dismiss() {
            dialog.findViewById<LottieAnimationView>(R.id.animation_ratting).cancelAnimation()
            dialog.cancel()
        }
    }

}
