/*
 * Exception subclass that carries only a message and no cause.
 */
package unnamed

class NetworkException(msg: String) : Exception(msg)
