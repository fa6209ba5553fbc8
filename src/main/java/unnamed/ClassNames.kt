/*
 * Shortcuts that read the Java simple and canonical names from a KClass.
 */
package unnamed

import kotlin.reflect.KClass

inline val <T : Any> KClass<T>.simpleNameOf: String get() = this.java.simpleName

inline val <T : Any> KClass<T>.canonicalNameOf: String get() = this.java.canonicalName
