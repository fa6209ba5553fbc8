/*
 * Exception subclass that carries only a message and no cause.
 */
package unnamed

class StorageException(msg: String) : Exception(msg)
