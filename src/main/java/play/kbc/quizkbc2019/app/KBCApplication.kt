/*
 * Application subclass that runs a fixed sequence of SDK start-up calls in onCreate and then
 * publishes the application context through a static field, so code with no Context of its own,
 * such as Prefmanager, can reach it.
 */
package play.kbc.quizkbc2019.app

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.facebook.ads.AudienceNetworkAds
import com.startapp.android.publish.adsCommon.StartAppSDK
import unnamed.DependencyContainer
import unnamed.ModuleRegistry
import unnamed.PushSdk
import unnamed.ServiceInitializer
import unnamed.StartupInitializer

class KBCApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()

        StartupInitializer.init(this)
        ServiceInitializer.initialize(this)
        PushSdk.builder(this).setDisplayOption(PushSdk.DisplayOption.NOTIFICATION).prepare().init()
        DependencyContainer.start(this, this, ModuleRegistry.getModules())

        // Anything that reads this field before this line runs gets
        // UninitializedPropertyAccessException, because lateinit var has no default value.
        context = applicationContext

        if (!AudienceNetworkAds.isInAdsProcess(this)) {
            // Do not call initialize in the audience network process
            AudienceNetworkAds.initialize(this)
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true)
        }
    }
}
