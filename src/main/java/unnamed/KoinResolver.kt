package unnamed

import kotlin.reflect.KClass

object KoinResolver {
    fun getKoin(): dau = resolveKoin()
    private fun resolveKoin(): dau = KoinStarter.getKoin().c()

    /**
     * Resolution goes through the holder's getKoin, so a holder that overrides it supplies the
     * container.
     */
    fun resolve(holder: KoinHolder, name: String, clazz: KClass<*>, parameters: cvq<dbg>): Any {
        return resolveInstance<Any>(holder, name, clazz, parameters)
    }

    private fun <T : Any> resolveInstance(holder: KoinHolder, name: String, clazz: KClass<*>, parameters: cvq<dbg>): T {
        return holder.getKoin().a<T>(name, clazz, parameters)
    }
}
