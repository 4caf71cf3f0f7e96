/*
 * Null-tolerant emptiness checks, where a null collection counts as empty, offered both as
 * extensions and as plain functions for Java callers.
 */
package app.common.extensions

fun Collection<*>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

/**
 * The extension above also compiles to a static isNotNullOrEmpty(Collection), so this twin needs
 * its own JVM name.
 */
@JvmName("isNotNullOrEmptyOf")
fun isNotNullOrEmpty(collection: Collection<*>?): Boolean = collection.isNotNullOrEmpty()

object CollectionUtils {
    fun isNotEmpty(collection: Collection<*>?): Boolean = collection.isNotNullOrEmpty()

    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()
}
