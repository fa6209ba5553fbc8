/*
 * Exception subclass with a message as its only content.
 */
package unnamed

class ResourceException(msg: String) : Exception(msg)
