/*
 * Exception subclass that holds only a message and no cause.
 */
package unnamed

class ValidationException(msg: String) : Exception(msg)
