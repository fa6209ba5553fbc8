/*
 * Starts the container in two ordered steps on one line: the modules load first, then the given
 * context is declared into the container that startKoin returned.
 */
package unnamed

import android.app.Application
import android.content.Context
import org.koin.core.module.Module

object DependencyContainer {
    /**
     * Loads the modules through KoinStarter and declares the Android context that their
     * definitions read with androidContext(). A later start, as for each Application that a test
     * process creates, declares its context in place of the earlier one.
     */
    fun start(application: Application, context: Context, modules: List<Module>) {
        KoinStarter.startKoin(modules).koin.declare(context, override = true)
    }
}
