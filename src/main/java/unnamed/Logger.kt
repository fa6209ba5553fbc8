/*
 * Logging contract with separate debug, info and error calls, each taking one message.
 */
package unnamed

interface Logger {
    fun debug(msg: String)
    fun info(msg: String)
    fun error(msg: String)
}
