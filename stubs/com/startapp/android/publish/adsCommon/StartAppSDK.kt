// Stand-in for the StartApp ad SDK, which no registry here serves: it takes the app id and shows no ads.
package com.startapp.android.publish.adsCommon

import android.content.Context

object StartAppSDK {
    /**
     * Empty body, so unlike StartApp's init it sets up no SDK.
     */
    @JvmStatic
    fun init(context: Context, appId: String, returnAds: Boolean) {
    }
}
