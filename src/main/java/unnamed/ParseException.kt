/*
 * Exception subclass that holds a message only, with no cause.
 */
package unnamed

class ParseException(msg: String) : Exception(msg)
