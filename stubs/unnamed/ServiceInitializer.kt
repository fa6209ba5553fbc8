// Stand-in for the service SDK that the app initializes without naming it: it does nothing.
package unnamed

import android.content.Context

object ServiceInitializer {
    fun initialize(context: Context) {
    }
}
