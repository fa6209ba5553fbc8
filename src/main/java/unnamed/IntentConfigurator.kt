/*
 * Callable object that takes an Intent; invoke forwards to a private method whose body is empty,
 * so the Intent is left as is.
 */
package unnamed

import android.content.Intent

object IntentConfigurator : (Intent) -> Unit {
    override fun invoke(intent: Intent) = configureIntent(intent)

    private fun configureIntent(intent: Intent) {
    }
}
