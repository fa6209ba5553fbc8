/*
 * Subclass of IllegalStateException, so handlers that catch that type also catch this one; it
 * carries only a message.
 */
package unnamed

class StateException(msg: String) : IllegalStateException(msg)
