/*
 * Exception subclass that carries only a message and no cause.
 */
package unnamed

class ConfigurationException(msg: String) : Exception(msg)
