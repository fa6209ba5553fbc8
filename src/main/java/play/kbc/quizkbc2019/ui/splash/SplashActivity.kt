/*
 * Routes each launch to a single next screen and then closes: the store page for the package id
 * kept in Prefmanager when the intent's store flag is true, otherwise the dashboard.
 */
package play.kbc.quizkbc2019.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import play.kbc.quizkbc2019.app.Prefmanager
import play.kbc.quizkbc2019.ui.dashboard.DashboardActivity
import unnamed.BaseActivity

/**
 * Launcher. Opened from a notification that carries KEY_OPEN_PLAYSTORE, it opens the store page of
 * the app stored under KEY_PACKAGE_ID; otherwise the dashboard.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("KEY_OPEN_PLAYSTORE", false)) {
            startActivity(Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + Prefmanager.getString("KEY_PACKAGE_ID"))))
        } else {
            startActivity(Intent(this, DashboardActivity::class.java))
        }
        // Finishing in both branches keeps this screen off the back stack, so Back does not return
        // to it.
        finish()
    }
}
