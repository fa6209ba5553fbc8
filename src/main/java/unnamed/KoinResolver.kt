/*
 * Looks up objects in the Koin container held by KoinStarter, which must already be started or
 * getKoin throws. resolve goes through the holder's getKoin, so a holder that overrides it changes
 * where lookups go.
 */
package unnamed

import kotlin.reflect.KClass
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named

object KoinResolver {
    fun getKoin(): Koin = resolveKoin()
    private fun resolveKoin(): Koin = KoinStarter.getKoin().koin

    fun resolve(holder: KoinHolder, name: String, clazz: KClass<*>, parameters: () -> DefinitionParameters): Any {
        return resolveInstance<Any>(holder, name, clazz, parameters)
    }

    private fun <T : Any> resolveInstance(holder: KoinHolder, name: String, clazz: KClass<*>, parameters: () -> DefinitionParameters): T {
        // An empty name means an unqualified lookup; any other name becomes a named qualifier, and
        // the result is cast unchecked to T.
        return holder.getKoin().get(clazz, name.takeIf { it.isNotEmpty() }?.let { named(it) }, parameters) as T
    }
}
