/*
 * The default getKoin returns KoinResolver's container; implementers may override it to supply
 * another.
 */
package unnamed

import org.koin.core.Koin

interface KoinHolder {
    fun getKoin(): Koin = KoinResolver.getKoin()
}
