// Stand-in for the start-up SDK that the app initializes without naming it: it does nothing.
package unnamed

import android.content.Context

object StartupInitializer {
    fun init(context: Context) {
    }
}
