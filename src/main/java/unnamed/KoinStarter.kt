/*
 * Keeps one KoinApplication for the whole process. Every startKoin call loads its modules into
 * that same instance, so repeated calls add to it rather than replacing it. getKoin throws
 * IllegalStateException until startKoin has run once.
 */
package unnamed

import org.koin.core.KoinApplication
import org.koin.core.module.Module

object KoinStarter {
    /**
     * Written only inside the synchronized initKoin; getKoin reads it without locking.
     */
    private var koinInstance: KoinApplication? = null

    fun getKoin(): KoinApplication = koinInstance ?: throw IllegalStateException("StandAloneContext Koin instance is null")

    private fun startKoin(vararg modules: Module): KoinApplication {
        return initKoin(listOf(*modules))
    }

    fun startKoin(modules: List<Module>): KoinApplication {
        // Spreads the list into the vararg overload, which turns it back into a list for initKoin.
        return startKoin(*modules.toTypedArray())
    }

    // Creates the instance on first use, then loads the given modules into it.
    @Synchronized
    private fun initKoin(list: List<Module>): KoinApplication {
        if (koinInstance == null) {
            koinInstance = KoinApplication.init()
        }
        koinInstance?.modules(list)
        return getKoin()
    }
}
