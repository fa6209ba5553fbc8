// Stand-in for the push SDK that the app starts without naming it: it is configured and started,
// and delivers nothing.
package unnamed

import android.content.Context

class PushSdk private constructor() {
    enum class DisplayOption { NOTIFICATION }

    class Builder(private val context: Context) {
        fun setDisplayOption(option: DisplayOption): Builder = this

        fun prepare(): PushSdk = PushSdk()
    }

    fun init() {
    }

    companion object {
        fun builder(context: Context): Builder = Builder(context)
    }
}
