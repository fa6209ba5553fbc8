/*
 * Logger whose three methods all discard their message and return at once.
 */
package unnamed

class NoOpLogger : Logger {
    override fun debug(msg: String) = Unit
    override fun info(msg: String) = Unit
    override fun error(msg: String) = Unit
}
